/*
 * Robolectric UI tests that drive the contact features through the app's own screens and then
 * check the outcome both on screen and through Retrofit calls to the server that
 * TestSupport.server() starts. Each test signs in or logs in through TestSupport and stores the
 * main activity in main. It then walks screen to screen with helpers that chain on each other:
 * contactsTab, openDialer, addContact, openDetail and openMore, each using TestSupport.next to
 * pick up the activity the last tap started. The static helpers (follow, contact, privacy, shows,
 * label, row, pickMenu) hold no state and are reused by GroupTest. tearDown resets the process
 * after every test, so no test depends on another's accounts or screens.
 */
package com.bribenix.contact;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.DialerActivity;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.adapter.ContactMultipleAdapter;
import com.bribenix.chat.R;
import com.bribenix.fragment.FragmentTabContacts;
import com.bribenix.widget.DialerInputLayout;
import com.bribenix.user.LoginActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.chat.Chat.ChatColumns;
import com.bribenix.bribenix_sdk_android.feature.contact.ContactRemote;
import com.bribenix.bribenix_sdk_android.feature.dynamic.DynamicRemote;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;
import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyRemote;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import unnamed.AppPreferences;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact jobs (K1 list, K2 add by number, K3 pending requests, K4 detail, K5 remark, K6
 * privacy, K7 blacklist, K8 delete, K9 picker), each from the app's start, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * Set fresh in setUp for each test.
     */
    Application app;
    /**
     * Assigned by each test once the user is signed in; contactsTab, openDialer and listShows read
     * it, so they can only run after that assignment.
     */
    BribeNixActivity main;

    /**
     * Starts the server before the application is fetched, so that sign-in and every Retrofit call
     * in the test have a server to reach.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Resets the process after each test so the next one begins again from the app's start.
     */
    @After
    public void tearDown() {
        TestSupport.resetProcess();
    }

    /**
     * Adds the peer through the dialer, then checks three things: the dialer closes, the list row
     * shows the number in display form, and the app's in-memory map holds it.
     */
    @Test
    public void addAContactByNumberAndSeeItInTheList() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        DialerActivity dialer = addContact(peer);
        await("the dialer to close", dialer::isFinishing);
        await("the contact in the list", () -> listShows(MqUtils.mqNumberToDisplay(peer)));
        // contactMap is checked with the raw number, while the list is searched with the
        // mqNumberToDisplay form of it.
        assertTrue(BribenixApp.getInstance().contactMap.containsKey(peer));
    }

    @Test
    public void longPressDeletesFromTheList() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        String name = MqUtils.mqNumberToDisplay(peer);
        await("the dialer to close", addContact(peer)::isFinishing);
        await("the contact in the list", () -> listShows(name));
        // The long press opens a popup menu; pickMenu(0) takes its first entry and confirm()
        // accepts the dialog that follows, which this test expects to delete the contact.
        row(contactsTab().getView().findViewById(R.id.contact_list), name).performLongClick();
        pickMenu(0);
        TestSupport.confirm();
        await("the contact gone from the list", () -> !listShows(name));
        // The server no longer returns the peer among this user's contacts.
        assertNull(contact(peer));
    }

    @Test
    public void anUnknownNumberShowsTheNotFoundMessage() throws Exception {
        main = TestSupport.signedIn(app);
        DialerActivity dialer = openDialer();
        ((DialerInputLayout) dialer.findViewById(R.id.dialer_input)).setText("A0000000");
        // Typing the number is the only input; the test then waits until the latest toast equals
        // the not-found string.
        await("the not-found message", () -> app.getString(R.string.search_contact_not_found)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The brief profile card must stay hidden when no account matches.
        assertFalse(dialer.findViewById(R.id.contact_brief).isShown());
    }

    @Test
    public void acceptAPendingRequest() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        // Menu index 0 accepts the request; pendingRequest only returns once the row has left the
        // page.
        PendingContactPageActivity pending = pendingRequest(peer, 0);
        // Closes the pending page so that listShows searches the main screen's contact list.
        pending.finish();
        assertTrue(listShows(MqUtils.mqNumberToDisplay(peer)));
        // Accepting makes the follow mutual on the server.
        assertEquals(ContactPO.RELATION_FOLLOW_EACH_OTHER, contact(peer).relation);
    }

    @Test
    public void deleteAPendingRequest() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        // Menu index 1 deletes the request; the server's pending page for this user must then be
        // empty.
        pendingRequest(peer, 1);
        assertTrue(RetrofitManager.create(ContactRemote.class).pagePending(AppPreferences.getInstance().getMqNumber(),
                1, 100).execute().body().page.content.isEmpty());
    }

    @Test
    public void aFollowBackWhileLoggedOutShowsAfterLoggingInAgain() throws Exception {
        String[] me = TestSupport.newAccount();
        String peer = TestSupport.newAccount()[0];
        // The user follows the peer on the server before ever logging in, so the app first sees a
        // one-way relation.
        follow(me[0], peer);
        main = TestSupport.logIn(TestSupport.start(app), me[0], me[1]);
        // Bottom tab 2 holds the logout button that the next tap uses.
        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        tap(main.tabAdapter.getItem(2).getView(), R.id.btn_logout);
        TestSupport.confirm();
        // The peer follows back while no one is logged in, so the app can only learn of it on the
        // next login.
        follow(peer, me[0]);
        // Logging out leaves LoginActivity as the next started screen, and the test logs in again
        // from there.
        main = TestSupport.logIn(TestSupport.next(app, LoginActivity.class), me[0], me[1]);
        String name = MqUtils.mqNumberToDisplay(peer);
        View list = contactsTab().getView().findViewById(R.id.contact_list);
        // The peer counts as mutual once its row is shown and that row's item_end_icon is visible.
        await("the peer shown as mutual", () -> shows(list, name) && row(list, name).findViewById(R.id.item_end_icon).isShown());
    }

    @Test
    public void openAContactsDetail() throws Exception {
        String peer = TestSupport.newAccount()[0];
        // The post is created on the server for the peer before the user signs in, so the detail
        // screen has a dynamic to load.
        DynamicQuery post = new DynamicQuery();
        post.mqNumber = peer;
        post.title = "Hello";
        post.content = "A post of the peer";
        // Code 0 is taken as success here and in every server call these tests make.
        assertEquals(0, RetrofitManager.create(DynamicRemote.class).replace(post).execute().body().code);
        main = TestSupport.signedIn(app);
        ContactDetailActivity detail = openDetail(peer);
        // Both waits search the whole decor view, so the number and the post may appear in any
        // part of the detail screen.
        await("the profile", () -> shows(detail.getWindow().getDecorView(), MqUtils.mqNumberToDisplay(peer)));
        await("the peer's dynamics", () -> shows(detail.getWindow().getDecorView(), "A post of the peer"));
    }

    @Test
    public void setARemarkAndSeeItInTheList() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        // openMore adds the peer as a contact first, so the remark is set on a contact the list
        // shows.
        ContactMoreActivity more = openMore(peer);
        tap(more, R.id.remark);
        RemarkEditorActivity editor = TestSupport.next(app, RemarkEditorActivity.class);
        TestSupport.type(editor, R.id.base_editor_eacet_content, "Bob Remark");
        tap(editor, R.id.btn_action);
        await("the editor to close", editor::isFinishing);
        // The settings screen must show the new remark before it is closed.
        await("the remark on the settings screen", () -> shows(more.remarkValue, "Bob Remark"));
        more.finish();
        // After the remark is set, the list row is found by the remark rather than the number.
        assertTrue(listShows("Bob Remark"));
        // The remark is also stored on the server's contact record.
        assertEquals("Bob Remark", contact(peer).remark);
    }

    @Test
    public void changeAContactsPrivacySettings() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        tap(openMore(peer), R.id.privacy_setting);
        ContactPrivacyActivity privacy = TestSupport.next(app, ContactPrivacyActivity.class);
        // Each switch tap is followed by a wait on the server value, so the next tap starts only
        // once the last change is saved: basic goes 1 to 0, dynamic 1 to 0, then basic back to 1.
        tap(privacy, R.id.contact_privacy_sc_basic);
        await("my basic info hidden from them", () -> privacy(peer).allowBaseInfo == 0);
        tap(privacy, R.id.contact_privacy_sc_dynamic);
        await("my dynamics hidden from them", () -> privacy(peer).allowDynamicInfo == 0);
        tap(privacy, R.id.contact_privacy_sc_basic);
        await("my basic info shown again", () -> privacy(peer).allowBaseInfo == 1);
        // The blacklist switch on this screen closes it; isBlack 0 then marks the peer as
        // blacklisted, following privacy's own comment.
        tap(privacy, R.id.contact_privacy_sc_blacklist);
        await("the privacy screen to close", privacy::isFinishing);
        assertEquals(0, privacy(peer).isBlack);
    }

    @Test
    public void blacklistAndUnblacklist() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        ContactMoreActivity more = openMore(peer);
        // Turning the switch on asks for confirmation; once confirmed, the screen closes and the
        // peer is both blacklisted (isBlack 0) and gone from the list.
        tap(more, R.id.blacklist_switch);
        TestSupport.confirm();
        await("the settings screen to close", more::isFinishing);
        assertEquals(0, privacy(peer).isBlack);
        assertFalse(listShows(MqUtils.mqNumberToDisplay(peer)));
        // A blacklisted number is no longer in the list, so the dialer is the only way this test
        // reaches its detail screen again.
        DialerActivity dialer = openDialer();
        ((DialerInputLayout) dialer.findViewById(R.id.dialer_input)).setText(peer);
        await("the number's profile", () -> dialer.findViewById(R.id.contact_brief).isShown());
        tap(dialer, R.id.contact_info);
        tap(TestSupport.next(app, ContactDetailActivity.class), R.id.right);
        ContactMoreActivity again = TestSupport.next(app, ContactMoreActivity.class);
        // The switch on the reopened screen reflects the stored blacklist state before it is
        // tapped to turn it off.
        await("the switch on", again.blacklistSwitch::isChecked);
        tap(again, R.id.blacklist_switch);
        await("the settings screen to close", again::isFinishing);
        // Turning the switch off needs no confirm step here, and isBlack returns to 1.
        assertEquals(1, privacy(peer).isBlack);
    }

    @Test
    public void deleteAContact() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        ContactMoreActivity more = openMore(peer);
        // On the settings screen, btn_action followed by the confirm dialog deletes the contact
        // and closes the screen.
        tap(more, R.id.btn_action);
        TestSupport.confirm();
        await("the settings screen to close", more::isFinishing);
        assertNull(contact(peer));
        await("the contact gone from the list", () -> !listShows(MqUtils.mqNumberToDisplay(peer)));
    }

    @Test
    public void pickAContactToRecommendAnother() throws Exception {
        String shared = TestSupport.newAccount()[0];
        String friend = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        // friend is added through the dialer and shared through openMore, so both are contacts
        // when the picker opens.
        await("the dialer to close", addContact(friend)::isFinishing);
        ContactMoreActivity more = openMore(shared);
        tap(more, R.id.recommend_contact);
        ContactPickerActivity picker = TestSupport.next(app, ContactPickerActivity.class);
        RecyclerView rows = picker.findViewById(R.id.contact_picker_recycler_view);
        await("the contacts to pick from", () -> shows(rows, MqUtils.mqNumberToDisplay(friend)));
        // The contact being recommended is left out of its own picker.
        assertFalse(shows(rows, MqUtils.mqNumberToDisplay(shared)));
        // The test takes the first row as the friend it just added.
        rows.getChildAt(0).performClick();
        tap(picker, R.id.btn);
        assertTrue(picker.isFinishing());
        // Robolectric does not return results by itself, so the picker's result is handed to the
        // settings screen along with the intent that screen started.
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Confirms sending the card; the settings screen then closes.
        TestSupport.confirm();
        assertTrue(more.isFinishing());
        // The card is looked up in the chat content provider as a row whose token is the friend
        // and whose message type is contact; its text must contain the shared number.
        try (Cursor card = app.getContentResolver().query(ChatColumns.CHAT_URI, null,
                "token=? AND message_type=?", new String[]{friend, "contact"}, null)) {
            assertTrue(card.moveToFirst());
            assertTrue(card.getString(card.getColumnIndex("message_text")).contains(shared));
        }
    }

    @Test
    public void theListIsSortedAndIndexedByTheShownName() throws Exception {
        String other = TestSupport.newAccount()[0];
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        // other is added through the dialer and peer through openMore, so the list holds two
        // contacts, one of them shown by a remark.
        await("the dialer to close", addContact(other)::isFinishing);
        ContactMoreActivity more = openMore(peer);
        tap(more, R.id.remark);
        RemarkEditorActivity editor = TestSupport.next(app, RemarkEditorActivity.class);
        TestSupport.type(editor, R.id.base_editor_eacet_content, "张三");
        tap(editor, R.id.btn_action);
        more.finish();
        FragmentTabContacts tab = contactsTab();
        await("the remark in the list", () -> listShows("张三"));
        // The adapter is reached through the fragment's view-model delegate, not through the list
        // view.
        ContactMultipleAdapter adapter = (ContactMultipleAdapter) tab.getVmDelegate().getAdapter();
        adapter.getSections();
        // 'Z' - 'A' is 25, the section the test expects the remark to be indexed under; z is that
        // section's first position, and the item there must be the peer.
        int z = adapter.getPositionForSection('Z' - 'A');
        assertEquals(peer, ((ContactMultipleAdapter.Contact) adapter.getItem(z)).po.mqNumber);
        // Section 0 must start before section 25, so the rows are in section order.
        assertTrue(adapter.getPositionForSection(0) < z);
    }

    /** The contacts page of the main screen. */
    FragmentTabContacts contactsTab() {
        // Each call clicks the second top tab of the main tab again, so callers can use it to
        // return to the contacts page and then reach that page's views.
        View mainTab = main.tabAdapter.getItem(0).getView();
        ((ViewGroup) mainTab.findViewById(R.id.top_tabs)).getChildAt(1).performClick();
        TestSupport.idle(200);
        // The contacts fragment is a child of the first fragment in the main activity; get()
        // throws if no FragmentTabContacts is attached.
        return (FragmentTabContacts) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentTabContacts).findFirst().get();
    }

    /** Picks entry index of the popup menu on screen. */
    public static void pickMenu(int index) {
        // Robolectric's shadow of the application keeps the most recently shown popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.menu_list);
        // The index is passed as child index, position and id alike; an index past the rendered
        // rows makes getChildAt return null.
        list.performItemClick(list.getChildAt(index), index, index);
        TestSupport.idle(300);
    }

    /** Contacts page menu, "add contact". */
    DialerActivity openDialer() {
        // Switches to the contacts page first, because the menu button and its first entry ("add
        // contact") belong to that page.
        contactsTab();
        tap(main.tabAdapter.getItem(0).getView(), R.id.menu_btn);
        pickMenu(0);
        return TestSupport.next(app, DialerActivity.class);
    }

    /** The number typed and confirmed on the dialer. */
    DialerActivity addContact(String number) {
        // Returns the dialer without waiting for it to close; callers await isFinishing themselves
        // when they need the contact saved.
        DialerActivity dialer = openDialer();
        ((DialerInputLayout) dialer.findViewById(R.id.dialer_input)).setText(number);
        // The brief card appears only after the typed number has been looked up, so the checkbox
        // and button are tapped after this wait.
        await("the number's profile", () -> dialer.findViewById(R.id.contact_brief).isShown());
        tap(dialer, R.id.brief_checkbox);
        tap(dialer, R.id.btn);
        return dialer;
    }

    /** Adds the account as a contact and opens its details from the contact list. */
    ContactDetailActivity openDetail(String peer) {
        // Each call adds the peer anew, so it is meant for a peer who is not yet a contact.
        await("the dialer to close", addContact(peer)::isFinishing);
        String name = MqUtils.mqNumberToDisplay(peer);
        await("the contact in the list", () -> listShows(name));
        // Taking the row rather than the label makes the click land on the list item itself.
        row(contactsTab().getView().findViewById(R.id.contact_list), name).performClick();
        return TestSupport.next(app, ContactDetailActivity.class);
    }

    /** The list row that shows the text. */
    public static View row(View list, String text) {
        // Walks up from the matching label until reaching the child that sits directly under list;
        // if no shown label in list contains the text, label returns null and the loop throws.
        View row = label(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A new contact's settings screen, from its details. */
    ContactMoreActivity openMore(String peer) {
        // The detail screen's title-bar right button opens the settings screen.
        tap(openDetail(peer), R.id.right);
        ContactMoreActivity more = TestSupport.next(app, ContactMoreActivity.class);
        // Waits until the settings screen's delegate reports the contact as followed, so its
        // switches and buttons act on a loaded relation.
        await("the contact", () -> more.getDelegate().isContactFollowedByMe());
        return more;
    }

    /** The peer's request to this user on "who added me", acted on with menu entry index (add, delete) until it leaves the page. */
    PendingContactPageActivity pendingRequest(String peer, int index) throws IOException {
        // The peer follows the signed-in user on the server, which puts a request on the "who
        // added me" page.
        follow(peer, AppPreferences.getInstance().getMqNumber());
        tap(contactsTab().getView(), R.id.who_add_me);
        PendingContactPageActivity pending = TestSupport.next(app, PendingContactPageActivity.class);
        RecyclerView rows = pending.findViewById(R.id.privacy_page_recycler_view);
        await("the request", () -> shows(rows, MqUtils.mqNumberToDisplay(peer)));
        // Long-presses the first row; the test expects the request to be the only one there.
        rows.getChildAt(0).performLongClick();
        pickMenu(index);
        // Waits until the page has no rows, so the returned activity has already applied the
        // action.
        await("the request to leave the page", () -> rows.getChildCount() == 0);
        return pending;
    }

    /** Whether the contact list has a row naming the account (by its remark, or its number). */
    boolean listShows(String text) {
        // Goes through contactsTab, so every check also clicks the contacts tab again before it
        // searches.
        return shows(contactsTab().getView().findViewById(R.id.contact_list), text);
    }

    // ---- the peer's side, as its own app would call the stand-in ----

    public static void follow(String self, String number) throws IOException {
        // Acts on the server directly: self follows number, as another account's app would; a
        // non-zero code fails the test.
        ContactQuery query = new ContactQuery();
        query.mqNumber = self;
        query.targetMqNumber = number;
        assertEquals(0, RetrofitManager.create(ContactRemote.class).insert(query).execute().body().code);
    }

    /** The peer in this user's contact list on the stand-in, or null. */
    static ContactPO contact(String peer) throws IOException {
        // Reads only page 1 with a page size of 100 and returns the first entry whose number
        // equals peer.
        return RetrofitManager.create(ContactRemote.class).page(AppPreferences.getInstance().getMqNumber(), 1, 100)
                .execute().body().page.content.stream().filter(po -> po.mqNumber.equals(peer))
                .findFirst().orElse(null);
    }

    /** How this user treats the peer on the stand-in (0 marks each list the peer is on). */
    static PrivacySelfQuery privacy(String peer) {
        try {
            // Asks the server for this user's settings toward one peer; an IOException is rethrown
            // as AssertionError, so callers, lambdas included, need not handle a checked
            // exception.
            return RetrofitManager.create(PrivacyRemote.class).oneContact(AppPreferences.getInstance().getMqNumber(), peer)
                    .execute().body().settings;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean shows(View v, String text) {
        // True once a shown view under v has text containing text; a substring is enough, so "Bob"
        // would match "Bob Remark".
        return label(v, text) != null;
    }

    /** The shown label whose text contains text, or null. */
    static View label(View v, String text) {
        // A matching TextView that is not shown yields null, so the search moves on to its
        // siblings.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v.isShown() ? v : null;
        }
        // Depth-first in child order; the instanceof check in the condition ends the loop at once
        // for leaf views, and the first match found is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = label(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
