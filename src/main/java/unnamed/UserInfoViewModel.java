/*
 * Backs a user-profile screen. Each update method stamps its query with the number from
 * getSelfMqNumber and dispatches it under an action key. The matching Result method passes
 * lazyTriggeredLD, under the same key, a function that turns a dispatched query into the
 * repository's LiveData. The avatar flow has two stages: updateAvatar dispatches a File,
 * uploadAvatarResult uploads it under a timestamped name, and updateAvatarResult switch-maps each
 * upload result into a profile update carrying the uploaded path. getBasicInfo loads the basic
 * profile for the same number.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.query.info.AddressQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.AvatarQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.CompanyQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.GenderQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.PositionQuery;

import java.io.File;

/**
 * 用户信息 VM
 */
public class UserInfoViewModel extends BaseChatViewModel implements UserInfoActions {

    /**
     * A single repository instance per view model, shared by all result functions.
     */
    public final UserRemoteRepository userRepository = new UserRemoteRepository();

    public UserInfoViewModel(Application application) {
        super(application);
    }

    /**
     * The raw File is dispatched without a number; the number is added later in
     * updateAvatarResult.
     */
    public void updateAvatar(File file) {
        dispatch("ACTION_UPDATE_AVATAR", file);
    }

    public void updateNickname(NicknameQuery query) {
        // The number is filled in here, so callers need not set it, and any value they did set is
        // overwritten.
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_NICKNAME", query);
    }

    public void updateGender(GenderQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_GENDER", query);
    }

    public void updateCompany(CompanyQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_COMPANY", query);
    }

    public void updateAddress(AddressQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_ADDRESS", query);
    }

    public void updatePosition(PositionQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_POSITION", query);
    }

    public LiveData<Resource<UserDTO>> updateAddressResult() {
        return lazyTriggeredLD("ACTION_UPDATE_ADDRESS", new Function<AddressQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(AddressQuery addressQuery) {
                return userRepository.updateAddress(addressQuery);
            }
        });
    }

    public LiveData<Resource<UserDTO>> updateAvatarResult() {
        // Every emission of the upload result is mapped to a profile update, and the repository
        // receives the upload resource itself along with the query.
        return Transformations.switchMap(uploadAvatarResult(), new Function<Resource<String>, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(Resource<String> stringResource) {
                AvatarQuery query = new AvatarQuery();
                query.avatarPath = stringResource.data;
                query.mqNumber = getSelfMqNumber();
                return userRepository.updateAvatar(query, stringResource);
            }
        });
    }

    public LiveData<Resource<UserDTO>> updateCompanyResult() {
        return lazyTriggeredLD("ACTION_UPDATE_COMPANY", new Function<CompanyQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(CompanyQuery companyQuery) {
                return userRepository.updateCompany(companyQuery);
            }
        });
    }

    public LiveData<Resource<UserDTO>> updateGenderResult() {
        return lazyTriggeredLD("ACTION_UPDATE_GENDER", new Function<GenderQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(GenderQuery genderQuery) {
                return userRepository.updateGender(genderQuery);
            }
        });
    }

    public LiveData<Resource<UserDTO>> updateNicknameResult() {
        return lazyTriggeredLD("ACTION_UPDATE_NICKNAME", new Function<NicknameQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(NicknameQuery nicknameQuery) {
                return userRepository.updateNickname(nicknameQuery);
            }
        });
    }

    public LiveData<Resource<UserDTO>> updatePositionResult() {
        return lazyTriggeredLD("ACTION_UPDATE_POSITION", new Function<PositionQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(PositionQuery positionQuery) {
                return userRepository.updatePosition(positionQuery);
            }
        });
    }

    public LiveData<Resource<String>> uploadAvatarResult() {
        return lazyTriggeredLD("ACTION_UPDATE_AVATAR", new Function<File, LiveData<Resource<String>>>() {
            @Override
            public LiveData<Resource<String>> apply(File file) {
                String filePath = file.getAbsolutePath();
                String fileName = file.getName();
                // Builds an upload name from the file name. For example, photo.jpg at millis 1234
                // becomes photo_1234.jpg, while photo.png becomes photo.png_1234.jpg, because only
                // .jpg is stripped and .jpg is always appended.
                fileName = fileName.replace(".jpg", "");
                fileName = fileName + "_" + System.currentTimeMillis() + ".jpg";

                return userRepository.uploadAvatar(filePath, fileName);
            }
        });
    }

    public LiveData<Resource<BasicPO>> getBasicInfo() {
        // Unlike the update results, loadBasicInfo is invoked here as an argument each time
        // getBasicInfo is called, and lazyLD receives its LiveData under the key ACTION_ONE.
        return lazyLD("ACTION_ONE", userRepository.loadBasicInfo(getSelfMqNumber()));
    }
}
