/*
 * Serves dynamic items by pairing network calls from dynamicApi with local storage in dynamicDao,
 * returning each request as LiveData of a Resource. Single fetches and deletes write their
 * response into the dao. Issuer-wide pages are read from the dao's data source and filled from the
 * network. Contact pages come straight from the network and are not stored.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.dto.DeleteDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.DynamicDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.DeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;

import java.util.List;

public class DynamicRepository implements DynamicSource {

    public final DynamicApi dynamicApi = ApiFactory.createService(DynamicApi.class);
    public final DynamicDao dynamicDao = new DynamicDao();

    @Override
    public LiveData<Resource<DynamicDTO>> getDynamic(final DynamicQuery query) {
        return new NetworkResource<DynamicDTO>() {
            @Override
            public Call2<DynamicDTO> createCall() {
                return dynamicApi.getDynamic(query);
            }

            @Override
            public void saveCallResult(DynamicDTO dynamic) {
                dynamicDao.insert(dynamic);
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Resource<DeleteDTO>> deleteDynamic(final DeleteQuery query) {
        return new NetworkResource<DeleteDTO>() {
            @Override
            public Call2<DeleteDTO> createCall() {
                return dynamicApi.deleteDynamic(query);
            }

            @Override
            public void saveCallResult(DeleteDTO dto) {
                // The delete response, not the query, decides what the dao removes.
                dynamicDao.delete(dto);
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Resource<Page<DynamicPO>>> getDynamicPages(final String issuer, final int pageSize) {
        return new NetworkBoundResource3<DynamicPO, PageDTO<DynamicPO>>() {
            @Override
            public PageSource.Factory<Integer, DynamicPO> createDataSourceFactory() {
                // Pages are read from the dao for this issuer, so network pages inserted by
                // saveCallResult appear through this factory.
                return dynamicDao.getDataSourceFactory(issuer);
            }

            @Override
            public int getPageSize() {
                return pageSize;
            }

            @Override
            public Call2<PageDTO<DynamicPO>> createCall() {
                // The page number comes from getNextPage() of the base resource, not from a
                // counter kept here.
                return dynamicApi.listDynamics(issuer, getNextPage(), pageSize);
            }

            @Override
            public void saveCallResult(PageDTO<DynamicPO> data) {
                dynamicDao.insertPage(data);
            }

            @Override
            public PageDTO<DynamicPO> processResponse(PageDTO<DynamicPO> data) {
                // Returned unchanged, so the whole page DTO reaches the dao.
                return data;
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Resource<Page<DynamicPO>>> getContactDynamics(final String issuer, final String contact, final int pageSize) {
        return new NetworkBoundResource2<DynamicPO, ContactProfileDTO>() {
            @Override
            public Call2<ContactProfileDTO> createCall() {
                // getPageIndex() reads the key that loadInitial or loadAfter stored just before
                // the fetch. Request 1 is the first page, and each later request asks for the
                // previous key plus one.
                return dynamicApi.searchContact(issuer, contact, getPageIndex(), pageSize);
            }

            @Override
            public int getPageSize() {
                return pageSize;
            }

            @Override
            public List<DynamicPO> processResponse(ContactProfileDTO contactProfile) {
                PageDTO.Page<DynamicPO> page = contactProfile.searchContact.page;
                // A response without a page yields null, which the initial load turns into an
                // empty list that the resource reports as empty.
                return page != null ? page.content : null;
            }
        }.getLiveData();
    }
}
