/*
 * Holds views from the common list row layout, looked up by id: an avatar, two text lines, and an
 * end text and end icon. itemLayout returns that layout so callers can inflate rows that contain
 * these ids. The holder registers itself for click and long click on the whole row. Both handlers
 * do nothing, and the long click returns false, so the event is not consumed.
 */
package com.bribenix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;

public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public ImageView itemAvatar;
    public TextView itemEndText;
    public ImageView itemEndIcon;
    public TextView itemLine1;
    public TextView itemLine2;

    public ListViewHolder(@NonNull  View itemView) {
        super(itemView);
        itemAvatar = (ImageView) itemView.findViewById(R.id.item_avatar);
        itemEndText = (TextView) itemView.findViewById(R.id.item_end_text);
        itemEndIcon = (ImageView)itemView.findViewById(R.id.item_end_icon);
        itemLine1 = (TextView)itemView.findViewById(R.id.item_line1);
        itemLine2 = (TextView)itemView.findViewById(R.id.item_line2);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Returns the layout whose ids the constructor looks up.
     */
    public static  int itemLayout() {
        return R.layout.layout_list_item_common;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
