/*
 * Robolectric UI tests that drive group creation, use and management through the app's screens,
 * checking the outcome in the group list, the settings screen, the local database and the chat
 * content provider. Public groups are built from contacts added through the dialer
 * (signedInWithContacts); private groups are built from accounts set up as mutual follows on the
 * server before login (loggedInWithFriends). groups() opens the group page from the contacts page,
 * create() goes through the page menu, GroupCreateActivity and the contact picker, and settings()
 * reaches GroupDetailActivity through the group's chat. Robolectric does not return activity
 * results by itself, so returnResult hands each picker's result back along the chain. The friends
 * field carries the numbers from settingsOfANewPrivateGroup to the test that needs them
 * afterwards, and ContactTest's static helpers are reused throughout.
 */
package com.bribenix.group;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.BribenixApp;
import com.bribenix.TestSupport;
import com.bribenix.activity.ActivityGroupManage;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.DialerActivity;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.chat.Chat.ChatColumns;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.feature.group.GroupRemote;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.ManagerQuery;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.chat.ChatActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.contact.ContactMoreActivity;
import com.bribenix.contact.ContactPickerActivity;
import com.bribenix.widget.DialerInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.AppPreferences;

import static com.bribenix.TestSupport.await;
import static com.bribenix.contact.ContactTest.follow;
import static com.bribenix.contact.ContactTest.pickMenu;
import static com.bribenix.contact.ContactTest.row;
import static com.bribenix.contact.ContactTest.shows;
import static com.bribenix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group jobs (G1-G10), each from the app's start, against the stand-in: members are the
 * user's contacts, added on the contacts page first.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * Set fresh in setUp for each test.
     */
    Application app;
    /**
     * Assigned by the sign-in helpers; contactsTab and groups read it, so they can only run after
     * sign-in.
     */
    BribeNixActivity main;

    /**
     * Starts the server before the application is fetched, so sign-in and direct server calls have
     * a server to reach.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Resets the process after each test so every test begins from the app's start.
     */
    @After
    public void tearDown() {
        TestSupport.resetProcess();
    }

    /**
     * The expected list title is the public default group name, formatted with the user's own
     * default nickname from myName.
     */
    @Test
    public void createAPublicGroupAndSeeItInTheListUnderItsDefaultName() throws Exception {
        String[] peers = signedInWithContacts(2);
        GroupPageActivity page = groups();
        create(page, 0, peers);
        await("the group in the list", () -> shows(page.findViewById(R.id.group_page_recycler_view),
                app.getString(R.string.shared_public_group_nick_name, myName())));
    }

    @Test
    public void openTheGroupsChatFromTheList() throws Exception {
        String[] peers = signedInWithContacts(2);
        GroupPageActivity page = groups();
        create(page, 0, peers);
        RecyclerView list = page.findViewById(R.id.group_page_recycler_view);
        // Waits for exactly one row, the group just created, before opening it.
        await("the group in the list", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        ChatActivity chat = TestSupport.next(app, ChatActivity.class);
        // The chat is opened with a ChatContact extra that must describe a group.
        assertTrue(chat.getIntent().<ChatContact>getParcelableExtra("chatContact").isGroup());
    }

    @Test
    public void pickAGroupInThePickerToRecommendAContactToIt() throws Exception {
        String[] peers = signedInWithContacts(2);
        // The group is created first, so the group picker reached later has a row to offer.
        create(groups(), 0, peers);
        contactsTab();
        // contactsTab in this class returns nothing, so the list is found through the main
        // activity.
        View contacts = main.findViewById(R.id.contact_list);
        await("the contact in the list", () -> shows(contacts, MqUtils.mqNumberToDisplay(peers[0])));
        row(contacts, MqUtils.mqNumberToDisplay(peers[0])).performClick();
        tap(TestSupport.next(app, ContactDetailActivity.class), R.id.right);
        ContactMoreActivity more = TestSupport.next(app, ContactMoreActivity.class);
        await("the contact", () -> more.getDelegate().isContactFollowedByMe());
        tap(more, R.id.recommend_contact);
        ContactPickerActivity picker = TestSupport.next(app, ContactPickerActivity.class);
        // On the contact picker, to_choose_group switches to picking a group instead of a contact.
        tap(picker, R.id.to_choose_group);
        GroupPickerActivity groupPicker = TestSupport.next(app, GroupPickerActivity.class);
        RecyclerView groups = groupPicker.findViewById(R.id.group_picker_recycler_view);
        await("the group to pick", () -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();
        // Results are passed back one step at a time, group picker to contact picker to settings
        // screen, in the order the screens were started.
        returnResult(groupPicker, picker);
        returnResult(picker, more);
        TestSupport.confirm();
        // The first group in the local database is the one just created, and the card must appear
        // in the chat whose token is that group's number.
        String group = AppDatabase.getInstance().groupDao().queryAll().get(0).mqNumber;
        try (Cursor card = app.getContentResolver().query(ChatColumns.CHAT_URI, null,
                "token=? AND message_type=?", new String[]{group, "contact"}, null)) {
            assertTrue(card.moveToFirst());
        }
    }

    @Test
    public void renameTheGroupFromItsSettings() throws Exception {
        String[] peers = signedInWithContacts(2);
        GroupPageActivity page = groups();
        create(page, 0, peers);
        GroupDetailActivity detail = settings(page);
        tap(detail, R.id.group_detail_ll_group_name);
        GroupNameEditorActivity editor = TestSupport.next(app, GroupNameEditorActivity.class);
        TestSupport.type(editor, R.id.base_editor_eacet_content, "Hikers");
        tap(editor, R.id.btn_action);
        await("the editor to close", editor::isFinishing);
        // The new name must show on the group page that is still open under the settings screen.
        await("the new name in the list", () -> shows(page.findViewById(R.id.group_page_recycler_view), "Hikers"));
    }

    @Test
    public void setMyNicknameInTheGroup() throws Exception {
        GroupDetailActivity detail = settingsOfANewGroup();
        tap(detail, R.id.group_detail_ll_group_nickname);
        GroupNickNameEditorActivity editor = TestSupport.next(app, GroupNickNameEditorActivity.class);
        TestSupport.type(editor, R.id.base_editor_eacet_content, "Leader");
        tap(editor, R.id.btn_action);
        await("the editor to close", editor::isFinishing);
        // The nickname is checked on the settings screen that opened the editor.
        await("the nickname in the settings", () -> shows(detail.findViewById(R.id.group_detail_tv_group_nickname), "Leader"));
    }

    @Test
    public void dissolveAGroupAsItsManager() throws Exception {
        GroupDetailActivity detail = settingsOfANewGroup();
        // As manager, the user sees the destroy button; after confirmation the settings close and
        // the local group table is empty.
        tap(detail, R.id.group_detail_btn_destroy_group);
        TestSupport.confirm();
        await("the settings to close", detail::isFinishing);
        await("the group gone from the list", () -> AppDatabase.getInstance().groupDao().queryAll().isEmpty());
    }

    @Test
    public void createAPrivateGroupWithFriendsAndSeeItInTheList() throws Exception {
        String[] friends = loggedInWithFriends(2);
        GroupPageActivity page = groups();
        // Menu index 1 creates a private group, whose default name uses the private-group string.
        create(page, 1, friends);
        await("the group in the list", () -> shows(page.findViewById(R.id.group_page_recycler_view),
                app.getString(R.string.shared_private_group_nick_name, myName())));
    }

    @Test
    public void inviteAFriendToAPrivateGroup() throws Exception {
        String[] friends = loggedInWithFriends(3);
        GroupPageActivity page = groups();
        create(page, 1, friends[0], friends[1]);
        GroupDetailActivity detail = settings(page);
        ((GridView) detail.findViewById(R.id.group_members)).performItemClick(null, 3, 0);
        GroupCreateActivity invite = TestSupport.next(app, GroupCreateActivity.class);
        pickAll(invite, 1);
        tap(invite, R.id.btn);
        await("the invitation to be sent", invite::isFinishing);
        // The member count shown must reach 4 once the third friend has joined.
        await("four members", () -> members(detail, 4));
    }

    @Test
    public void removeAMemberAsTheManager() throws Exception {
        GroupDetailActivity detail = settingsOfANewPrivateGroup();
        ((GridView) detail.findViewById(R.id.group_members)).performItemClick(null, 4, 0);
        GroupMemberPickerActivity picker = pickFirstMember();
        tap(picker, R.id.btn);
        TestSupport.confirm();
        await("the picker to close", picker::isFinishing);
        // One member has been removed, so three becomes two.
        await("two members", () -> members(detail, 2));
    }

    @Test
    public void handTheManagerRoleToAMember() throws Exception {
        GroupDetailActivity detail = settingsOfANewPrivateGroup();
        tap(detail, R.id.transfer_manager);
        pickFirstMember();
        TestSupport.confirm();
        // Once the role is handed over, the user sees the quit button and no longer the destroy
        // button.
        await("the quit button of a member", () -> detail.findViewById(R.id.group_detail_btn_quit_group).isShown());
        assertTrue(!detail.findViewById(R.id.group_detail_btn_destroy_group).isShown());
    }

    @Test
    public void aRemovalTheServerRefusesShowsItsError() throws Exception {
        GroupDetailActivity detail = settingsOfANewPrivateGroup();
        // The same account on another phone has handed the manager role on meanwhile.
        ManagerQuery handOver = new ManagerQuery();
        // The handover is sent to the server directly; the open settings screen still shows the
        // user as manager.
        handOver.mqNumber = AppPreferences.getInstance().getMqNumber();
        handOver.groupMqNumber = AppDatabase.getInstance().groupDao().queryAll().get(0).mqNumber;
        // friends was filled by settingsOfANewPrivateGroup earlier in this test.
        handOver.targetMqNumber = friends[0];
        assertEquals(0, RetrofitManager.create(GroupRemote.class).changeManager(handOver).execute().body().code);
        ((GridView) detail.findViewById(R.id.group_members)).performItemClick(null, 4, 0);
        GroupMemberPickerActivity picker = pickFirstMember();
        tap(picker, R.id.btn);
        TestSupport.confirm();
        // The server's refusal text must appear as a toast, and the picker stays open.
        await("the error", () -> "Only the group manager can remove members".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void quitAGroupAFriendMadeWithMe() throws Exception {
        String[] me = TestSupport.newAccount();
        String friend = TestSupport.newAccount()[0];
        // The friend creates the group on the server with the user as its only listed member,
        // before the user logs in.
        GroupCreateQuery group = new GroupCreateQuery();
        group.mqNumber = friend;
        group.groupType = 1;
        group.memberMqNumberList = Collections.singletonList(me[0]);
        assertEquals(0, RetrofitManager.create(GroupRemote.class).insert(group).execute().body().code);
        main = TestSupport.logIn(TestSupport.start(app), me[0], me[1]);
        // settings needs exactly one group in the list, the friend's group synced at login.
        GroupDetailActivity detail = settings(groups());
        tap(detail, R.id.group_detail_btn_quit_group);
        TestSupport.confirm();
        await("the settings to close", detail::isFinishing);
        await("the group gone from the list", () -> AppDatabase.getInstance().groupDao().queryAll().isEmpty());
    }

    @Test
    public void theCreateScreensHelpOpensTheTipsOnAnF21Pro() throws Exception {
        signedInWithContacts(1);
        GroupPageActivity page = groups();
        // Overrides a system property for this test; the finally block clears BribenixApp.otaTag
        // whatever the outcome.
        ShadowSystemProperties.override("ro.sellevia.ota.tag", "f21_pro");
        try {
            tap(page.titleLayout, R.id.right);
            pickMenu(1);
            // The create screen's title-bar right button opens the tips screen, whose text must be
            // the private-group subtitle.
            tap(TestSupport.next(app, GroupCreateActivity.class), R.id.right);
            GroupCreateTipsActivity tips = TestSupport.next(app, GroupCreateTipsActivity.class);
            assertEquals(app.getString(R.string.group_create_tv_subtitle_private),
                    ((TextView) tips.findViewById(R.id.tips)).getText().toString());
        } finally {
            BribenixApp.otaTag = null;
        }
    }

    @Test
    public void theDeclaredGroupManageScreenOpens() {
        // Builds the activity directly from an intent carrying only a title, without going through
        // the app's start.
        Intent intent = new Intent(app, ActivityGroupManage.class).putExtra("activity_title", "Groups");
        Activity manage = Robolectric.buildActivity(ActivityGroupManage.class, intent).setup().get();
        assertTrue(shows(manage.getWindow().getDecorView(), "Groups"));
    }

    /** A new private group's settings, with the user as manager and two friends as members. */
    GroupDetailActivity settingsOfANewPrivateGroup() throws Exception {
        // Stores the numbers in the friends field, because loggedInWithFriends does not write to
        // it.
        friends = loggedInWithFriends(2);
        GroupPageActivity page = groups();
        create(page, 1, friends);
        GroupDetailActivity detail = settings(page);
        // Waits until the count shows the user plus two friends before returning the screen.
        await("three members", () -> members(detail, 3));
        return detail;
    }

    /** The settings of the first group in the list, opened from its chat. */
    GroupDetailActivity settings(GroupPageActivity page) {
        // Requires exactly one group in the list; the group's settings are opened from the title
        // bar of its chat.
        RecyclerView list = page.findViewById(R.id.group_page_recycler_view);
        await("the group in the list", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        tap(TestSupport.next(app, ChatActivity.class), R.id.right);
        return TestSupport.next(app, GroupDetailActivity.class);
    }

    boolean members(GroupDetailActivity detail, int count) {
        // True when the shown member count text equals the plural resource for count, for example
        // the "person" quantity string for 3 when three people are in the group.
        return app.getResources().getQuantityString(R.plurals.person, count, count).equals(
                ((TextView) detail.findViewById(R.id.group_detail_tv_group_member)).getText().toString());
    }

    /** The member picker the settings opened, its first member tapped. */
    GroupMemberPickerActivity pickFirstMember() {
        // Waits for at least one row, clicks the first, then idles so the selection is applied
        // before the caller taps further.
        GroupMemberPickerActivity picker = TestSupport.next(app, GroupMemberPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.contact_picker_recycler_view);
        await("the members to pick", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        TestSupport.idle(300);
        return picker;
    }

    /** A new public group's settings, opened from its chat. */
    GroupDetailActivity settingsOfANewGroup() throws Exception {
        // The user and two contacts take part, so the settings are those of a public group the
        // user manages.
        String[] peers = signedInWithContacts(2);
        GroupPageActivity page = groups();
        create(page, 0, peers);
        return settings(page);
    }

    // ---- helpers ----

    String[] friends;

    /**
     * A new user who follows n new accounts that follow back (set up on the stand-in before the
     * user logs in from the app's start); returns their numbers.
     */
    String[] loggedInWithFriends(int n) throws Exception {
        // The local array shadows the friends field; each friend follows the user and the user
        // follows back on the server, so the relations already exist at login.
        String[] me = TestSupport.newAccount();
        String[] friends = new String[n];
        for (int i = 0; i < n; i++) {
            friends[i] = TestSupport.newAccount()[0];
            follow(me[0], friends[i]);
            follow(friends[i], me[0]);
        }
        // Logs in from the app's start, unlike signedIn, because the accounts had to exist first.
        main = TestSupport.logIn(TestSupport.start(app), me[0], me[1]);
        return friends;
    }

    String myName() {
        // The user's default nickname, built from the display form of the signed-in number.
        return app.getString(R.string.shared_default_nick_name, MqUtils.mqNumberToDisplay(
                AppPreferences.getInstance().getMqNumber()));
    }

    /** Signs a new user in and adds n new accounts as contacts; returns their numbers. */
    String[] signedInWithContacts(int n) throws Exception {
        // All accounts are created before sign-in; each is then added one at a time, and the next
        // starts only once the dialer has closed.
        String[] peers = new String[n];
        for (int i = 0; i < n; i++) {
            peers[i] = TestSupport.newAccount()[0];
        }
        main = TestSupport.signedIn(app);
        for (String peer : peers) {
            contactsTab();
            tap(main.tabAdapter.getItem(0).getView(), R.id.menu_btn);
            pickMenu(0);
            DialerActivity dialer = TestSupport.next(app, DialerActivity.class);
            ((DialerInputLayout) dialer.findViewById(R.id.dialer_input)).setText(peer);
            await("the number's profile", () -> dialer.findViewById(R.id.contact_brief).isShown());
            tap(dialer, R.id.brief_checkbox);
            tap(dialer, R.id.btn);
            await("the dialer to close", dialer::isFinishing);
        }
        return peers;
    }

    void contactsTab() {
        // Clicks the contacts top tab and idles, without returning the fragment as ContactTest's
        // helper does.
        View mainTab = main.tabAdapter.getItem(0).getView();
        ((ViewGroup) mainTab.findViewById(R.id.top_tabs)).getChildAt(1).performClick();
        TestSupport.idle(200);
    }

    /** The contacts page's "groups" entry. */
    GroupPageActivity groups() {
        contactsTab();
        // The group_management entry on the contacts page opens the group page.
        main.findViewById(R.id.group_management).performClick();
        return TestSupport.next(app, GroupPageActivity.class);
    }

    /** The group page's menu, create public (0) or private (1), all contacts picked, done. */
    void create(GroupPageActivity page, int type, String... members) {
        // Only the number of members matters here: the first members.length rows of the picker are
        // taken, not the given numbers.
        tap(page.titleLayout, R.id.right);
        pickMenu(type);
        GroupCreateActivity create = TestSupport.next(app, GroupCreateActivity.class);
        pickAll(create, members.length);
        tap(create, R.id.btn);
        await("the group to be created", create::isFinishing);
    }

    /** On a create or invite screen: n contacts picked from the contact picker. */
    void pickAll(GroupCreateActivity create, int n) {
        tap(create, R.id.add_from_contacts);
        ContactPickerActivity picker = TestSupport.next(app, ContactPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.contact_picker_recycler_view);
        // Waits for at least n rows, then clicks the first n, so which contacts are picked follows
        // the picker's row order.
        await("the contacts to pick", () -> list.getChildCount() >= n);
        for (int i = 0; i < n; i++) {
            list.getChildAt(i).performClick();
        }
        tap(picker, R.id.btn);
        returnResult(picker, create);
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    static void returnResult(Activity from, Activity to) {
        // Uses the picker's own starting intent as the request intent and delivers its result code
        // and data to the screen that started it, then idles so that screen can react.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        TestSupport.idle(300);
    }
}
