/*
 * Adapts a RecyclerView to paged lists by delegating item lookup, counts and list submission to an
 * AsyncPagedListDiffer, which diffs each submitted list off the main thread and reports list
 * changes back through mListener.
 */
package unnamed;

import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Items and change notifications come from a AsyncPagedListDiffer; subclasses only bind views.
 */
public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final AsyncPagedListDiffer<T> mDiffer;
    public final AsyncPagedListDiffer.PagedListListener<T> mListener =
            new AsyncPagedListDiffer.PagedListListener<T>() {
                @Override
                public void onCurrentListChanged(PagedList<T> previousList, PagedList<T> currentList) {
                    // Both hooks fire on every change, the deprecated single-argument one first,
                    // so a subclass may override either.
                    PagedListAdapter.this.onCurrentListChanged(currentList);
                    PagedListAdapter.this.onCurrentListChanged(previousList, currentList);
                }
            };

    public PagedListAdapter(AsyncDifferConfig<T> config) {
        // AdapterListUpdateCallback turns the differ's insert, remove, move and change events into
        // notifications on this adapter.
        mDiffer = new AsyncPagedListDiffer<>(new AdapterListUpdateCallback(this), config);
        mDiffer.addPagedListListener(mListener);
    }

    public PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        mDiffer = new AsyncPagedListDiffer<>(this, diffCallback);
        mDiffer.addPagedListListener(mListener);
    }

    public T getItem(int position) {
        // Besides returning the item, the differ's getItem triggers loading of pages around this
        // position.
        return mDiffer.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mDiffer.getItemCount();
    }

    public void submitList(PagedList<T> pagedList) {
        mDiffer.submitList(pagedList);
    }

    public void submitList(PagedList<T> pagedList, Runnable commitCallback) {
        mDiffer.submitList(pagedList, commitCallback);
    }

    public PagedList<T> getCurrentList() {
        // Null until a list has been submitted.
        return mDiffer.getCurrentList();
    }

    @Deprecated
    public void onCurrentListChanged(PagedList<T> currentList) {
    }

    public void onCurrentListChanged(
            PagedList<T> previousList, PagedList<T> currentList) {
    }
}
