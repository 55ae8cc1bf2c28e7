package com.bribenix.bribenix_sdk_android.arch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Base of the paged lists: rows come from a PagedList diffed on a background thread, and an
 * optional header layout takes adapter position 0 ahead of them. Positions given to the listeners,
 * to convert and to getItem are adapter positions, so they count the header.
 */
public abstract class BasePageAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type of the header row; every item row has TYPE_ITEM.
     */
    public static final int TYPE_HEADER = 0;
    /**
     * Any position past the header has this type.
     */
    public static final int TYPE_ITEM = 1;

    /**
     * Held weakly so a finished avatar load does not keep a closed screen's list alive; set by
     * setRecycleView.
     */
    protected WeakReference<RecyclerView> mRecyclerView = new WeakReference<>(null);

    @LayoutRes
    private final int mHeaderLayoutRes;
    private final AsyncPagedListDiffer<T> mDiffer;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    /**
     * A list without a header row.
     */
    public BasePageAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this(diffCallback, 0);
    }

    /**
     * @param headerLayoutRes layout of the header row, or 0 for a list without header
     */
    public BasePageAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback, @LayoutRes int headerLayoutRes) {
        // 0 means no header. This has no relation to TYPE_HEADER, which is also 0.
        mHeaderLayoutRes = headerLayoutRes;
        // The differ counts rows of the paged list; its changes are moved past the header.
        mDiffer = new AsyncPagedListDiffer<>(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                // Positions are shifted past the header. With a header, an insert at paged index 0
                // is reported as adapter position 1.
                notifyItemRangeInserted(position + getHeaderCount(), count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + getHeaderCount(), count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }

            @Override
            public void onChanged(int position, int count, @Nullable Object payload) {
                notifyItemRangeChanged(position + getHeaderCount(), count, payload);
            }
        }, new AsyncDifferConfig.Builder<>(diffCallback).build());
    }

    @LayoutRes
    protected abstract int itemLayoutRes();

    /**
     * Binds a loaded item; rows whose item is still a placeholder are not bound.
     */
    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public void setRecycleView(RecyclerView recyclerView) {
        mRecyclerView = new WeakReference<>(recyclerView);
    }

    public void submitList(PagedList<T> pagedList) {
        // A null list clears all item rows; the header stays.
        mDiffer.submitList(pagedList);
    }

    public boolean hasHeader() {
        return mHeaderLayoutRes != 0;
    }

    public int getHeaderCount() {
        // The header takes at most one row.
        return hasHeader() ? 1 : 0;
    }

    public boolean isHeader(int position) {
        // Only position 0, and only when there is a header.
        return position < getHeaderCount();
    }

    /**
     * @param position adapter position, past the header; null for a placeholder
     */
    public T getItem(int position) {
        // The position is converted to a paged-list index. With a header, adapter position 3 reads
        // index 2. Reading an index can make the PagedList load around it.
        return mDiffer.getItem(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // Counts placeholders too, so the size can exceed the items loaded.
        return getHeaderCount() + mDiffer.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // The header holder gets no click listeners, so a tap on the header never reaches the
            // item listeners.
            return new BaseViewHolder(inflater.inflate(mHeaderLayoutRes, parent, false));
        }
        final BaseViewHolder holder = new BaseViewHolder(inflater.inflate(itemLayoutRes(), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and includes the header; NO_POSITION taps are
                // dropped.
                int position = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BasePageAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if (mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemLongClickListener.onItemLongClick(BasePageAdapter.this, v, position);
                    // The long press is consumed only when a listener handles it. Otherwise false
                    // leaves the press to normal handling.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The header is filled by its screen through the holder, not here.
        if (isHeader(position)) {
            return;
        }
        T item = getItem(position);
        // A placeholder row (null item) stays unbound until its item loads and the differ reports
        // the change.
        if (item != null) {
            convert(holder, item, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BasePageAdapter<T> adapter, View view, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(BasePageAdapter<T> adapter, View view, int position);
    }
}
