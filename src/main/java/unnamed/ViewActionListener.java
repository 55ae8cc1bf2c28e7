/*
 * ViewListener that adds callbacks for loading, empty and error view states.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public interface ViewActionListener extends ViewListener {
    void showLoading();
    void hideLoading();
    void showEmpty();
    void showError();
}
