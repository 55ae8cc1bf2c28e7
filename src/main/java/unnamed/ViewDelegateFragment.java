package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

/**
 * Gives a fragment a lazily built delegate and answers BaseView queries with the fragment's own
 * context, view model store and view lifecycle. The delegate's class is read by reflection from
 * the subclass's generic superclass and built through its public constructor that takes a
 * BaseView, with this fragment passed in.
 */
public abstract class ViewDelegateFragment<VMD extends ViewDelegate<?, ?>> extends Fragment implements BaseView {

    public VMD delegate;

    public VMD getDelegate(){
        if (delegate == null){
            try {
                // the delegate class is the first type argument of the concrete subclass
                ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
                // Only a class that directly extends this one with a concrete type argument works;
                // any other shape throws, and the catch below handles it.
                Class<VMD> aClass = (Class<VMD>) type.getActualTypeArguments()[0];
                Constructor<VMD> declaredConstructor = aClass.getConstructor(BaseView.class);
                delegate = declaredConstructor.newInstance(this);
            }catch (Exception e){
                // On failure the field stays null, so null is returned and creation is tried again
                // on the next call.
                e.printStackTrace();
            }

        }
        return delegate;
    }

    @Override
    public Context bvContext() {
        return getContext();
    }

    @Override
    public ViewModelStoreOwner bvViewModelStoreOwner() {
        return this;
    }

    @Override
    public LifecycleOwner bvLifecycleOwner() {
        // Fragment throws IllegalStateException here when its view does not exist.
        return getViewLifecycleOwner();
    }
}
