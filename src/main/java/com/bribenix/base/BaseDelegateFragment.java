/*
 * Lazily creates a view delegate by reflection and hands it this fragment as its BaseView, so the
 * delegate gets its context, ViewModel store and lifecycle from the fragment.
 */
package com.bribenix.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

public abstract class BaseDelegateFragment<VMD extends ViewDelegate<?, ?>> extends Fragment implements BaseView {
    private VMD mDelegate;

    /**
     * The type is read from the first type argument of the direct generic superclass. A subclass
     * must directly extend this class with a concrete delegate class that has a public constructor
     * taking BaseView. On failure the exception is printed, null is returned, and the next call
     * tries again.
     */
    public VMD getVmDelegate() {
        if (null == mDelegate) {
            try {
                Class<VMD> vclass = (Class<VMD>)
                        ((ParameterizedType) getClass().getGenericSuperclass()).
                                getActualTypeArguments()[0];
                Constructor<VMD> con = vclass.getConstructor(BaseView.class);
                mDelegate = con.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDelegate;
    }

    //region BaseView
    @Override
    public Context bvContext()
    {
        return getContext();
    }

    @Override
    public ViewModelStoreOwner bvViewModelStoreOwner()
    {
        return this;
    }

    @Override
    public LifecycleOwner bvLifecycleOwner()
    {
        // Valid only while the fragment's view exists, because getViewLifecycleOwner throws
        // outside that window.
        return getViewLifecycleOwner();
    }
    //endregion
}
