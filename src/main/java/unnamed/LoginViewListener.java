/*
 * Extends ViewListener with six callbacks that return nothing, including setLoading(boolean) and
 * refresh().
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public interface LoginViewListener extends ViewListener {
    void goRegister();

    void goFindMq();

    void goFindPwd();

    void goProblem();

    void setLoading(boolean isLoading);

    void refresh();

}
