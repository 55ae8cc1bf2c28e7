/*
 * Activity that lazily builds its view delegate by reflection from its own generic type argument.
 * It also serves itself as the BaseView context, ViewModel store owner and lifecycle owner that
 * the delegate is constructed with.
 */
package com.bribenix.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

/**
 *
 * wrap a delegate, created from the generic type argument of the activity
 */
public abstract class BaseDelegateActivity<VMD extends ViewDelegate<?, ?>> extends FragmentActivity implements BaseView {

    public VMD delegate;

    /**
     * Reads the first type argument of the runtime class's direct generic superclass, so the
     * concrete class must extend this type with a concrete delegate class. That delegate needs a
     * public constructor taking BaseView. Any failure, including a non-parameterized superclass,
     * is printed and leaves null, and the next call tries again.
     */
    public VMD getDelegate() {
        if (null == delegate) {
            try {
                ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
                //noinspection unchecked
                Class<VMD> delegateClazz = (Class<VMD>) type.getActualTypeArguments()[0];
                Constructor<VMD> constructor = delegateClazz.getConstructor(BaseView.class);
                delegate = constructor.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return delegate;
    }

    @Override
    public Context bvContext() {
        return this;
    }

    @Override
    public ViewModelStoreOwner bvViewModelStoreOwner() {
        return this;
    }

    @Override
    public LifecycleOwner bvLifecycleOwner() {
        return this;
    }

    @Override
    public View bvRootView() {
        return null;
    }
}
