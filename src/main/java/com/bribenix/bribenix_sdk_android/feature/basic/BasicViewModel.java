/*
 * View model of the basic module. Each profile update is requested through a do-method that stamps
 * the own number on the query and dispatches it under its action key. Observers read the matching
 * result LiveData, which maps each dispatched query to a repository call. The avatar runs in two
 * steps: a file upload whose result URL feeds a profile update. The own profile is a cached
 * repository stream.
 */
package com.bribenix.bribenix_sdk_android.feature.basic;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.query.info.AddressQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.AvatarQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.CompanyQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.GenderQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.PositionQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.io.File;

/**
 * basic模块的交互传递层
 */
public class BasicViewModel extends BaseViewModel implements BasicContract.ViewModel {

    /**
     * One repository per view model; each repository method call builds a new resource.
     */
    private final BasicRepository repository = new BasicRepository();


    public BasicViewModel(Application application) {
        super(application);
    }


    @Override
    public LiveData<Resource<String>> uploadAvatar() {
        return lazyTriggeredLD(BasicContract.ACTION_UPDATE_AVATAR, new Function<File, LiveData<Resource<String>>>() {
            @Override
            public LiveData<Resource<String>> apply(File avatarDir) {

                // Worked example: a file avatar.jpg taken at millis 1700000000000 gives serverPath
                // avatar_1700000000000.jpg. replace removes every ".jpg" in the name, not just the
                // suffix, and other extensions stay, so pic.png becomes pic.png_1700000000000.jpg.
                String localPath = avatarDir.getAbsolutePath();
                String currentMillis = String.valueOf(System.currentTimeMillis());
                String middle = avatarDir.getName().replace(".jpg", "");
                String serverPath = middle + "_" + currentMillis + ".jpg";

                return repository.uploadAvatar(localPath, serverPath);
            }
        });
    }


    @Override
    public LiveData<Resource<UserDTO>> updateAvatar() {
        // Not cached: each call wraps the shared upload LiveData in a new switchMap. apply runs
        // for every value the upload emits, so each upload state starts a new repository update
        // carrying that state, with its data as the avatar URL.
        return Transformations.switchMap(uploadAvatar(), new Function<Resource<String>, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(Resource<String> upResource) {

                AvatarQuery query = new AvatarQuery();
                query.avatarPath = upResource.data;  // 从上传请求中得到的URL地址
                // The own number is the value captured when this view model was built.
                query.mqNumber = getSelfMqNumber();

                return repository.updateAvatar(query, upResource);
            }
        });
    }

    @Override
    public void doUpdateAvatar(File avatarDir) {
        // The file goes into the trigger shared by uploadAvatar. Nothing uploads until
        // uploadAvatar or updateAvatar is observed, and then the latest dispatched file is used.
        dispatch(BasicContract.ACTION_UPDATE_AVATAR, avatarDir);
    }


    @Override
    public LiveData<Resource<UserDTO>> updateNickname() {
        // The result is created once per action key, so the function here is stored only on the
        // first call; later calls return the existing LiveData.
        return lazyTriggeredLD(BasicContract.ACTION_UPDATE_NICKNAME, new Function<NicknameQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(NicknameQuery query) {
                return repository.updateNickname(query);
            }
        });
    }

    @Override
    public void doUpdateNickname(NicknameQuery query) {
        // The caller's query object is changed in place, and a null query throws here before
        // anything is dispatched.
        query.mqNumber = getSelfMqNumber();
        dispatch(BasicContract.ACTION_UPDATE_NICKNAME, query);
    }


    @Override
    public LiveData<Resource<UserDTO>> updateGender() {
        return lazyTriggeredLD(BasicContract.ACTION_UPDATE_GENDER, new Function<GenderQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(GenderQuery query) {
                return repository.updateGender(query);
            }
        });
    }

    @Override
    public void doUpdateGender(GenderQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch(BasicContract.ACTION_UPDATE_GENDER, query);
    }


    @Override
    public LiveData<Resource<UserDTO>> updateCompany() {
        return lazyTriggeredLD(BasicContract.ACTION_UPDATE_COMPANY, new Function<CompanyQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(CompanyQuery query) {
                return repository.updateCompany(query);
            }
        });
    }

    @Override
    public void doUpdateCompany(CompanyQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch(BasicContract.ACTION_UPDATE_COMPANY, query);
    }


    @Override
    public LiveData<Resource<UserDTO>> updateAddress() {
        return lazyTriggeredLD(BasicContract.ACTION_UPDATE_ADDRESS, new Function<AddressQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(AddressQuery query) {
                return repository.updateAddress(query);
            }
        });
    }

    @Override
    public void doUpdateAddress(AddressQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch(BasicContract.ACTION_UPDATE_ADDRESS, query);
    }


    @Override
    public LiveData<Resource<UserDTO>> updatePosition() {
        return lazyTriggeredLD(BasicContract.ACTION_UPDATE_POSITION, new Function<PositionQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(PositionQuery query) {
                return repository.updatePosition(query);
            }
        });
    }

    @Override
    public void doUpdatePosition(PositionQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch(BasicContract.ACTION_UPDATE_POSITION, query);
    }


    @Override
    public LiveData<Resource<BasicPO>> oneSelf() {
        // repository.oneSelf runs on every call, but lazyLD keeps only the first returned LiveData
        // for ACTION_ONE.
        return lazyLD(BasicContract.ACTION_ONE, repository.oneSelf(getSelfMqNumber()));
    }
}
