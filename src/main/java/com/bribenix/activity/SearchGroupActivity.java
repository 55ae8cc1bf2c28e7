/*
 * Screen listing every group that matches a query. onCreate sets up the page, binds the delegate
 * to the recycler view with a GroupSearchAdapter, registers a listener that opens the tapped
 * group's chat, and then runs the group search with the ARG_QUERY extra.
 */
package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.adapter.GroupSearchAdapter;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.chat.R;

/**
 * Full list of groups matching the query. Opened from the combined search with the query typed
 * there, passed as ARG_QUERY.
 */
public class SearchGroupActivity extends BaseTouchActivity<SearchGroupDelegate> {
    public static final String ARG_QUERY = "ARG_QUERY";

    public static void start(Context ctx, String query) {
        Intent intent = new Intent(ctx, SearchGroupActivity.class);
        intent.putExtra(ARG_QUERY, query);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_remote);
        setupTitleRes(R.string.shared_group, true, false);
        getDelegate().init(R.id.search_remote_recycler_view, new GroupSearchAdapter());
        getDelegate().startObserve(new SearchGroupContract.Listener() {
            @Override
            public void goGroupDetail(GroupVO group) {
                Intent intent = new Intent("com.bribenix.chat.startChat");
                // A ChatContact built from the GroupVO opens the group's chat through the
                // startChat action, with no scroll position passed.
                intent.putExtra("chatContact", new ChatContact(group));
                startActivity(intent);
            }
        });
        getDelegate().doGroupSearch(getIntent().getStringExtra(ARG_QUERY));
    }
}
