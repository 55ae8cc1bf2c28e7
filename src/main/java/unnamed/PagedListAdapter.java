package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Items and change notifications come from a PagedListDiffer; subclasses only bind views.
 */
public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final PagedListDiffer<T> mDiffer;
    /**
     * Every list change is forwarded to both overridable hooks, the deprecated one first, so a
     * subclass overriding either one is notified.
     */
    public final PagedListDiffer.PagedListListener<T> mListener =
            new PagedListDiffer.PagedListListener<T>() {
                @Override
                public void onCurrentListChanged(Page<T> previousList, Page<T> currentList) {
                    PagedListAdapter.this.onCurrentListChanged(currentList);
                    PagedListAdapter.this.onCurrentListChanged(previousList, currentList);
                }
            };

    public PagedListAdapter(DifferConfig<T> config) {
        mDiffer = new PagedListDiffer<>(new AdapterListUpdateCallback(this), config);
        mDiffer.addPagedListListener(mListener);
    }

    public PagedListAdapter(AdapterDiffing.DiffCallback<T> diffCallback) {
        mDiffer = new PagedListDiffer<>(this, diffCallback);
        mDiffer.addPagedListListener(mListener);
    }

    public T getItem(int position) {
        return mDiffer.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mDiffer.getItemCount();
    }

    public void submitList(Page<T> pagedList) {
        mDiffer.submitList(pagedList);
    }

    public void submitList(Page<T> pagedList, Runnable commitCallback) {
        mDiffer.submitList(pagedList, commitCallback);
    }

    public Page<T> getCurrentList() {
        return mDiffer.getCurrentList();
    }

    @Deprecated
    public void onCurrentListChanged(Page<T> currentList) {
    }

    public void onCurrentListChanged(
            Page<T> previousList, Page<T> currentList) {
    }
}
