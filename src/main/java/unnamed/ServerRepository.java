/*
 * Gives the repository layer access to the server's contact, group, privacy and push-token
 * endpoints through services built by ApiFactory. The page getters return Call objects without
 * running them and leave execution to the caller. The push-token operations are handed to a
 * NetworkBoundResource together with the caller's callback, which receives the outcome.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.info.PushTokenQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class ServerRepository implements Repository {
    public final ContactApi contactApi;
    public final GroupApi groupApi;
    public final PrivacyApi privacyApi;
    public final PushApi pushApi;

    public ServerRepository() {
        contactApi = ApiFactory.createService(ContactApi.class);
        groupApi = ApiFactory.createService(GroupApi.class);
        privacyApi = ApiFactory.createService(PrivacyApi.class);
        pushApi = ApiFactory.createService(PushApi.class);
    }

    @Override
    public Call<PageDTO<GroupVO>> getGroups(String chatId, int pageNumber, int pageSize) {
        return groupApi.getGroupPage(chatId, pageNumber, pageSize);
    }

    @Override
    public Call<PageDTO<PrivacyPO>> getPrivacyList(String chatId, int pageNumber, int pageSize) {
        // Privacy entries come from the blacklist page endpoint.
        return privacyApi.getBlacklistPage(chatId, pageNumber, pageSize);
    }

    @Override
    public Call<PageDTO<ContactPO>> getContacts(String chatId, int pageNumber, int pageSize) {
        return contactApi.getContactPage(chatId, pageNumber, pageSize);
    }

    @Override
    public void deletePushToken(final String token, NetworkBoundResource.Callback<BaseDTO> callback) {
        new NetworkBoundResource<BaseDTO, BaseDTO>() {
            @Override
            public BaseDTO convert(BaseDTO item) {
                // Identity conversion, so the server's BaseDTO reaches the callback unchanged.
                return item;
            }

            @Override
            public Call<BaseDTO> createCall() {
                // The call is built inside the resource from the captured token, so each execute
                // gets its own Call.
                return pushApi.deletePushToken(token);
            }
        }.execute(callback);
    }

    @Override
    public void uploadPushToken(final PushTokenQuery query, NetworkBoundResource.Callback<BaseDTO> callback) {

        new NetworkBoundResource<BaseDTO, BaseDTO>() {
            @Override
            public BaseDTO convert(BaseDTO item) {
                return item;
            }

            @Override
            public Call<BaseDTO> createCall() {
                return pushApi.uploadPushToken(query);
            }
        }.execute(callback);
    }
}
