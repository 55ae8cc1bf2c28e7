/*
 * Implements the user account contract by wrapping each UserApiService call in an anonymous
 * NetworkResource and returning its asLiveData result. Parameters are captured as finals so
 * createCall can build the request. Only login, register and checkPassword override
 * saveCallResult, storing their responses through the shared AccountSessionManager; the other
 * calls leave the session store untouched. Both fields are created once in the constructor and
 * shared by every request.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.CheckPwdDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMobileDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.LoginDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.RegisterDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.ResetPwdDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.SmsCodeDTO;
import com.bribenix.bribenix_sdk_android.model.query.info.CheckSmsCodeQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.ResetPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.SetPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.FindPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.LoginQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.RegisterQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.UnRegisterQuery;

public class UserRepository implements UserRepositoryContract {

    /**
     * Service instance produced by ApiFactory for the UserApiService interface and used by every
     * createCall below.
     */
    public final UserApiService api;
    /**
     * Session store that is written only by the saveCallResult overrides.
     */
    public final AccountSessionManager cache;

    public UserRepository() {
        this.cache = new AccountSessionManager();
        this.api = ApiFactory.createService(UserApiService.class);
    }

    @Override
    public LiveData<Resource<SmsCodeDTO>> requestSmsCode(final String mobile) {
        // The mobile number is passed straight through, and since saveCallResult is not
        // overridden, the SmsCodeDTO is not stored.
        return new NetworkResource<SmsCodeDTO>() {
            @Override
            public Call2<SmsCodeDTO> createCall() {
                return api.requestSmsCode(mobile);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> unregister(final String mqNumber) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                // The query object is built inside createCall, so each call to createCall makes a
                // new UnRegisterQuery.
                UnRegisterQuery q = new UnRegisterQuery();
                q.mqNumber = mqNumber;
                return api.unregister(q);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> checkSmsCode(final CheckSmsCodeQuery q) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return api.checkSmsCode(q);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<FindMobileDTO>> findMobile(final String keyword) {
        return new NetworkResource<FindMobileDTO>() {
            @Override
            public Call2<FindMobileDTO> createCall() {
                return api.findMobile(keyword);
            }
        }.asLiveData();
    }

    /**
     * mobile and countryCode go to the API as separate arguments; neither is checked for null
     * here.
     */
    @Override
    public LiveData<Resource<FindMqDTO>> findMq(final String mobile, final String countryCode) {
        return new NetworkResource<FindMqDTO>() {
            @Override
            public Call2<FindMqDTO> createCall() {
                return api.findMq(mobile, countryCode);
            }
        }.asLiveData();
    }

    /**
     * Although this returns a UserDTO, nothing is saved to the session store, unlike login and
     * register.
     */
    @Override
    public LiveData<Resource<UserDTO>> setPassword(final SetPwdQuery q) {
        return new NetworkResource<UserDTO>() {
            @Override
            public Call2<UserDTO> createCall() {
                return api.setPassword(q);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> resetPassword(final ResetPwdQuery q) {
        return new NetworkResource<BaseDTO>() {
            @Override
            public Call2<BaseDTO> createCall() {
                return api.resetPassword(q);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<ResetPwdDTO>> findPassword(final FindPwdQuery q) {
        return new NetworkResource<ResetPwdDTO>() {
            @Override
            public Call2<ResetPwdDTO> createCall() {
                return api.findPassword(q);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<LoginDTO>> login(final LoginQuery q) {
        return new NetworkResource<LoginDTO>() {
            @Override
            public Call2<LoginDTO> createCall() {
                return api.login(q);
            }

            // Passes the LoginDTO to cache.saveLoginSession. Login, register and checkPassword are
            // the only methods here that write to the cache.
            @Override
            public void saveCallResult(LoginDTO obj) {
                cache.saveLoginSession(obj);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<RegisterDTO>> register(final RegisterQuery q) {
        return new NetworkResource<RegisterDTO>() {
            @Override
            public Call2<RegisterDTO> createCall() {
                return api.register(q);
            }

            // Registration uses saveRegisterSession, which is a separate save path from
            // saveLoginSession.
            @Override
            public void saveCallResult(RegisterDTO obj) {
                cache.saveRegisterSession(obj);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<CheckPwdDTO>> checkPassword(final String password) {
        return new NetworkResource<CheckPwdDTO>() {
            @Override
            public Call2<CheckPwdDTO> createCall() {
                return api.checkPassword(password);
            }

            // Hands the CheckPwdDTO to cache.saveHasPassword.
            @Override
            public void saveCallResult(CheckPwdDTO obj) {
                cache.saveHasPassword(obj);
            }
        }.asLiveData();
    }
}
