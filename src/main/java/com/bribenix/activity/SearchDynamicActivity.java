package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;

import com.bribenix.base.BaseTouchActivity;

/**
 * Dynamics matching the query. Opened from the combined search with the query typed there, passed
 * as ARG_QUERY.
 */
public class SearchDynamicActivity extends BaseTouchActivity {
    public static final String ARG_QUERY = "ARG_QUERY";

    public static void start(Context ctx, String query) {
        Intent intent = new Intent(ctx, SearchDynamicActivity.class);
        intent.putExtra(ARG_QUERY, query);
        ctx.startActivity(intent);
    }
}
