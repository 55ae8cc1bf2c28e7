/*
 * Callbacks a contact list view receives when its data changes or a row's contact is tapped with
 * its view holder.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

public interface ContactViewListener extends ViewListener {
    public void onDataChanged();
    public void onContactClick(BaseViewHolder baseViewHolder, ContactVO contactVO);
}
