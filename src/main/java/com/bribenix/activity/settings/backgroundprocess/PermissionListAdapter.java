/*
 * Binds the brand's Permission list to rows showing a title and a dot, and reports row taps to one
 * listener as a layout position. The list is held, not copied, so updateHideDot changes the
 * caller's Permission objects and redraws just that row.
 */
package com.bribenix.activity.settings.backgroundprocess;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.activity.settings.backgroundprocess.bean.Permission;
import com.bribenix.chat.R;

import java.util.List;

/**
 * 权限列表适配器
 */
public class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.PermissionItemVHolder> {

    public interface OnClickListener {
        void onItemClick(int layoutPosition);
    }

    public List<Permission> permissions;

    public OnClickListener mOnClickListener;

    public PermissionListAdapter(List<Permission> permissions) {
        this.permissions = permissions;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return permissions == null ? 0 : permissions.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void updateHideDot(int pos, boolean isHideDot) {
        // pos must be a valid index into the list; the flag is stored on the item, then the row is
        // rebound.
        permissions.get(pos).setHideDot(isHideDot);
        notifyItemChanged(pos);
    }

    @Override
    public void onBindViewHolder(PermissionItemVHolder permissionItemVHolder, int i) {
        // The listener is set on every bind, so a recycled holder always reports to the current
        // listener.
        permissionItemVHolder.setOnClickListener(mOnClickListener);
        Permission item = permissions.get(i);
        permissionItemVHolder.tvTitle.setText(item.getTitle());
        // INVISIBLE keeps the dot's space, so titles stay aligned whether the dot shows or not.
        permissionItemVHolder.viewDot.setVisibility(item.isHideDot() ? View.INVISIBLE : View.VISIBLE);
        permissionItemVHolder.itemView.setTag(i);
    }

    @Override
    public PermissionItemVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View v = mInflater.inflate(R.layout.item_permission_list, viewGroup, false);
        return new PermissionItemVHolder(v);
    }

    public static class PermissionItemVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout rlItem;
        public TextView tvTitle;
        public View viewDot;

        public OnClickListener mOnClickListener;

        public PermissionItemVHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewDot = itemView.findViewById(R.id.view_dot);

            // Only taps on the rl_item view are reported.
            rlItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                // Reports the holder's current layout position, which the list page uses as the
                // permission index.
                mOnClickListener.onItemClick(getLayoutPosition());
            }
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }
    }

}
