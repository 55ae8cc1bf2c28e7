/*
 * Screen that lists every chat matching a query. onCreate binds the delegate to the recycler view
 * with a ChatSearchAdapter, registers the listener that opens the detail screen, and then starts
 * the search with the ARG_QUERY extra.
 */
package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.adapter.ChatSearchAdapter;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;

/**
 * Full list of chats whose messages match the query. Opened from the combined search with the
 * query typed there, passed as ARG_QUERY.
 */
public class SearchChatActivity extends BaseTouchActivity<SearchChatDelegate> {
    public static final String ARG_QUERY = "ARG_QUERY";

    public static void start(Context ctx, String query) {
        Intent intent = new Intent(ctx, SearchChatActivity.class);
        intent.putExtra(ARG_QUERY, query);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_remote);
        setupTitleRes(R.string.search_chat_tv_title, true, false);
        getDelegate().init(R.id.search_remote_recycler_view, new ChatSearchAdapter());
        getDelegate().startObserve(new SearchChatContract.Listener() {
            @Override
            public void goChatSearchDetail() {
                // The detail screen gets the same query string. The tapped chat has already been
                // put in SearchChatSharedViewModel by the delegate before this runs.
                SearchChatDetailActivity.start(SearchChatActivity.this, getIntent().getStringExtra(ARG_QUERY));
            }
        });
        getDelegate().doChatSearch(getIntent().getStringExtra(ARG_QUERY));
    }
}
