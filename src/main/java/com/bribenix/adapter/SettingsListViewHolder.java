/*
 * Holds the icon, name and note views of a settings row and forwards a click anywhere on the row
 * to the listener as the row's layout position.
 */
package com.bribenix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;

public class SettingsListViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
    ImageView itemIconView;
    TextView itemNameView;
    TextView itemNoteView;
    private OnClickListener mListener;

    public SettingsListViewHolder(View itemView, OnClickListener listener) {
        super(itemView);
        itemIconView = itemView.findViewById(R.id.item_icon);
        itemNameView = itemView.findViewById(R.id.item_name);
        itemNoteView = itemView.findViewById(R.id.item_note);
        // The whole row is the click target, not just the icon or text.
        itemView.setOnClickListener(this);
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition returns RecyclerView.NO_POSITION (-1) when the row is not laid out,
        // and the listener receives that value unchanged.
        int position = getLayoutPosition();
        if (mListener != null) {
            mListener.OnItemClicked(position);
        }
    }

    public interface OnClickListener {
        void OnItemClicked(int position);
    }
}
