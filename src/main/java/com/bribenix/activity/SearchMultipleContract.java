/*
 * Contract for the combined search screen: one Delegate call runs the search for a key, and the
 * public Listener receives the filled adapter and data through onLoad, then routes taps either to
 * a category's own search page or straight to one result's detail.
 */
package com.bribenix.activity;

import com.bribenix.adapter.SearchMultipleAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

public class SearchMultipleContract {
    public interface Listener extends ViewListener {
        void goContactSearch();

        void goContactDetail(String mqNumber);

        void goDynamicSearch();

        void goDynamicDetail(DynamicPO dynamic);

        void goGroupSearch();

        void goGroupDetail(GroupVO group);

        void goChatSearch();

        void goChatSearchDetail();

        void onLoad(SearchMultipleAdapter adapter, MultipleSearchVO searchData);
    }

    interface Delegate {
        void doMultipleSearch(String key);
    }
}
