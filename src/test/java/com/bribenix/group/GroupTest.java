package com.bribenix.group;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.DialerActivity;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.chat.ChatActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactPickerActivity;
import com.bribenix.widget.DialerInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group jobs (G1-G10), each from the app's start, against the stand-in: members are the
 * user's contacts, added on the contacts page first.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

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
    public void createAPublicGroupAndSeeItInTheListUnderItsDefaultName() throws Exception {
        String[] peers = signedInWithContacts(2);
        GroupPageActivity page = groups();
        create(page, 0, peers);
        String me = app.getString(R.string.shared_default_nick_name, MqUtils.mqNumberToDisplay(
                AppPreferences.getInstance().getMqNumber()));
        await("the group in the list", () -> shows(page.findViewById(R.id.group_page_recycler_view),
                app.getString(R.string.shared_public_group_nick_name, me)));
    }

    @Test
    public void openTheGroupsChatFromTheList() throws Exception {
        String[] peers = signedInWithContacts(2);
        GroupPageActivity page = groups();
        create(page, 0, peers);
        RecyclerView list = page.findViewById(R.id.group_page_recycler_view);
        await("the group in the list", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        ChatActivity chat = TestSupport.next(app, ChatActivity.class);
        assertTrue(chat.getIntent().<ChatContact>getParcelableExtra("chatContact").isGroup());
    }

    // ---- helpers ----

    /** Signs a new user in and adds n new accounts as contacts; returns their numbers. */
    String[] signedInWithContacts(int n) throws Exception {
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
        View mainTab = main.tabAdapter.getItem(0).getView();
        ((ViewGroup) mainTab.findViewById(R.id.top_tabs)).getChildAt(1).performClick();
        TestSupport.idle(200);
    }

    /** The contacts page's "groups" entry. */
    GroupPageActivity groups() {
        contactsTab();
        main.findViewById(R.id.group_management).performClick();
        return TestSupport.next(app, GroupPageActivity.class);
    }

    /** The group page's menu, create public (0) or private (1), all contacts picked, done. */
    void create(GroupPageActivity page, int type, String... members) {
        tap(page.titleLayout, R.id.right);
        pickMenu(type);
        GroupCreateActivity create = TestSupport.next(app, GroupCreateActivity.class);
        tap(create, R.id.add_from_contacts);
        ContactPickerActivity picker = TestSupport.next(app, ContactPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.contact_picker_recycler_view);
        await("the contacts to pick", () -> list.getChildCount() >= members.length);
        for (int i = 0; i < members.length; i++) {
            list.getChildAt(i).performClick();
        }
        tap(picker, R.id.btn);
        returnResult(picker, create);
        tap(create, R.id.btn);
        await("the group to be created", create::isFinishing);
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        TestSupport.idle(300);
    }

    static void pickMenu(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.menu_list);
        list.performItemClick(list.getChildAt(index), index, index);
        TestSupport.idle(300);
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
