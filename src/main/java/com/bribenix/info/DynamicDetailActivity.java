package com.bribenix.info;

import android.content.Context;
import android.content.Intent;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

/**
 * One dynamic: written anew (startCreate), edited (startUpdate) or only shown (startReadOnly). The
 * mode goes in ARG_ACTION and the dynamic, when there is one, in ARG_DYNAMIC.
 */
public class DynamicDetailActivity extends BaseTouchActivity {
    public static final String ARG_ACTION = "ARG_ACTION";
    public static final String ARG_DYNAMIC = "ARG_DYNAMIC";

    public static final String ACTION_CREATE = "ACTION_CREATE";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_READ_ONLY = "ACTION_READ_ONLY";

    public static void startCreate(Context ctx) {
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        intent.putExtra(ARG_ACTION, ACTION_CREATE);
        ctx.startActivity(intent);
    }

    public static void startUpdate(Context ctx, DynamicPO dynamic) {
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        intent.putExtra(ARG_ACTION, ACTION_UPDATE);
        intent.putExtra(ARG_DYNAMIC, dynamic);
        ctx.startActivity(intent);
    }

    public static void startReadOnly(Context ctx, DynamicPO dynamic) {
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        intent.putExtra(ARG_ACTION, ACTION_READ_ONLY);
        intent.putExtra(ARG_DYNAMIC, dynamic);
        ctx.startActivity(intent);
    }
}
