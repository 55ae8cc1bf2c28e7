/*
 * Searches local data by keyword, using a LIKE pattern that wraps the keyword in % wildcards so
 * any substring match counts. Contacts and groups come from their daos, while chat messages are
 * read through the content resolver. Each conversation token is resolved to a group when it starts
 * with G and to a contact otherwise, with a placeholder holding just the token when no record
 * exists. Combined searches run inside one database transaction so their several reads happen
 * together.
 */
package unnamed;

import android.database.Cursor;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;
import com.bribenix.bribenix_sdk_android.model.vo.ChatSearchVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchRepository implements SearchSource {

    public final AppDatabase database = AppDatabase.getInstance();

    @Override
    public List<ContactVO> searchContacts(String keyword, int maxNumbers) {
        // For keyword ann the pattern is %ann%, and at most maxNumbers contacts come back.
        return database.getContactDao().listSearch("%" + keyword + "%", maxNumbers);
    }

    @Override
    public MultipleSearchVO searchAll(final String keyword, final int maxNumbers) {
        return database.runInTransaction(new Callable<MultipleSearchVO>() {
            @Override
            public MultipleSearchVO call() throws Exception {
                String pattern = "%" + keyword + "%";

                MultipleSearchVO vo = new MultipleSearchVO();
                vo.groupList = database.getGroupDao().listSearch(pattern, maxNumbers);
                // Dynamics are not capped by maxNumbers, unlike groups and chats.
                vo.dynamicList = database.getDynamicDao().listSearch(pattern, Integer.MAX_VALUE);
                vo.chatList = queryChatsOf(pattern, maxNumbers);
                return vo;
            }
        });
    }

    @Override
    public List<GroupVO> searchGroups(String keyword) {
        String pattern = "%" + keyword + "%";
        return database.getGroupDao().listSearch(pattern, Integer.MAX_VALUE);
    }

    @Override
    public List<MultipleSearchVO.Chat> searchChats(final String keyword) {
        return database.runInTransaction(new Callable<List<MultipleSearchVO.Chat>>() {
            @Override
            public List<MultipleSearchVO.Chat> call() throws Exception {
                String pattern = "%" + keyword + "%";

                return queryChatsOf(pattern, Integer.MAX_VALUE);
            }
        });
    }

    /**
     * Returns one entry per conversation token with its matching text-message count, taking at
     * most maxNumbers rows sorted by time_stamp ascending. A null cursor or a maxNumbers of zero
     * gives an empty list.
     */
    public final List<MultipleSearchVO.Chat> queryChatsOf(String pattern, int maxNumbers) {
        // Unbalanced parentheses let the selection carry a GROUP BY clause.
        Cursor cursor = database.getContentResolver()
                .query(Chat.ChatColumns.CONTENT_URI,
                        new String[]{"token", "group_contact_token", "COUNT(*)"},
                        "message_text LIKE ?) AND message_type='text' GROUP BY (token",
                        new String[]{pattern},
                        "time_stamp ASC");

        List<MultipleSearchVO.Chat> chatList = new ArrayList<>();
        if (cursor != null) {
            // With maxNumbers 2 and five grouped rows, only the first two become entries.
            for (int i=0;cursor.moveToNext() && i<maxNumbers;i++) {
                MultipleSearchVO.Chat chat = new MultipleSearchVO.Chat();
                String issuer = cursor.getString(0);
                cursor.getString(1);

                // Tokens beginning with G are treated as groups. An unknown one gets a placeholder
                // group marked valid with the token as its mqNumber, so callers still receive a
                // non-null group.
                if (issuer.startsWith("G")) {
                    chat.group = database.getGroupDao().queryVo(issuer);
                    if (chat.group == null) {
                        chat.group = new GroupVO();
                        chat.group.groupPo = new GroupPO();
                        chat.group.groupPo.valid = 1;
                        chat.group.groupPo.mqNumber = issuer;
                    }
                } else {
                    // Any other token is a contact, replaced by a placeholder carrying only the
                    // token when it is not stored locally.
                    chat.contact = database.getContactDao().query(issuer);
                    if (chat.contact == null) {
                        chat.contact = new ContactPO();
                        chat.contact.mqNumber = issuer;
                    }
                }
                // Column 2 is the COUNT(*) of matching messages in this group of rows.
                chat.msgCount = cursor.getInt(2);
                chatList.add(chat);
            }
            cursor.close();
        }
        return chatList;
    }

    @Override
    public ChatSearchVO searchChatHistory(final String keyword, final String id) {
        // Lists every text message in conversation id whose text contains the keyword, oldest
        // first, resolving the conversation and, for groups, the sending member.
        return database.runInTransaction(new Callable<ChatSearchVO>() {
            @Override
            public ChatSearchVO call() throws Exception {
                String pattern = "%" + keyword + "%";

                ChatSearchVO vo = new ChatSearchVO();

                // As in queryChatsOf, the selection string is not balanced on its own: it ends
                // with an opening parenthesis before 'text' and relies on the wrapping one to
                // close it. The two ? placeholders take the pattern and id in that order.
                Cursor cursor = database.getContentResolver()
                        .query(Chat.ChatColumns.CONTENT_URI,
                                new String[]{"_id", "token", "group_contact_token", "message_text", "time_stamp"},
                                "message_text LIKE ?) AND token=? AND message_type=('text'",
                                new String[]{pattern, String.valueOf(id)},
                                "time_stamp ASC");

                vo.chatList = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ChatSearchVO.Chat chat = new ChatSearchVO.Chat();
                        chat.id = cursor.getLong(0);
                        String issuer = cursor.getString(1);
                        String contact = cursor.getString(2);

                        if (issuer.startsWith("G")) {
                            chat.group = database.getGroupDao().queryVo(issuer);
                            if (chat.group == null) {
                                chat.group = new GroupVO();
                                chat.group.groupPo = new GroupPO();
                                chat.group.groupPo.valid = 1;
                                chat.group.groupPo.mqNumber = issuer;
                            }

                            // The sender comes from column 2; a missing group member is replaced
                            // by a GroupContactPO built from the group token and that sender.
                            chat.groupContact = database.getGroupContactDao().query(issuer, contact);
                            if (chat.groupContact == null) {
                                chat.groupContact = new GroupContactPO(issuer, contact);
                            }
                        } else {
                            chat.contact = database.getContactDao().query(issuer);
                            if (chat.contact == null) {
                                chat.contact = new ContactPO();
                                chat.contact.mqNumber = issuer;
                            }
                        }
                        // Message text and timestamp are copied for every row, whether it belongs
                        // to a group or a contact.
                        chat.msg = cursor.getString(3);
                        chat.timestamp = cursor.getLong(4);

                        vo.chatList.add(chat);
                    }
                    cursor.close();
                }

                return vo;
            }
        });
    }
}
