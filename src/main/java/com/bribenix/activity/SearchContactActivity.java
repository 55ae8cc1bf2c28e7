/*
 * Screen listing every contact that matches a query. onCreate sets up the page, registers a
 * listener that opens the chat with a tapped contact, and then runs the contact search with the
 * ARG_QUERY extra.
 */
package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.chat.R;

/**
 * Full list of contacts matching the query. Opened from the combined search with the query typed
 * there, passed as ARG_QUERY.
 */
public class SearchContactActivity extends BaseTouchActivity<SearchContactDelegate> {
    public static final String ARG_QUERY = "ARG_QUERY";

    public static void start(Context ctx, String query) {
        Intent intent = new Intent(ctx, SearchContactActivity.class);
        intent.putExtra(ARG_QUERY, query);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_remote);
        setupTitleRes(R.string.shared_contact, true, false);
        getDelegate().startObserve(new SearchContactContract.Listener() {
            @Override
            public void goContactDetail(String mqNumber) {
                Intent intent = new Intent("com.bribenix.chat.startChat");
                // The chat screen is reached through the implicit startChat action. The
                // ChatContact built from the contact's mqNumber is its only extra, so unlike the
                // chat-detail route no scroll position is passed.
                intent.putExtra("chatContact", new ChatContact(mqNumber));
                startActivity(intent);
            }
        });
        getDelegate().doContactSearch(getIntent().getStringExtra(ARG_QUERY));
    }
}
