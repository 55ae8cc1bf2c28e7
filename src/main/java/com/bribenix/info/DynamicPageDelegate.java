package com.bribenix.info;

import androidx.paging.PagedList;

import com.bribenix.base.BasePageDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.dynamic.DynamicViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.DeleteDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.DynamicDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.DeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;

/**
 * 我的动态页：列出自己的动态，可删除或置顶/取消置顶.
 */
public class DynamicPageDelegate extends BasePageDelegate<DynamicViewModel, DynamicPO, DynamicPageContract.Listener> implements DynamicPageContract.Delegate {

    public DynamicPageDelegate(BaseView bv) {
        super(bv);
    }

    @Override
    public void observe() {
        // Each new paged list replaces the adapter's list whole.
        observeDefault(getViewModel().pageSelf(), new BaseView.Callback<PagedList<DynamicPO>>() {
            @Override
            public void onSuccess(PagedList<DynamicPO> ret) {
                getPageAdapter().submitList(ret);
            }
        });

        // The repository writes each result into the local store, which the paged list reads, so
        // the list updates by itself; the listener is only told.
        observeDefault(getViewModel().deleteLD(), new BaseView.Callback<DeleteDTO>() {
            @Override
            public void onSuccess(DeleteDTO deleteDTO) {
                if (null != viewListener) {
                    viewListener.onDelete();
                }
            }
        });

        observeDefault(getViewModel().replaceLD(), new BaseView.Callback<DynamicDTO>() {
            @Override
            public void onSuccess(DynamicDTO dynamicDTO) {
                if (null != viewListener) {
                    // This class sends replaces only to flip the pin, hence onUpdateTop.
                    viewListener.onUpdateTop();
                }
            }
        });
    }

    @Override
    public void doUpdateTop() {
        // Acts on the focused item; a null focus makes doUpdateTop(po) return without action.
        doUpdateTop(getFocusedItem());
    }

    /**
     * Sends the dynamic back unchanged except for its pin state, which is flipped.
     */
    @Override
    public void doUpdateTop(DynamicPO dynamicPO) {
        if (dynamicPO == null) {
            return;
        }

        // Built from the dynamic itself, so the replace keeps its other fields.
        DynamicQuery query = new DynamicQuery(dynamicPO);
        // E.g. a pinned dynamic is sent with TOP_FALSE, and an unpinned one with TOP_TRUE.
        query.top = dynamicPO.isTop() ? DynamicPO.TOP_FALSE : DynamicPO.TOP_TRUE;
        getViewModel().doReplace(query);
    }

    @Override
    public void doDelete() {
        // Acts on the focused item; with none focused, nothing is sent.
        doDelete(getFocusedItem());
    }

    @Override
    public void doDelete(DynamicPO dynamicPO) {
        if (dynamicPO == null) {
            return;
        }

        DeleteQuery query = new DeleteQuery();
        // The query takes an array of ids, but this page deletes one at a time.
        query.ids = new long[]{dynamicPO.id};
        getViewModel().doDelete(query);
    }
}
