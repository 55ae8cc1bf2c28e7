/*
 * Multi-select picker built on the page delegate. init turns on the adapter's editing mode and
 * installs a click handler. In editing mode a click toggles the item in the adapter's picked set,
 * asks the listener's canPick before adding, flips the row's Checkable view and reports the new
 * picked list. Outside editing mode a click adds the item and forwards the click to onItemClicked.
 * doSetResult writes the picked list into a RESULT_OK Intent, and getExcludeList reads a
 * parcelable list from the delegate's bundle.
 */
package com.bribenix.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePickerDelegate<VM extends AndroidViewModel, P extends BasePickerAdapter.Pickable<?>, VL extends BasePickerDelegate.PickerListener<P>>
        extends BasePageDelegate<VM, P, VL> {

    /**
     * The exclude list is read from the delegate's bundle under this key, and the picked list is
     * written to the result Intent under RESULT_PICKED_LIST.
     */
    public static final String ARG_EXCLUDE_LIST = "ARG_OLD_PICKED_LIST";
    public static final String RESULT_PICKED_LIST = "ARG_NEW_PICKED_LIST";

    public BasePickerDelegate(BaseView bv) {
        super(bv);

    }

    @Override
    public BasePickerAdapter<P> getAdapter() {
        return (BasePickerAdapter<P>) super.getAdapter();
    }

    public ArrayList<P> getExcludeList() {
        // Bundle.getParcelableArrayList returns null when nothing is stored under the key.
        return getBundle().getParcelableArrayList(ARG_EXCLUDE_LIST);
    }

    public void doSetResult() {
        final Intent data = new Intent();
        // This only sets the activity result; finishing the activity is left to the caller.
        data.putExtra(RESULT_PICKED_LIST, getAdapter().getPickedList());
        requireActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void init(int layout, RecyclerView.Adapter<?> adapter) {
        super.init(layout, adapter);

        getAdapter().setEditing(true);
        getAdapter().setOnItemClickListener(new BasePageAdapter.OnItemClickListener<P>() {
            @Override
            public void onItemClick(BasePageAdapter<P> adapter, View view, int position) {
                final P item = adapter.getItem(position);
                if (getAdapter().isEditing()) {
                    // Removing an already picked item never consults canPick; only additions are
                    // gated.
                    if (getAdapter().contains(item)) {
                        getAdapter().remove(item);
                    } else {
                        // A veto returns before the checkbox and the listener are updated, so the
                        // row stays as it was.
                        if (!viewListener.canPick(getAdapter(), view, position)) return;
                        getAdapter().add(item);
                    }

                    // update the check button status
                    Checkable checkBox = view.findViewById(getAdapter().itemCheckableIdRes());
                    // The view is flipped from its own current state rather than set from the
                    // adapter, so it matches the picked set only if it already did before the
                    // click.
                    checkBox.setChecked(!checkBox.isChecked());

                    viewListener.onPickedListChanged(getAdapter().getPickedList());
                } else {
                    // Clicks outside editing mode add the item with no toggle and no canPick check
                    // before notifying the listener.
                    getAdapter().add(item);
                    viewListener.onItemClicked(getAdapter(), view, position);
                }
            }
        });
    }

    /**
     * viewListener receives these callbacks only from the click handler installed in init.
     */
    public interface PickerListener<P extends BasePickerAdapter.Pickable<?>> extends ViewListener {

        /**
         * @return whether the item may be picked
         */
        boolean canPick(BasePickerAdapter<P> adapter, View view, int position);

        /**
         * when the list was changed.
         *
         * @param list the changed list
         */
        void onPickedListChanged(List<P> list);

        /**
         * call when the pickable was clicked, not edit mode
         */
        void onItemClicked(BasePickerAdapter<P> adapter, View view, int position);
    }
}
