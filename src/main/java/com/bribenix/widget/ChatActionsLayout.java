package com.bribenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.bribenix.chat.R;

import java.util.ArrayList;

/**
 * The chat screen's panel of extra actions under the input bar: picture (0), camera (1) and, in a
 * one-to-one chat, voice call (2). A tapped action is reported by its number.
 */
public class ChatActionsLayout extends FrameLayout {

    public interface ActionClickListener {
        void onItemClick(int action);
    }

    private GridView mGrid;
    private ActionClickListener mListener;

    public ChatActionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGrid = findViewById(R.id.chat_actions_grid);
        mGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                // The grid position is the action number, because the list order is fixed. A group
                // chat drops only the last action, so 0 and 1 keep their meaning.
                mListener.onItemClick(position);
            }
        });
        // Starts as a one-to-one chat until updateActions is called.
        updateActions(false);
    }

    /**
     * A group chat offers no voice call.
     */
    public void updateActions(boolean group) {
        ArrayList<String> actions = new ArrayList<>();
        actions.add(getContext().getString(R.string.menu_picture));
        actions.add(getContext().getString(R.string.menu_capture));
        if (!group) {
            actions.add(getContext().getString(R.string.menu_voice_call));
        }
        // A new adapter on every call, so the grid redraws with the new set.
        mGrid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, actions));
    }

    public void setOnItemClickListener(ActionClickListener listener) {
        mListener = listener;
    }
}
