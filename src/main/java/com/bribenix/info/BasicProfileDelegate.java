/*
 * Turns profile edits into query objects for the basic view model and relays its results to the
 * view listener. observe subscribes only to the user's basic data, passing each BasicPO to onLoad.
 * Each doUpdate method wraps one value in its query type and calls the matching view model method;
 * each observeUpdate method watches one result and passes the returned user to onUpdateBasic,
 * taking effect only once it is called.
 */
package com.bribenix.info;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.query.info.AddressQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.CompanyQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.GenderQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.PositionQuery;

import java.io.File;

import com.bribenix.bribenix_sdk_android.feature.basic.BasicViewModel;

public class BasicProfileDelegate extends ViewDelegate<BasicViewModel, BasicProfileContract.Listener> implements BasicProfileContract.Delegate {

    public BasicProfileDelegate(BaseView view) {
        super(view);
    }

    @Override
    public void observe() {
        // Only the basic-data source is observed here; the update observers are subscribed only
        // when a caller invokes them.
        observeUserBasic();
    }

    @Override
    public void doUpdateAvatar(File file) {
        // The file is handed to the view model as is; the result comes back through
        // updateAvatar.
        getViewModel().doUpdateAvatar(file);
    }

    @Override
    public void doUpdateNickname(String nickname) {
        NicknameQuery query = new NicknameQuery();
        // The value is copied into the query unchanged, with no trimming or empty check in this
        // class.
        query.nickname = nickname;
        getViewModel().doUpdateNickname(query);
    }

    @Override
    public void doUpdateGender(String gender) {
        GenderQuery query = new GenderQuery();
        // Gender travels as a plain string, exactly as the caller supplies it.
        query.gender = gender;
        getViewModel().doUpdateGender(query);
    }

    @Override
    public void doUpdateAddress(String address) {
        AddressQuery query = new AddressQuery();
        query.address = address;
        getViewModel().doUpdateAddress(query);
    }

    @Override
    public void doUpdateCompany(String company) {
        CompanyQuery query = new CompanyQuery();
        query.company = company;
        getViewModel().doUpdateCompany(query);
    }

    /**
     * No row in the profile screen's click handling leads here, but the method is part of the
     * delegate contract.
     */
    @Override
    public void doUpdatePosition(String position) {
        PositionQuery query = new PositionQuery();
        query.position = position;
        getViewModel().doUpdatePosition(query);
    }

    @Override
    public void observeUserBasic() {
        // Each emitted BasicPO goes to onLoad while a listener is attached; with none, the value
        // is dropped.
        observeDefault(getViewModel().oneSelf(), new BaseView.Callback<BasicPO>() {
            @Override
            public void onSuccess(BasicPO po) {
                if (viewListener != null) {
                    viewListener.onLoad(po);
                }
            }
        });
    }

    @Override
    public void observeUpdateAvatar() {
        // Subscribes to the avatar upload result that doUpdateAvatar triggers.
        observeDefault(getViewModel().updateAvatar(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    // Each update observer passes the returned user to onUpdateBasic, which the
                    // activity currently ignores.
                    viewListener.onUpdateBasic(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateNickname() {
        // Same pattern as the avatar observer, for the nickname update result.
        observeDefault(getViewModel().updateNickname(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdateBasic(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateGender() {
        // Gender update result, forwarded the same way.
        observeDefault(getViewModel().updateGender(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdateBasic(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateAddress() {
        // Address update result, forwarded the same way.
        observeDefault(getViewModel().updateAddress(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdateBasic(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateCompany() {
        // Company update result, forwarded the same way.
        observeDefault(getViewModel().updateCompany(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdateBasic(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdatePosition() {
        // Position update result, forwarded the same way as the others.
        observeDefault(getViewModel().updatePosition(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdateBasic(dto.user);
                }
            }
        });
    }

}
