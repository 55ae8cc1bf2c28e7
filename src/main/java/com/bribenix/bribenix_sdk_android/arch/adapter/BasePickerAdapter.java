package com.bribenix.bribenix_sdk_android.arch.adapter;

/**
 * Base of the picker lists, whose items are picked by key.
 */
public abstract class BasePickerAdapter<P extends BasePickerAdapter.Pickable<?>> {

    /**
     * An item a picker can hold; two items with equal keys are the same pick.
     */
    public interface Pickable<K> {
        K pickerKey();
    }
}
