/*
 * Runs keyword searches against the app database and the chat content provider, turning each
 * keyword into a LIKE pattern of the form %key%. Group, contact and dynamic lists come straight
 * from DAO queries. Chat results are read from a provider cursor, and each row's token is resolved
 * to a group or a contact, with a placeholder built when no stored record exists. The combined
 * search and both chat searches run their lookups inside one database transaction.
 */
package com.bribenix.bribenix_sdk_android.feature.search;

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

public class SearchLocal implements SearchContract.Local {

    private final AppDatabase db;

    {
        db = AppDatabase.getInstance();
    }

    @Override
    public MultipleSearchVO listMultipleSearch(String key, int limit) {
        // limit applies to groups and chats, while dynamics get Integer.MAX_VALUE. With limit 4,
        // the result holds up to 4 groups, up to 4 chats and every matching dynamic. contactList
        // is left unset here and is filled by the repository.
        return db.runInTransaction(new Callable<MultipleSearchVO>() {
            @Override
            public MultipleSearchVO call() throws Exception {
                // Wildcards on both sides make this a substring match. A % or _ inside key still
                // acts as a LIKE wildcard, and a null key becomes the literal text null through
                // string concatenation.
                String keyword = "%" + key + "%";
                MultipleSearchVO vo = new MultipleSearchVO();
                vo.groupList = db.groupDao().listSearch(keyword, limit);
                vo.dynamicList = db.dynamicDao().listSearch(keyword, Integer.MAX_VALUE);

                vo.chatList = getChatList(keyword, limit);
                return vo;
            }
        });
    }

    @Override
    public List<ContactVO> listContactSearch(String key, int limit) {
        return db.contactDao().listSearch("%" + key + "%", limit);
    }

    @Override
    public List<GroupVO> listGroupSearch(String key) {
        String keyword = "%" + key + "%";
        // Integer.MAX_VALUE as the limit asks the DAO for every matching group.
        return db.groupDao().listSearch(keyword, Integer.MAX_VALUE);
    }

    @Override
    public List<MultipleSearchVO.Chat> listChatSearch(String key) {
        return db.runInTransaction(new Callable<List<MultipleSearchVO.Chat>>() {
            @Override
            public List<MultipleSearchVO.Chat> call() throws Exception {
                String keyword = "%" + key + "%";
                return getChatList(keyword, Integer.MAX_VALUE);
            }
        });
    }

    private List<MultipleSearchVO.Chat> getChatList(String keyword, int limit) {
        // The selection closes and reopens parentheses so that GROUP BY can be injected into the provider query
        Cursor tokenCursor = db.getContentResolver().query(
                Chat.ChatColumns.CHAT_URI,
                new String[]{"token", "group_contact_token", "COUNT(*)"},
                "message_text LIKE ?) AND message_type='text' GROUP BY (token",
                new String[]{keyword},
                "time_stamp ASC");

        // Stays empty rather than null when the provider returns no cursor.
        List<MultipleSearchVO.Chat> chatList = new ArrayList<>();
        if (tokenCursor != null) {
            int i = 0;
            // The post-increment check counts kept rows. With limit 2, rows pass at i=0 and i=1,
            // and the loop ends once i reaches 2. With Integer.MAX_VALUE the check fails before i
            // can overflow. moveToNext runs before the count, so the cursor moves one row past the
            // last kept row before it is closed.
            while (tokenCursor.moveToNext() && i++ < limit) {
                MultipleSearchVO.Chat chat = new MultipleSearchVO.Chat();
                String token = tokenCursor.getString(0);
                String groupContactToken = tokenCursor.getString(1);

                // Tokens beginning with G are looked up as groups; all other tokens are looked up
                // as contacts.
                if (token.startsWith("G")) {
                    //群组消息
                    chat.group = db.groupDao().queryVo(token);
                    // When the group is not stored locally, a placeholder marked valid, with the
                    // token as its number, keeps chat.group non-null for callers.
                    if (chat.group == null) {
                        chat.group = new GroupVO();
                        chat.group.groupPo = new GroupPO();
                        chat.group.groupPo.valid = 1;
                        chat.group.groupPo.mqNumber = token;
                    }
                } else {
                    //聊天消息
                    chat.contact = db.contactDao().query(token);
                    // Same placeholder approach for contacts, with only mqNumber set.
                    if (chat.contact == null) {
                        chat.contact = new ContactPO();
                        chat.contact.mqNumber = token;
                    }
                }

                // The COUNT(*) column: how many text messages under this token matched the
                // keyword.
                chat.msgCount = tokenCursor.getInt(2);;
                chatList.add(chat);
            }

            tokenCursor.close();
        }
        return chatList;
    }

    @Override
    public ChatSearchVO listChatSearchDetail(String key, String token) {
        return db.runInTransaction(new Callable<ChatSearchVO>() {
            @Override
            public ChatSearchVO call() throws Exception {
                String keyword = "%" + key + "%";

                ChatSearchVO vo = new ChatSearchVO();
                // Uses the same parenthesis balancing as getChatList but without GROUP BY, so each
                // matching text message of the given token is its own row, oldest first.
                Cursor chatCursor = db.getContentResolver().query(
                        Chat.ChatColumns.CHAT_URI,
                        new String[]{"_id", "token", "group_contact_token", "message_text", "time_stamp"},
                        "message_text LIKE ?) AND token=? AND message_type=('text'",
                        new String[]{keyword, String.valueOf(token)},
                        "time_stamp ASC");

                vo.chatList = new ArrayList<>();
                if (chatCursor != null) {
                    while (chatCursor.moveToNext()) {
                        ChatSearchVO.Chat chat = new ChatSearchVO.Chat();
                        chat.id = chatCursor.getLong(0);

                        String token = chatCursor.getString(1);
                        String groupContactToken = chatCursor.getString(2);

                        if (token.startsWith("G")) {
                            //群组消息
                            chat.group = db.groupDao().queryVo(token);
                            if (chat.group == null) {
                                chat.group = new GroupVO();
                                chat.group.groupPo = new GroupPO();
                                chat.group.groupPo.valid = 1;
                                chat.group.groupPo.mqNumber = token;
                            }
                            // The sender inside the group comes from the second column. If it is
                            // not stored, a bare GroupContactPO is built from both tokens.
                            chat.groupContact = db.groupContactDao().query(token, groupContactToken);
                            if (chat.groupContact == null) {
                                chat.groupContact = new GroupContactPO(token, groupContactToken);
                            }
                        } else {
                            //聊天消息
                            chat.contact = db.contactDao().query(token);
                            if (chat.contact == null) {
                                chat.contact = new ContactPO();
                                chat.contact.mqNumber = token;
                            }
                        }

                        chat.msg = chatCursor.getString(3);
                        chat.timestamp = chatCursor.getLong(4);
                        vo.chatList.add(chat);
                    }

                    chatCursor.close();
                }
                return vo;
            }
        });
    }
}
