/*
 * Declares the basic module's action keys and the three layers that serve them. The view model
 * exposes one LiveData per action plus do-methods that push requests, the repository turns
 * requests into Resource-wrapped LiveData, and the local layer reads and writes the stored self
 * record. The action constants are the keys BaseViewModel uses for its trigger and result maps, so
 * each must stay unique.
 */
package com.bribenix.bribenix_sdk_android.feature.basic;

import androidx.lifecycle.LiveData;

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
 * basic模块的契约接口
 */
public class BasicContract {

    // =========================================================================================

    public static final String ACTION_ONE = "ACTION_ONE";

    // =========================================================================================

    public static final String ACTION_UPDATE_AVATAR = "ACTION_UPDATE_AVATAR";

    public static final String ACTION_UPDATE_NICKNAME = "ACTION_UPDATE_NICKNAME";

    public static final String ACTION_UPDATE_GENDER = "ACTION_UPDATE_GENDER";

    public static final String ACTION_UPDATE_COMPANY = "ACTION_UPDATE_COMPANY";

    public static final String ACTION_UPDATE_ADDRESS = "ACTION_UPDATE_ADDRESS";

    public static final String ACTION_UPDATE_POSITION = "ACTION_UPDATE_POSITION";

    // =========================================================================================

    interface ViewModel {

        /**
         * Result of the ACTION_ONE key; unlike the update results it has no do-method, since it is
         * built from the own number alone.
         */
        LiveData<Resource<BasicPO>> oneSelf();

        // =====================================================================================

        LiveData<Resource<String>> uploadAvatar();

        /**
         * Pushes a file into the ACTION_UPDATE_AVATAR trigger; uploadAvatar reacts to it first and
         * updateAvatar is chained after it.
         */
        void doUpdateAvatar(File avatarDir);

        // =====================================================================================

        LiveData<Resource<UserDTO>> updateAvatar();

        LiveData<Resource<UserDTO>> updateNickname();

        LiveData<Resource<UserDTO>> updateGender();

        LiveData<Resource<UserDTO>> updateCompany();

        LiveData<Resource<UserDTO>> updateAddress();

        LiveData<Resource<UserDTO>> updatePosition();

        // =====================================================================================

        void doUpdateNickname(NicknameQuery query);

        void doUpdateGender(GenderQuery query);

        void doUpdateCompany(CompanyQuery query);

        void doUpdateAddress(AddressQuery query);

        void doUpdatePosition(PositionQuery query);
    }

    interface Repository {

        // oneSelf
        LiveData<Resource<BasicPO>> oneSelf(String mqNumber);

        // updateAvatar
        LiveData<Resource<String>> uploadAvatar(String localPath, String serverPath);

        /**
         * Receives the upload Resource as well as the query whose avatar path was taken from that
         * Resource's data.
         */
        LiveData<Resource<UserDTO>> updateAvatar(AvatarQuery query, Resource<String> upResource);

        // updateNickname
        LiveData<Resource<UserDTO>> updateNickname(NicknameQuery query);

        // updateGender
        LiveData<Resource<UserDTO>> updateGender(GenderQuery query);

        // updateCompany
        LiveData<Resource<UserDTO>> updateCompany(CompanyQuery query);

        // updateAddress
        LiveData<Resource<UserDTO>> updateAddress(AddressQuery query);

        // updatePosition
        LiveData<Resource<UserDTO>> updatePosition(PositionQuery query);
    }

    interface Local {

        /**
         * The two oneSelf overloads split reading from writing: this one returns a LiveData of the
         * record for a number, and the next stores a record.
         */
        LiveData<BasicPO> oneSelf(String mqNumber);

        void oneSelf(BasicPO po);

        /**
         * Stores the user carried by an update response.
         */
        void update(UserDTO dto);
    }
}
