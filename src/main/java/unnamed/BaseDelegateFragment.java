package unnamed;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

/**
 * @describe 告诉外界Fragment和Delegate的绑定关系
 */
public abstract class BaseDelegateFragment<VD extends ViewDelegate<?,?>> extends BaseProfileFragment<VD> {}
