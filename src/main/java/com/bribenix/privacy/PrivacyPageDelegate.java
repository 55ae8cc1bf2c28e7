/*
 * Drives one privacy page whose mode comes from getAction() matched against ACTION_BASIC,
 * ACTION_DYNAMIC or ACTION_BLACKLIST. observe subscribes only to the view model's paged list and
 * replace result for that mode, pushes each page into the adapter, and opens contact details on
 * item click. doDelete sends the entry to the mode's replace call with false. An action matching
 * no constant observes no list and deletes nothing.
 */
package com.bribenix.privacy;

import android.view.View;

import com.bribenix.base.BasePageDelegate;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;

import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyViewModel;
import unnamed.ChatListManager;

/**
 * 隐私页，分为basic，dynamic，blacklist页.
 */
public class PrivacyPageDelegate extends BasePageDelegate<PrivacyViewModel, PrivacyPO, ViewListener> implements PrivacyPageContract.Delegate {

    /**
     * The three keys are distinct, so at most one of isBlacklist, isBasic and isDynamic is true. A
     * null action makes all three false, because equals is called on the constant.
     */
    public static final String ACTION_BASIC = "ACTION_BASIC";
    public static final String ACTION_DYNAMIC = "ACTION_DYNAMIC";
    public static final String ACTION_BLACKLIST = "ACTION_BLACKLIST";

    public PrivacyPageDelegate(BaseView baseView) {
        super(baseView);
    }

    @Override
    public boolean isBlacklist() {
        return ACTION_BLACKLIST.equals(getAction());
    }

    @Override
    public boolean isBasic() {
        return ACTION_BASIC.equals(getAction());
    }

    @Override
    public boolean isDynamic() {
        return ACTION_DYNAMIC.equals(getAction());
    }

    /**
     * Only the branch for the current mode subscribes. The item click listener is set in every
     * mode, including unknown ones.
     */
    @Override
    public void observe() {
        if (isBlacklist()) {
            // Each paged list the view model emits replaces the adapter's content through
            // submitList.
            observeDefault(getViewModel().pageBlacklist(), new BaseView.Callback<PagedList<PrivacyPO>>() {
                @Override
                public void onSuccess(PagedList<PrivacyPO> ret) {
                    getPageAdapter().submitList(ret);
                }
            });

            // Unlike the basic and dynamic branches, a successful blacklist replace also flags the
            // chat list for refresh.
            observeDefault(getViewModel().replaceBlacklist(false), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO baseDTO) {
                    ChatListManager.getInstance().setRefreshRequired(true);
                }
            });
        }

        if (isBasic()) {
            observeDefault(getViewModel().pageBasic(), new BaseView.Callback<PagedList<PrivacyPO>>() {
                @Override
                public void onSuccess(PagedList<PrivacyPO> ret) {
                    getPageAdapter().submitList(ret);
                }
            });

            // The result is observed with a null callback, so only observeDefault's own handling
            // applies.
            observeDefault(getViewModel().replaceBasic(false), null);
        }

        if (isDynamic()) {
            observeDefault(getViewModel().pageDynamic(), new BaseView.Callback<PagedList<PrivacyPO>>() {
                @Override
                public void onSuccess(PagedList<PrivacyPO> ret) {
                    getPageAdapter().submitList(ret);
                }
            });

            observeDefault(getViewModel().replaceDynamic(false), null);
        }

        getPageAdapter().setOnItemClickListener(new BasePageAdapter.OnItemClickListener<PrivacyPO>() {
            @Override
            public void onItemClick(BasePageAdapter<PrivacyPO> adapter, View itemView, int position) {
                // Guards against an empty adapter. getItem can still return null, which is checked
                // next.
                if (getPageAdapter().getItemCount() <= 0) return;

                PrivacyPO po = adapter.getItem(position);

                if (po != null) {
                    // The contact is identified by the entry's mqNumber.
                    ContactDetailActivity.start(bvContext(), po.mqNumber);
                }
            }
        });
    }

    /**
     * Deletes the focused item. A null focus makes the overload below return without effect.
     */
    @Override
    public void doDelete() {
        doDelete(getFocusedItem());
    }

    /**
     * Calls the current mode's replace with false and this single entry. Blacklist and basic take
     * an array of one, while dynamic takes the entry alone. A null entry or an unknown mode does
     * nothing.
     */
    @Override
    public void doDelete(PrivacyPO po) {
        if (po == null) {
            return;
        }

        if (isBlacklist()) {
            getViewModel().doReplaceBlacklist(false, new PrivacyPO[]{po});
        }

        if (isBasic()) {
            getViewModel().doReplaceBasic(false, new PrivacyPO[]{po});
        }

        if (isDynamic()) {
            getViewModel().doReplaceDynamic(false, po);
        }
    }
}
