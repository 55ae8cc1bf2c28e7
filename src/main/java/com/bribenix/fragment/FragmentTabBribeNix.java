/*
 * Lists one row per chat peer from the chat content provider. reload reads every message except
 * time separators and walks them from the last row back. It keeps the first message it meets for
 * each token, then updates the empty view and the adapter. A ContentObserver calls reload on each
 * change; it is registered in onResume and removed in onPause. Binding a row looks up the peer's
 * contact name and counts its unread incoming messages. A tap sends an intent carrying the row's
 * token, and the single menu entry marks every unread message as read.
 */
package com.bribenix.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.chat.R;
import com.bribenix.emoji.EmojiManager;
import com.bribenix.ui.BribeNixPopupMenu;
import com.bribenix.ui.ListViewHolder;
import com.bribenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Chats page of the chats tab (the first page of FragmentTabMain): one row per conversation in the
 * chat provider, newest first, with its last message and unread count; a tap opens the chat. The
 * top bar's menu button is passed on to it by FragmentTabMain.
 */
public class FragmentTabBribeNix extends FragmentTabBase2 {
    private static final String TAG = "MQTabBribeNix";

    /**
     * This is the index of the only entry that getMenuItems returns.
     */
    private static final int MENU_ITEM_MARK_ALL_READ = 0;

    /**
     * Holds the rows in display order; reload clears and refills it, and the adapter reads it
     * directly.
     */
    private final ArrayList<Chat> mChats = new ArrayList<>();
    private final ChatListAdapter mAdapter = new ChatListAdapter();
    private View mEmptyView;

    /**
     * Any change under CHAT_URI, descendants included, triggers a full reload rather than a
     * partial update.
     */
    private final ContentObserver mObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    public static FragmentTabBribeNix newInstance() {
        Log.d(TAG, "newInstance");
        return new FragmentTabBribeNix();
    }

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tab_bribenix, null);
        mEmptyView = mRoot.findViewById(R.id.empty);
        RecyclerView list = mRoot.findViewById(R.id.chat_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer only listens between onResume and onPause, so the reload right after
        // registering picks up changes made while the fragment was paused.
        requireContext().getContentResolver().registerContentObserver(Chat.ChatColumns.CHAT_URI, true, mObserver);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        requireContext().getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * The newest message of each peer, read from the newest row back; time separators are skipped.
     */
    private void reload() {
        mChats.clear();
        // The selection drops rows whose message_type is timeStamp, which are the separators.
        Cursor cursor = Chat.queryMessages(requireContext().getContentResolver(), "message_type<>?", new String[]{"timeStamp"});
        if (cursor != null) {
            HashSet<String> tokens = new HashSet<>();
            // Walking back, the first row seen per token wins. For example, with rows A1, B1, A2
            // in cursor order, the walk gives A2 (kept), B1 (kept) and A1 (skipped because A is
            // already seen), so the list is [A2, B1].
            if (cursor.moveToLast()) {
                do {
                    Chat chat = new Chat(cursor);
                    if (tokens.add(chat.token)) {
                        mChats.add(chat);
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        // Also shown when the cursor is null, because mChats was cleared first.
        mEmptyView.setVisibility(mChats.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSelected() {
    }

    @Override
    protected void onRightBtnClicked() {
    }

    @Override
    protected void onMenuBtnClicked(View anchor) {
        showPopupMenu(anchor);
    }

    @Override
    protected ArrayList<BribeNixPopupMenu.MenuItem> getMenuItems() {
        ArrayList<BribeNixPopupMenu.MenuItem> items = new ArrayList<>();
        items.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_mark_all_ready));
        return items;
    }

    @Override
    public void onMenuSelected(boolean isContextMenu, int index) {
        super.onMenuSelected(isContextMenu, index);
        if (index == MENU_ITEM_MARK_ALL_READ) {
            ContentValues values = new ContentValues();
            // Only rows with read 0 are updated, to read 1.
            values.put("read", "1");
            requireContext().getContentResolver().update(Chat.ChatColumns.CHAT_URI, values, "read=?", new String[]{"0"});
        }
    }

    private class ChatListAdapter extends RecyclerView.Adapter<ChatViewHolder> {
        /**
         * Kept for the adapter's lifetime and passed to every time-format call instead of being
         * created per row.
         */
        private final Time mThen = new Time();
        private final Time mNow = new Time();

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(ListViewHolder.itemLayout(), parent, false));
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            Chat chat = mChats.get(position);
            holder.token = chat.token;
            ChatContact contact = ChatContact.findValidContact(chat.token);
            // Falls back to the token formatted by mqNumberToDisplay when no valid contact is
            // found.
            holder.itemLine1.setText(contact != null ? contact.getShowName(getContext()) : MqUtils.mqNumberToDisplay(chat.token));
            // Text messages have their emoji codes drawn as images sized to the second line's
            // text. Any other type is shown as its name in square brackets.
            if ("text".equalsIgnoreCase(chat.messageType)) {
                holder.itemLine2.setText(EmojiManager.getInstance().getExpressionString(getContext(), chat.messageText, null,
                        (int) holder.itemLine2.getTextSize()));
            } else {
                holder.itemLine2.setText("[" + chat.messageType + "]");
            }
            // This runs one provider query for every row that is bound.
            int unread = Chat.countUnreadIncoming(requireContext().getContentResolver(), chat.token);
            String time = Utils.formatTimeStampStringExtend(mThen, mNow, getContext(), chat.timeStamp, false);
            // For example, a time of "10:30" with 3 unread messages gives "10:30  (3)", and with 0
            // unread only the time is shown.
            holder.itemEndText.setText(unread > 0 ? time + "  (" + unread + ")" : time);
        }

        @Override
        public int getItemCount() {
            return mChats.size();
        }
    }

    private class ChatViewHolder extends ListViewHolder {
        /**
         * Set on each bind, so a click opens the peer currently shown in this recycled holder.
         */
        String token;

        ChatViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent("com.bribenix.chat.startChat");
            // Restricting the implicit action to this app's package means only its own activity
            // receives it. The token travels under "chatToken".
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("chatToken", token);
            startActivity(intent);
        }
    }
}
