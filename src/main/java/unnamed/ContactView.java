/*
 * View callbacks for opening a contact's details by mq number, or closing.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public interface ContactView extends ViewListener {

    void goContactDetail(String mqNumber);

    void close();
}
