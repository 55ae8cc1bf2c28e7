/*
 * Fills a GridView with group member cells followed by optional action tiles. setData supplies the
 * member list and the action list. Only the action list's size is read, and the positions after
 * the members are drawn as an add tile and then delete tiles. Each avatar view is tagged with the
 * member's mq number before its load, so onAvatarLoaded can find it inside the grid, which is held
 * weakly, as is the context.
 */
package com.bribenix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bribenix.BribenixApp;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.utils.Utils;
import com.bribenix.widget.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements AvatarLoader.LoadedCallback {
    /**
     * May be null before setData. getCount and getMemberCount then treat it as empty.
     */
    private List<GroupContactPO> mGroupMemberList;
    /**
     * Only its size is used. It must not be null after setData, because getCount calls size() on
     * it in both branches.
     */
    private ArrayList<Integer> mExtraActions = new ArrayList<>();
    private WeakReference<Context> mContext;
    /**
     * Held weakly so the adapter does not keep the grid alive. Avatar results that arrive after
     * the grid is collected are dropped.
     */
    private WeakReference<GridView> mGroupMemberGrid;

    public GroupMemberAdapter(Context context, GridView view) {
        mContext = new WeakReference<>(context);
        mGroupMemberGrid = new WeakReference<>(view);
    }

    /**
     * extraActions: 指定需要显示的（删除和／或添加）群组成员按钮
     */
    public void setData(List<GroupContactPO> memberList, ArrayList<Integer> extraActions) {
        mGroupMemberList = memberList;
        mExtraActions = extraActions;
    }

    @Override
    public int getCount() {
        // Example: 5 members and 2 extra actions give 7 cells, with positions 0 to 4 for members,
        // 5 for add and 6 for delete.
        return mGroupMemberList != null
                ? mGroupMemberList.size() + mExtraActions.size()
                : mExtraActions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position outside the count returns the reused view unchanged, and that view may be
        // null.
        if (!isValidPos(position)) return convertView;

        // The layout is chosen by BribenixApp.isF21Pro() on every call.
        int groupMemberItem = BribenixApp.isF21Pro() ? R.layout.group_member_item_f21pro : R.layout.group_member_item;

        ViewHolder holder = ViewHolder.get(parent.getContext(), groupMemberItem, convertView, parent);

        // Members fill the positions below getMemberCount(). The next position is always the add
        // tile and any later one a delete tile, whatever values mExtraActions holds. Names are
        // cleared on action tiles because cells are reused from member cells.
        if (position < getMemberCount()) {
            GroupContactPO member = mGroupMemberList.get(position);
            ImageView avatarImage = (ImageView) holder.getItemView(R.id.avatar);
            // The tag is set before the load so the callback's findViewWithTag can reach this
            // view. A reused cell gets a new tag, so a late bitmap for its previous member no
            // longer finds it.
            avatarImage.setTag(member.memberMqNumber);
            Utils.setContactAvatar(
                    avatarImage,
                    31,
                    member.memberMqNumber,
                    member.avatarPath,
                    this);
            (((TextView) holder.getItemView(R.id.name)))
                    .setText(member.getShowName(BribenixApp.appContext));
        } else if (position == getMemberCount()) {
            (((ImageView) holder.getItemView(R.id.avatar)))
                    .setImageResource(R.drawable.group_member_add);
            (((TextView) holder.getItemView(R.id.name))).setText("");
        } else {
            (((ImageView) holder.getItemView(R.id.avatar)))
                    .setImageResource(R.drawable.group_member_delete);
            (((TextView) holder.getItemView(R.id.name))).setText("");
        }

        return holder.getConvertView();
    }

    public boolean isValidPos(int position) {
        int count = getCount();
        // The upper bound comes from getCount, so it includes the action tiles.
        return position >= 0 && position < count;
    }

    public int getMemberCount() {
        return mGroupMemberList != null ? mGroupMemberList.size() : 0;
    }

    @Override
    public void onAvatarLoaded(@NonNull String tag, Bitmap bitmap) {
        // The grid reference and the bitmap must both be present. The tag is the member's mq
        // number, as set in getView.
        GridView gridView = mGroupMemberGrid.get();
        if (bitmap != null && tag != null && gridView != null) {
            ImageView imageView = gridView.findViewWithTag(tag);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
