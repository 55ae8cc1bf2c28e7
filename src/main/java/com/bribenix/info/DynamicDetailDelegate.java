package com.bribenix.info;

import android.text.TextUtils;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.feature.dynamic.DynamicViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.info.DynamicDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.info.DynamicQuery;

/**
 * One dynamic on DynamicDetailActivity: the dynamic comes from the screen's ARG_DYNAMIC extra (none
 * when it is written anew), it is editable unless the screen is read-only, and it is saved through
 * the view model's replace.
 */
public class DynamicDetailDelegate extends ViewDelegate<DynamicViewModel, DynamicDetailContract.Listener> implements DynamicDetailContract.Delegate {

    public DynamicDetailDelegate(BaseView view) {
        super(view);
    }

    @Override
    public void observe() {
        observeDefault(getViewModel().replaceLD(), new BaseView.Callback<DynamicDTO>() {
            @Override
            public void onSuccess(DynamicDTO dto) {
                if (null != viewListener) {
                    // The listener gets the saved dynamic from dto.sns.
                    viewListener.onReplaceDynamic(dto.sns);
                }
            }
        });
    }

    @Override
    public boolean isEditable() {
        // Every action but read-only allows editing, a missing action included.
        return !DynamicDetailActivity.ACTION_READ_ONLY.equals(getAction());
    }

    /**
     * Sends the dynamic with the new title and pin state; a missing id makes a new one.
     */
    @Override
    public void doReplaceDynamic(String id, String updatedTitle, boolean updatedTop) {
        DynamicPO dynamicPO = getDynamicPo();
        // Starts from the stored dynamic when there is one; id, title and top are then set here.
        DynamicQuery query = dynamicPO == null ? new DynamicQuery() : new DynamicQuery(dynamicPO);
        // A null or empty id becomes 0, the id sent for a new dynamic; a non-numeric id throws
        // NumberFormatException.
        query.id = TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        query.title = updatedTitle;
        query.top = updatedTop ? DynamicPO.TOP_TRUE : DynamicPO.TOP_FALSE;
        getViewModel().doReplace(query);
    }

    @Override
    public DynamicPO getDynamicPo() {
        // Null when the screen was opened with startCreate.
        return getBundle().getParcelable(DynamicDetailActivity.ARG_DYNAMIC);
    }
}
