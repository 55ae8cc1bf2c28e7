/*
 * Shows one dynamic in the shared editor. The start methods put the mode under ARG_ACTION and, for
 * update and read-only, the dynamic under ARG_DYNAMIC; the delegate reads both back from the
 * bundle. The title and whether editing is allowed follow from the mode, and the editor starts
 * from the dynamic's title. A submit passes the text, together with the existing id and pin state,
 * to the delegate, and the screen finishes once the replace succeeds.
 */
package com.bribenix.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribenix.base.BaseEditorActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

/**
 * One dynamic: written anew (startCreate), edited (startUpdate) or only shown (startReadOnly). The
 * mode goes in ARG_ACTION and the dynamic, when there is one, in ARG_DYNAMIC.
 */
public class DynamicDetailActivity extends BaseEditorActivity<DynamicDetailDelegate> {
    public static final String ARG_ACTION = "ARG_ACTION";
    public static final String ARG_DYNAMIC = "ARG_DYNAMIC";

    public static final String ACTION_CREATE = "ACTION_CREATE";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_READ_ONLY = "ACTION_READ_ONLY";

    public static void startCreate(Context ctx) {
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        // No ARG_DYNAMIC is set here, so getDynamicPo returns null and a submit sends no id.
        intent.putExtra(ARG_ACTION, ACTION_CREATE);
        ctx.startActivity(intent);
    }

    public static void startUpdate(Context ctx, DynamicPO dynamic) {
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        intent.putExtra(ARG_ACTION, ACTION_UPDATE);
        // The dynamic travels as a Parcelable, which the delegate reads back with getParcelable.
        intent.putExtra(ARG_DYNAMIC, dynamic);
        ctx.startActivity(intent);
    }

    public static void startReadOnly(Context ctx, DynamicPO dynamic) {
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        intent.putExtra(ARG_ACTION, ACTION_READ_ONLY);
        intent.putExtra(ARG_DYNAMIC, dynamic);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().startObserve(new DynamicDetailContract.Listener() {
            @Override
            public void onReplaceDynamic(DynamicPO dynamicPO) {
                finish();
            }
        });
        // Only ACTION_READ_ONLY makes isEditable false; any other action, or none, leaves editing
        // on. Disabling the text and hiding the action button leaves no way to submit.
        if (!getDelegate().isEditable()) {
            getEditText().setEnabled(false);
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getEditorTitle() {
        // Create has its own title. Otherwise an editable dynamic gets the edit title and a
        // read-only one gets the profile title.
        if (ACTION_CREATE.equals(getDelegate().getAction())) {
            return getString(R.string.dynamic_new_tv_title);
        }
        return getString(getDelegate().isEditable() ? R.string.dynamic_edit_tv_title : R.string.dynamic_profile_tv_title);
    }

    @Override
    public String getEditorHint() {
        return getString(R.string.dynamic_editor_et_hint);
    }

    @Override
    public String getInitialText() {
        DynamicPO dynamic = getDelegate().getDynamicPo();
        // Returns an empty string when there is no dynamic or it has no title, so the editor never
        // starts with null.
        return dynamic == null || dynamic.title == null ? "" : dynamic.title;
    }

    /**
     * Saves the text as the dynamic's title; an edit keeps the dynamic's id and pin state.
     */
    @Override
    public void onSubmit(String text) {
        DynamicPO dynamic = getDelegate().getDynamicPo();
        // With no dynamic, the id is null (which the delegate turns into 0) and the pin is false.
        // Editing pinned dynamic 42 sends "42", the text and true.
        getDelegate().doReplaceDynamic(dynamic == null ? null : String.valueOf(dynamic.id), text,
                dynamic != null && dynamic.isTop());
    }
}
