package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.chat.R;

/**
 * Matching messages of the one chat picked in the combined search; that chat is handed over in
 * SearchChatSharedViewModel. Opened from the combined search with the query typed there, passed as
 * ARG_QUERY.
 */
public class SearchChatDetailActivity extends BaseTouchActivity<SearchChatDetailDelegate> {
    public static final String ARG_QUERY = "ARG_QUERY";

    public static void start(Context ctx, String query) {
        Intent intent = new Intent(ctx, SearchChatDetailActivity.class);
        intent.putExtra(ARG_QUERY, query);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_remote);
        setupTitleRes(R.string.search_chat_detail_tv_title, true, false);
        getDelegate().startObserve(new SearchChatDetailContract.Listener() {
            @Override
            public void goChatDetail(ChatContact contact, long targetMsgSerial) {
                // The chat is opened through its action string. scrollPosition carries the message
                // id so the chat opens at that message.
                Intent intent = new Intent("com.bribenix.chat.startChat");
                intent.putExtra("chatContact", contact);
                intent.putExtra("scrollPosition", targetMsgSerial);
                startActivity(intent);
            }
        });
        // The search starts after startObserve, so the observer of the results is in place first.
        // Unlike the chat list, an empty query is passed on unchecked.
        getDelegate().doChatSearch(getIntent().getStringExtra(ARG_QUERY));
    }
}
