/*
 * Screen listing dynamics that match a query, driven by SearchRemoteMultipleDelegate. onCreate
 * sets up the page, registers a listener with two routes, and then runs the remote search with the
 * ARG_QUERY extra. A tapped contact opens the chat with that contact through the startChat action.
 * A tapped dynamic opens DynamicDetailActivity in read-only mode.
 */
package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.chat.R;
import com.bribenix.info.DynamicDetailActivity;

/**
 * Dynamics matching the query. Opened from the combined search with the query typed there, passed
 * as ARG_QUERY.
 */
public class SearchDynamicActivity extends BaseTouchActivity<SearchRemoteMultipleDelegate> {
    public static final String ARG_QUERY = "ARG_QUERY";

    public static void start(Context ctx, String query) {
        Intent intent = new Intent(ctx, SearchDynamicActivity.class);
        intent.putExtra(ARG_QUERY, query);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_remote);
        setupTitleRes(R.string.search_tv_more_dynamic, true, false);
        // The listener needs both routes because a row of this list can lead either to a contact
        // or to a dynamic.
        getDelegate().startObserve(new SearchRemoteMultipleContract.Listener() {
            @Override
            public void goContactDetail(String mqNumber) {
                Intent intent = new Intent("com.bribenix.chat.startChat");
                intent.putExtra("chatContact", new ChatContact(mqNumber));
                startActivity(intent);
            }

            @Override
            public void goDynamicDetail(DynamicPO dynamic) {
                DynamicDetailActivity.startReadOnly(SearchDynamicActivity.this, dynamic);
            }
        });
        getDelegate().doRemoteSearch(getIntent().getStringExtra(ARG_QUERY));
    }
}
