package com.bribenix.bribenix_sdk_android.arch.adapter;

import android.os.Parcelable;
import android.widget.Checkable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Base of the picker lists, whose items are picked by key. The picked items are kept in pick
 * order, and each row's checkable view shows whether its item is picked.
 */
public abstract class BasePickerAdapter<P extends BasePickerAdapter.Pickable<?>> extends BasePageAdapter<P> {

    /**
     * Picked items in pick order; add keeps at most one item per key here.
     */
    private final ArrayList<P> mPickedList = new ArrayList<>();
    private boolean mEditing;

    public BasePickerAdapter(@NonNull DiffUtil.ItemCallback<P> diffCallback) {
        super(diffCallback);
    }

    /**
     * @return id of the checkable view in the item layout
     */
    @IdRes
    public abstract int itemCheckableIdRes();

    /**
     * Binds the check state; subclasses call it before binding their own views.
     */
    @Override
    protected void convert(BaseViewHolder holder, P item, int position) {
        // The view with this id must implement Checkable, or the assignment fails when a row is
        // bound.
        Checkable checkable = holder.getView(itemCheckableIdRes());
        // Checked when an item with the same key is picked, even if it is a different instance.
        checkable.setChecked(contains(item));
    }

    public boolean isEditing() {
        return mEditing;
    }

    /**
     * Editing mode picks many items with check marks; outside it a tap picks one item.
     */
    public void setEditing(boolean editing) {
        // Only records the mode: the picks stay as they are, and rows are not rebound.
        mEditing = editing;
    }

    public boolean contains(P item) {
        return indexOf(item) >= 0;
    }

    /**
     * Adds the item unless an item with the same key is picked already.
     */
    public void add(P item) {
        if (!contains(item)) {
            mPickedList.add(item);
        }
    }

    public void remove(P item) {
        int index = indexOf(item);
        if (index >= 0) {
            mPickedList.remove(index);
        }
    }

    /**
     * @return a copy of the picked items in pick order
     */
    public ArrayList<P> getPickedList() {
        // Changes to the returned list do not reach the picks.
        return new ArrayList<>(mPickedList);
    }

    public int getPickedCount() {
        return mPickedList.size();
    }

    /**
     * A linear search by key, so each bound row costs one pass over the picks. Objects.equals lets
     * a null key match a picked item whose key is also null.
     */
    private int indexOf(P item) {
        for (int i = 0; i < mPickedList.size(); i++) {
            if (Objects.equals(mPickedList.get(i).pickerKey(), item.pickerKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An item a picker can hold; two items with equal keys are the same pick. Picks travel between
     * screens in intents, so an item is Parcelable.
     */
    public interface Pickable<K> extends Parcelable {
        K pickerKey();
    }
}
