/*
 * Declares a call that fetches one page of notifications from the list endpoint, keyed by number,
 * page index and page size.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;

public interface NotifyApi {

    @jf1("/notify/list")
    Call<PageDTO<NotifyDTO>> fetchNotifications(
            @vf1("number") String mqNumber,
            @vf1("num") int page,
            @vf1("size") int size);

}
