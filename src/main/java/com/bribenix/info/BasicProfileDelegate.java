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

import unnamed.BasicProfileListener;
import unnamed.BasicProfileViewModel;

/**
 * Issues profile-edit requests and relays their results. Only the basic profile is observed
 * automatically; each update observer has to be started through its own method.
 */
public class BasicProfileDelegate extends ViewDelegate<BasicProfileViewModel, BasicProfileListener> implements BasicProfileContract.Delegate {

    public BasicProfileDelegate(BaseView view) {
        super(view);
    }

    @Override
    public void observe() {
        // Only the load is observed here, so update results reach the listener only if the
        // matching observeUpdate method is called.
        observeUserBasic();
    }

    @Override
    public void doUpdateAvatar(File file) {
        // The file is handed to the view model as is; the result comes back through
        // getAvatarUpdate.
        getViewModel().uploadAvatar(file);
    }

    @Override
    public void doUpdateNickname(String nickname) {
        // Each edit sends a one-field query, so only that field is submitted.
        NicknameQuery query = new NicknameQuery();
        query.nickname = nickname;
        getViewModel().submitNickname(query);
    }

    @Override
    public void doUpdateGender(String gender) {
        GenderQuery query = new GenderQuery();
        query.gender = gender;
        getViewModel().submitGender(query);
    }

    @Override
    public void doUpdateAddress(String address) {
        AddressQuery query = new AddressQuery();
        query.address = address;
        getViewModel().submitAddress(query);
    }

    @Override
    public void doUpdateCompany(String company) {
        CompanyQuery query = new CompanyQuery();
        query.company = company;
        getViewModel().submitCompany(query);
    }

    @Override
    public void doUpdatePosition(String position) {
        PositionQuery query = new PositionQuery();
        query.position = position;
        getViewModel().submitPosition(query);
    }

    @Override
    public void observeUserBasic() {
        // Results go to the listener only while one is attached; a result arriving without one is
        // not delivered.
        observeDefault(getViewModel().getUserBasic(), new BaseView.Callback<BasicPO>() {
            @Override
            public void onSuccess(BasicPO po) {
                if (viewListener != null) {
                    viewListener.onLoaded(po);
                }
            }
        });
    }

    @Override
    public void observeUpdateAvatar() {
        observeDefault(getViewModel().getAvatarUpdate(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    // Each update observer passes the returned user to onUpdated, which the
                    // activity currently ignores.
                    viewListener.onUpdated(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateNickname() {
        observeDefault(getViewModel().getNicknameUpdate(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdated(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateGender() {
        observeDefault(getViewModel().getGenderUpdate(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdated(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateAddress() {
        observeDefault(getViewModel().getAddressUpdate(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdated(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdateCompany() {
        observeDefault(getViewModel().getCompanyUpdate(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdated(dto.user);
                }
            }
        });
    }

    @Override
    public void observeUpdatePosition() {
        observeDefault(getViewModel().getPositionUpdate(), new BaseView.Callback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                if (viewListener != null) {
                    viewListener.onUpdated(dto.user);
                }
            }
        });
    }

}
