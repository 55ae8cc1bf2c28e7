/*
 * Drives the app's search screens end to end under Robolectric. Each test first creates what the
 * query should find, then signs in, opens search from the chat list tab, types a query and follows
 * rows into the next screens. The data comes in several ways: contacts and posts through server
 * calls, groups through the group repository, and incoming chats through the chat content
 * provider. Results are read from the intents of the activities each tap starts, fetched with
 * TestSupport.next. row lays a RecyclerView out at a fixed size and scans its attached children
 * for a text. done waits on a LiveData reply until it reports success.
 */
package com.bribenix.search;

import static com.bribenix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.SearchChatActivity;
import com.bribenix.activity.SearchChatDetailActivity;
import com.bribenix.activity.SearchContactActivity;
import com.bribenix.activity.SearchDynamicActivity;
import com.bribenix.activity.SearchGroupActivity;
import com.bribenix.activity.SearchMultipleActivity;
import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.feature.contact.ContactRemote;
import com.bribenix.bribenix_sdk_android.feature.dynamic.DynamicRemote;
import com.bribenix.bribenix_sdk_android.feature.group.GroupRepository;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.Status;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.chat.ChatActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactTest;
import com.bribenix.info.DynamicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.AppPreferences;

/** The search jobs (S1 search across kinds, S2 per-kind lists, S3 remote search), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Robolectric's application, used for string lookups, the content resolver and as the argument
     * to the TestSupport helpers.
     */
    Application app;
    /**
     * Assigned by each test when it signs in; openSearch reads its first tab, so it must be set
     * before openSearch runs.
     */
    BribeNixActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test whether it passed or failed, since JUnit calls @After methods
        // either way.
        TestSupport.resetProcess();
    }

    @Test
    public void oneQueryFindsAContactByRemarkAndNumberAndAChatByItsText() throws Exception {
        // The peer account is created before signing in, so it exists on the server when the
        // contact and chat are added.
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        // Both the contact and the incoming chat exist before the search screen opens, so the
        // first query can already find them.
        addContact(peer, "Zorro Remark");
        received(peer, "see you at zorro's");
        SearchMultipleActivity search = openSearch();
        TestSupport.type(search, R.id.search_multiple_et_search, "zorro");
        RecyclerView rows = search.findViewById(R.id.search_multiple_recycler_view);
        // The contact row is matched by its remark and the chat row by the shared chat-history
        // label; both must be on screen together.
        await("the contact and the chat", () -> row(rows, "Zorro Remark") != null
                && row(rows, app.getString(R.string.shared_chat_history)) != null);
        // Tapping the contact opens a chat whose ChatContact token must be the peer's number.
        row(rows, "Zorro Remark").performClick();
        ChatActivity chat = TestSupport.next(app, ChatActivity.class);
        assertEquals(peer, chat.getIntent().<ChatContact>getParcelableExtra("chatContact").token);
        // substring(2) drops the first two characters of the number, so the search must match part
        // of a number as well as the remark; a number "AB12345" would be searched as "12345".
        TestSupport.type(search, R.id.search_multiple_et_search, peer.substring(2));
        await("the contact by its number", () -> row(rows, "Zorro Remark") != null);
    }

    @Test
    public void searchingMoreFindsAnAccountThatIsNotAContact() throws Exception {
        String stranger = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        SearchMultipleActivity search = openSearch();
        // The stranger's full number is typed, and no contact or chat holds it, so only the
        // search-more entry can lead to the account.
        TestSupport.type(search, R.id.search_multiple_et_search, stranger);
        RecyclerView rows = search.findViewById(R.id.search_multiple_recycler_view);
        String more = app.getString(R.string.search_tv_more_dynamic);
        await("the search-more entry", () -> row(rows, more) != null);
        row(rows, more).performClick();
        SearchDynamicActivity remote = TestSupport.next(app, SearchDynamicActivity.class);
        RecyclerView found = remote.findViewById(R.id.search_remote_recycler_view);
        // The remote list shows the account in the display form mqNumberToDisplay gives, not the
        // raw number.
        String name = MqUtils.mqNumberToDisplay(stranger);
        await("the account", () -> row(found, name) != null);
        row(found, name).performClick();
        assertEquals(stranger, TestSupport.next(app, ChatActivity.class).getIntent()
                .<ChatContact>getParcelableExtra("chatContact").token);
    }

    @Test
    public void moreOpensTheWholeListOfContacts() throws Exception {
        // Five contacts share the remark prefix so the combined list has more than it shows.
        String[] peers = new String[5];
        for (int i = 0; i < peers.length; i++) {
            peers[i] = TestSupport.newAccount()[0];
        }
        main = TestSupport.signedIn(app);
        for (int i = 0; i < peers.length; i++) {
            addContact(peers[i], "Yeti " + i);
        }
        SearchMultipleActivity search = openSearch();
        TestSupport.type(search, R.id.search_multiple_et_search, "yeti");
        RecyclerView rows = search.findViewById(R.id.search_multiple_recycler_view);
        String more = app.getString(R.string.shared_view_more);
        await("the view-more entry", () -> row(rows, more) != null);
        // "Yeti 3" being absent proves the combined list cuts the contacts short; all five appear
        // only on the per-kind page.
        assertEquals(null, row(rows, "Yeti 3"));
        row(rows, more).performClick();
        SearchContactActivity page = TestSupport.next(app, SearchContactActivity.class);
        RecyclerView all = page.findViewById(R.id.search_remote_recycler_view);
        await("all five contacts", () -> row(all, "Yeti 0") != null && row(all, "Yeti 4") != null);
        // The per-kind page's title bar must carry the contact heading string.
        assertTrue(shows(page.findViewById(R.id.title_layout), app.getString(R.string.shared_contact)));
        // The title's left button must close the page, which isFinishing confirms.
        TestSupport.tap(page, R.id.left);
        assertTrue(page.isFinishing());
    }

    @Test
    public void moreOpensTheChatsFoundAChatItsMessagesAndAMessageTheChat() throws Exception {
        String[] peers = new String[4];
        for (int i = 0; i < peers.length; i++) {
            peers[i] = TestSupport.newAccount()[0];
        }
        main = TestSupport.signedIn(app);
        for (String peer : peers) {
            // Each of the four peers sends one message containing "walrus", giving four matching
            // chats.
            received(peer, "walrus ahead");
        }
        // A second match for peers[2], so that chat alone shows a count of 2; its row id is kept
        // to check where the chat opens.
        long second = received(peers[2], "two walruses");
        SearchMultipleActivity search = openSearch();
        TestSupport.type(search, R.id.search_multiple_et_search, "walrus");
        RecyclerView rows = search.findViewById(R.id.search_multiple_recycler_view);
        String more = app.getString(R.string.shared_view_more);
        await("the view-more entry", () -> row(rows, more) != null);
        row(rows, more).performClick();
        RecyclerView chats = TestSupport.next(app, SearchChatActivity.class)
                .findViewById(R.id.search_remote_recycler_view);
        // The formatted count string with 2 picks out the one chat that has two matching messages.
        String two = app.getString(R.string.search_multiple_tv_chat_count, 2);
        await("the four chats", () -> chats.getAdapter().getItemCount() == 4 && row(chats, two) != null);
        row(chats, two).performClick();
        RecyclerView messages = TestSupport.next(app, SearchChatDetailActivity.class)
                .findViewById(R.id.search_remote_recycler_view);
        // The adapter must report four items while both matching texts are on screen in the
        // message list.
        await("its two messages", () -> messages.getAdapter().getItemCount() == 4
                && row(messages, "walrus ahead") != null && row(messages, "two walruses") != null);
        row(messages, "two walruses").performClick();
        ChatActivity chat = TestSupport.next(app, ChatActivity.class);
        assertEquals(peers[2], chat.getIntent().<ChatContact>getParcelableExtra("chatContact").token);
        // The chat must open at the tapped message: scrollPosition must equal the row id from
        // received, and the -1 default makes a missing extra fail.
        assertEquals(second, chat.getIntent().getLongExtra("scrollPosition", -1));
    }

    @Test
    public void moreOpensTheWholeListOfGroups() throws Exception {
        String peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        for (int i = 0; i < 4; i++) {
            // Four groups with the same member, named "Hikers 0" to "Hikers 3", so the view-more
            // entry appears.
            namedGroup("Hikers " + i, peer);
        }
        SearchMultipleActivity search = openSearch();
        TestSupport.type(search, R.id.search_multiple_et_search, "hikers");
        RecyclerView rows = search.findViewById(R.id.search_multiple_recycler_view);
        String more = app.getString(R.string.shared_view_more);
        await("the view-more entry", () -> row(rows, more) != null);
        row(rows, more).performClick();
        RecyclerView all = TestSupport.next(app, SearchGroupActivity.class)
                .findViewById(R.id.search_remote_recycler_view);
        await("all four groups", () -> row(all, "Hikers 0") != null && row(all, "Hikers 3") != null);
        row(all, "Hikers 3").performClick();
        ChatContact group = TestSupport.next(app, ChatActivity.class).getIntent().getParcelableExtra("chatContact");
        // The tapped row's group must be the one handed to the chat, checked through the name
        // inside its ChatContact.
        assertEquals("Hikers 3", group.groupVo.groupPo.name);
    }

    @Test
    public void searchingMoreFindsAPostAndOpensIt() throws Exception {
        main = TestSupport.signedIn(app);
        DynamicQuery post = new DynamicQuery();
        post.mqNumber = AppPreferences.getInstance().getMqNumber();
        post.title = "kayak trip";
        // The post is created on the server directly; a reply code of 0 is taken as success.
        assertEquals(0, RetrofitManager.create(DynamicRemote.class).replace(post).execute().body().code);
        SearchMultipleActivity search = openSearch();
        TestSupport.type(search, R.id.search_multiple_et_search, "kayak");
        RecyclerView rows = search.findViewById(R.id.search_multiple_recycler_view);
        String more = app.getString(R.string.search_tv_more_dynamic);
        await("the search-more entry", () -> row(rows, more) != null);
        row(rows, more).performClick();
        RecyclerView found = TestSupport.next(app, SearchDynamicActivity.class)
                .findViewById(R.id.search_remote_recycler_view);
        await("the post", () -> row(found, "kayak trip") != null);
        row(found, "kayak trip").performClick();
        DynamicDetailActivity detail = TestSupport.next(app, DynamicDetailActivity.class);
        // The detail screen must show the title somewhere in its view tree.
        assertTrue(shows(detail.getWindow().getDecorView(), "kayak trip"));
    }

    @Test
    public void aQueryWithNoMatchShowsOnlyTheSearchMoreEntry() throws Exception {
        main = TestSupport.signedIn(app);
        SearchMultipleActivity search = openSearch();
        TestSupport.type(search, R.id.search_multiple_et_search, "nothing-matches");
        RecyclerView rows = search.findViewById(R.id.search_multiple_recycler_view);
        // With no match the list must hold exactly two items, one of them the search-more entry.
        await("the search-more entry", () -> row(rows, app.getString(R.string.search_tv_more_dynamic)) != null
                && rows.getAdapter().getItemCount() == 2);
        assertEquals(null, row(rows, app.getString(R.string.shared_contact)));
        // Clearing the query must hide the results list and bring back the tip view.
        TestSupport.type(search, R.id.search_multiple_et_search, "");
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, search.tipView.getVisibility());
    }

    // ---- helpers ----

    /** The chat list's search button. */
    SearchMultipleActivity openSearch() {
        // The chat list is the first tab of main; its right button opens search.
        TestSupport.tap(main.tabAdapter.getItem(0).getView(), R.id.right_btn);
        return TestSupport.next(app, SearchMultipleActivity.class);
    }

    /** Adds the account to this user's contacts on the server, with a remark. */
    static void addContact(String peer, String remark) throws Exception {
        // The signed-in number comes from preferences, so this must run after sign-in.
        String self = AppPreferences.getInstance().getMqNumber();
        // The peer is followed first, then the remark is set; the remark call's reply code must be
        // 0.
        ContactTest.follow(self, peer);
        ContactRemarkQuery query = new ContactRemarkQuery();
        query.mqNumber = self;
        query.targetMqNumber = peer;
        query.newRemark = remark;
        assertEquals(0, RetrofitManager.create(ContactRemote.class).updateRemark(query).execute().body().code);
    }

    /** A public group with the peer, renamed, as the app's group repository stores both. */
    static void namedGroup(String name, String peer) {
        GroupRepository groups = new GroupRepository();
        GroupCreateQuery create = new GroupCreateQuery();
        create.mqNumber = AppPreferences.getInstance().getMqNumber();
        create.memberMqNumberList = Collections.singletonList(peer);
        // done waits for the group to be created; its number is then used to read the stored group
        // back from the local database.
        String number = done(groups.insertLD(create)).mqNumber;
        GroupNameQuery rename = new GroupNameQuery(
                AppDatabase.getInstance().groupDao().queryGroupAndOwnerAndMember(number));
        rename.groupName = name;
        done(groups.updateGroupNameLD(rename));
    }

    static <T> T done(LiveData<Resource<T>> reply) {
        // An empty observer makes the LiveData active, which LiveData sources need before they
        // deliver values.
        reply.observeForever(resource -> { });
        // Only SUCCESS ends the wait; a reply in any other status keeps it waiting.
        await("the reply", () -> reply.getValue() != null && reply.getValue().status == Status.SUCCESS);
        return reply.getValue().data;
    }

    /** A text from the peer as the chat service stores it; its row id. */
    long received(String peer, String text) {
        Chat chat = new Chat(peer);
        // Type "in", sent and a text message type mark the row as a delivered incoming text from
        // the peer.
        chat.type = "in";
        chat.sent = true;
        chat.messageType = "text";
        chat.messageText = text;
        // parseId reads the trailing id of the Uri the insert returns; a Uri ending in /42 gives
        // 42.
        return ContentUris.parseId(Chat.insert(app.getContentResolver(), chat));
    }

    /** The row of the list that shows the text, laid out first; null if none. */
    static View row(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 480 by 4000 box makes the RecyclerView bind and
        // attach children; only attached rows are searched, so a row laid out below 4000 is not
        // found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Children are checked in layout order, and the first match is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // Matching uses contains, so "Zorro Remark" would also match a row reading "Zorro
            // Remark 2".
            return ((TextView) view).getText().toString().contains(text);
        }
        // View groups are searched depth first, returning as soon as any descendant matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
