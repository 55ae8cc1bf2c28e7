/*
 * Callback through which a view is handed a dynamic item to display.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

public interface DynamicViewListener extends ViewListener {
    public void showDynamic(DynamicPO dynamicPO);
}
