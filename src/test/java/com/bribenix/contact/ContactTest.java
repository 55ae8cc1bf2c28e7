package com.bribenix.contact;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.DialerActivity;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.chat.R;
import com.bribenix.fragment.FragmentTabContacts;
import com.bribenix.widget.DialerInputLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.feature.contact.ContactRemote;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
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

    Application app;
    BribeNixActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.resetProcess();
    }

    @Test
    public void addAContactByNumberAndSeeItInTheList() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        DialerActivity dialer = addContact(peer);
        await("the dialer to close", dialer::isFinishing);
        await("the contact in the list", () -> listShows(MqUtils.mqNumberToDisplay(peer)));
    }

    @Test
    public void anUnknownNumberShowsTheNotFoundMessage() throws Exception {
        main = TestSupport.signedIn(app);
        DialerActivity dialer = openDialer();
        ((DialerInputLayout) dialer.findViewById(R.id.dialer_input)).setText("A0000000");
        await("the not-found message", () -> app.getString(R.string.search_contact_not_found)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialer.findViewById(R.id.contact_brief).isShown());
    }

    @Test
    public void acceptAPendingRequest() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        follow(peer, AppPreferences.getInstance().getMqNumber());
        tap(contactsTab().getView(), R.id.who_add_me);
        PendingContactPageActivity pending = TestSupport.next(app, PendingContactPageActivity.class);
        RecyclerView rows = pending.findViewById(R.id.privacy_page_recycler_view);
        await("the request", () -> shows(rows, MqUtils.mqNumberToDisplay(peer)));
        rows.getChildAt(0).performLongClick();
        pickMenu(0);
        await("the request to leave the page", () -> rows.getChildCount() == 0);
        pending.finish();
        assertTrue(listShows(MqUtils.mqNumberToDisplay(peer)));
        assertEquals(ContactPO.RELATION_FOLLOW_EACH_OTHER, relation(peer));
    }

    /** The contacts page of the main screen. */
    FragmentTabContacts contactsTab() {
        View mainTab = main.tabAdapter.getItem(0).getView();
        ((ViewGroup) mainTab.findViewById(R.id.top_tabs)).getChildAt(1).performClick();
        TestSupport.idle(200);
        return (FragmentTabContacts) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentTabContacts).findFirst().get();
    }

    /** Picks entry index of the popup menu on screen. */
    static void pickMenu(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.menu_list);
        list.performItemClick(list.getChildAt(index), index, index);
        TestSupport.idle(300);
    }

    /** Contacts page menu, "add contact". */
    DialerActivity openDialer() {
        contactsTab();
        tap(main.tabAdapter.getItem(0).getView(), R.id.menu_btn);
        pickMenu(0);
        return TestSupport.next(app, DialerActivity.class);
    }

    /** The number typed and confirmed on the dialer. */
    DialerActivity addContact(String number) {
        DialerActivity dialer = openDialer();
        ((DialerInputLayout) dialer.findViewById(R.id.dialer_input)).setText(number);
        await("the number's profile", () -> dialer.findViewById(R.id.contact_brief).isShown());
        tap(dialer, R.id.brief_checkbox);
        tap(dialer, R.id.btn);
        return dialer;
    }

    /** Whether the contact list has a row naming the account (by its remark, or its number). */
    boolean listShows(String text) {
        return shows(contactsTab().getView().findViewById(R.id.contact_list), text);
    }

    // ---- the peer's side, as its own app would call the stand-in ----

    static void follow(String self, String number) throws IOException {
        ContactQuery query = new ContactQuery();
        query.mqNumber = self;
        query.targetMqNumber = number;
        assertEquals(0, RetrofitManager.create(ContactRemote.class).insert(query).execute().body().code);
    }

    /** How the stand-in relates the peer to this user (ContactPO.relation; 0 when not a contact). */
    static int relation(String peer) throws IOException {
        return RetrofitManager.create(ContactRemote.class).page(AppPreferences.getInstance().getMqNumber(), 1, 100)
                .execute().body().page.content.stream().filter(po -> po.mqNumber.equals(peer))
                .mapToInt(po -> po.relation).findFirst().orElse(0);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v.isShown();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
