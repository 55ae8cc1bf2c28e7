/*
 * Serves search results by combining server search through a SearchApi service with the local
 * SearchRepository. Contacts and dynamics are paged from the server alone. searchContactVos
 * fetches one server page and answers from local contacts when that request fails. searchAll shows
 * local results at once and fills in the contact part when the server answer arrives. Chat,
 * chat-history and group searches run only locally and synchronously on the calling thread, and
 * return LiveData that already holds the result.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchDynamicDTO;
import com.bribenix.bribenix_sdk_android.model.vo.ChatSearchVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.ArrayList;
import java.util.List;

public class SearchRepository2 implements SearchContract {

    /**
     * Handles the local searches and the fallback used when the server contact search fails.
     */
    public final SearchRepository localSearch;
    public final SearchApi searchApi;

    public SearchRepository2() {
        localSearch = new SearchRepository();
        // Built through the shared ApiFactory, so it uses the same HTTP client as the other
        // services.
        searchApi = ApiFactory.createService(SearchApi.class);
    }

    @Override
    public LiveData<Resource<PagedList<SearchContactDTO>>> searchContacts(final String keyword,
                                                                          final String scope,
                                                                          final int pageSize) {
        return new NetworkBoundResource2<SearchContactDTO, PageDTO<SearchContactDTO>>() {
            @Override
            public Call<PageDTO<SearchContactDTO>> createCall() {
                // getPageIndex() is read when the call is created, so each page load requests the
                // resource's current page.
                return searchApi.searchContact(keyword, scope, getPageIndex(), pageSize);
            }

            @Override
            public int getPageSize() {
                return pageSize;
            }

            @Override
            public List<SearchContactDTO> extractItems(PageDTO<SearchContactDTO> pageDTO) {
                // Only the page's content list is kept for the paged list.
                return pageDTO.page.content;
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<SearchDynamicDTO>>> searchDynamics(final String keyword,
                                                                          final String scope,
                                                                          final int pageSize) {
        return new NetworkBoundResource2<SearchDynamicDTO, PageDTO<SearchDynamicDTO>>() {
            @Override
            public Call<PageDTO<SearchDynamicDTO>> createCall() {
                return searchApi.searchDynamic(keyword, scope, getPageIndex(), pageSize);
            }

            @Override
            public int getPageSize() {
                return pageSize;
            }

            @Override
            public List<SearchDynamicDTO> extractItems(PageDTO<SearchDynamicDTO> pageDTO) {
                return pageDTO.page.content;
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Resource<List<ContactVO>>> searchContactVos(final String keyword, final String scope, final int pageSize) {
        // Filled later from a callback; the caller gets it empty and observes it for the result.
        final MutableLiveData<Resource<List<ContactVO>>> liveData = new MutableLiveData<>();
        new NetworkBoundResource<PageDTO<SearchContactDTO>, List<ContactVO>>() {
            @Override
            public List<ContactVO> convert(PageDTO<SearchContactDTO> pageDTO) {
                List<ContactVO> results = new ArrayList<>();
                for (SearchContactDTO searchContactDTO : pageDTO.page.content) {
                    results.add(searchContactDTO.asContactVo());
                }
                return results;
            }

            @Override
            public Call<PageDTO<SearchContactDTO>> createCall() {
                // Always requests the first page only.
                return searchApi.searchContact(keyword, scope, 1, pageSize);
            }
        }.execute(new NetworkBoundResource.Callback<List<ContactVO>>() {
            @Override
            public void onSuccess(List<ContactVO> item) {
                liveData.setValue(Resource.success(item));
            }

            @Override
            public void onError(final Resource<?> resource) {
                // search the local contacts instead
                AppExecutors.background().execute(new Runnable() {
                    @Override
                    public void run() {
                        // postValue is needed because this runs on a background executor; the
                        // fallback result is marked success, so observers never see the server
                        // error.
                        liveData.postValue(Resource.success(localSearch.searchContacts(keyword, pageSize)));
                    }
                });
            }
        });
        return liveData;
    }

    @Override
    public LiveData<MultipleSearchVO> searchAll(String keyword, String scope, int pageSize) {
        final MediatorLiveData<MultipleSearchVO> liveData = new MediatorLiveData<>();
        // Local results are computed synchronously on the calling thread before the server request
        // starts.
        final MultipleSearchVO all = localSearch.searchAll(keyword, pageSize);
        // The contact part starts as loading until the server answer or the local fallback
        // replaces it.
        all.contactList = Resource.loading();
        liveData.setValue(all);
        liveData.addSource(searchContactVos(keyword, scope, pageSize), new Observer<Resource<List<ContactVO>>>() {
            @Override
            public void onChanged(Resource<List<ContactVO>> contactList) {
                // The same object is mutated and set again, so observers receive the same instance
                // with an updated contact list.
                all.contactList = contactList;
                liveData.setValue(all);
            }
        });
        return liveData;
    }

    @Override
    public LiveData<List<MultipleSearchVO.Chat>> searchChats(String keyword) {
        MutableLiveData<List<MultipleSearchVO.Chat>> liveData = new MutableLiveData<>();
        // Runs the local query on the calling thread, so the LiveData holds its value before it is
        // returned.
        liveData.setValue(localSearch.searchChats(keyword));
        return liveData;
    }

    @Override
    public LiveData<ChatSearchVO> searchChat(String keyword, String chatId) {
        MutableLiveData<ChatSearchVO> liveData = new MutableLiveData<>();
        liveData.setValue(localSearch.searchChatHistory(keyword, chatId));
        return liveData;
    }

    @Override
    public LiveData<List<GroupVO>> searchGroups(String keyword) {
        MutableLiveData<List<GroupVO>> liveData = new MutableLiveData<>();
        liveData.setValue(localSearch.searchGroups(keyword));
        return liveData;
    }
}
