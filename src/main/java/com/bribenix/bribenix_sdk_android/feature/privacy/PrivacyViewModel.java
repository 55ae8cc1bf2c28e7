/*
 * Connects the UI to PrivacyRepository through BaseViewModel's helpers, which store LiveData under
 * string action names. Each mutation is a pair: a getter registers a function under an action name
 * with lazyTriggeredLD, and the matching do method dispatches input under the same name. Only the
 * shared string links the two methods, so a renamed key on one side breaks that pair. Reads wrap a
 * repository LiveData with lazyLD. The owner number comes from getSelfMqNumber() everywhere except
 * onePrivacy and getProfile, which use the caller's number, and updateProfile, which reads
 * MqConfig.
 */
package com.bribenix.bribenix_sdk_android.feature.privacy;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.ProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.ProfileQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class PrivacyViewModel extends BaseViewModel implements PrivacyContract.ViewModel {
    /**
     * One repository per ViewModel; each method below asks it for a new resource, so every
     * registration or read builds its own request.
     */
    private final PrivacyRepository repository = new PrivacyRepository();

    public PrivacyViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<Resource<PrivacyDTO>> replaceBasicSelf() {
        // Registers the observable for ACTION_UPDATE_BASIC_SELF; a query dispatched under that key
        // by doReplaceBasicSelf is passed to repository.replaceBasicSelf.
        return lazyTriggeredLD("ACTION_UPDATE_BASIC_SELF", new Function<PrivacySelfQuery, LiveData<Resource<PrivacyDTO>>>() {
            @Override
            public LiveData<Resource<PrivacyDTO>> apply(PrivacySelfQuery query) {
                return repository.replaceBasicSelf(query);
            }
        });
    }

    @Override
    public void doReplaceBasicSelf(PrivacySelfQuery query) {
        // Overwrites mqNumber on the caller's query object with the current user's number before
        // dispatch, so any value the caller set there is replaced.
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_BASIC_SELF", query);
    }

    @Override
    public LiveData<Resource<PrivacyDTO>> replaceDynamicSelf() {
        // Registers ACTION_UPDATE_DYNAMIC_SELF; each query that doReplaceDynamicSelf dispatches
        // under that key goes to repository.replaceDynamicSelf.
        return lazyTriggeredLD("ACTION_UPDATE_DYNAMIC_SELF", new Function<PrivacySelfQuery, LiveData<Resource<PrivacyDTO>>>() {
            @Override
            public LiveData<Resource<PrivacyDTO>> apply(PrivacySelfQuery query) {
                return repository.replaceDynamicSelf(query);
            }
        });
    }

    @Override
    public void doReplaceDynamicSelf(PrivacySelfQuery query) {
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_DYNAMIC_SELF", query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> insertBlacklist(String mqNumber) {
        // The owner passed to the repository is getSelfMqNumber(), read when input arrives, and
        // the entries are the PrivacyPO[] dispatched by doInsertBlacklist; true selects the insert
        // endpoint and the local insert.
        return lazyTriggeredLD("ACTION_INSERT_BLACKLIST", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                return repository.replaceBlacklist(getSelfMqNumber(), true, input);
            }
        });
    }

    @Override
    public void doInsertBlacklist(PrivacyPO... pos) {
        // The cast hands the array itself over as the payload that the ACTION_INSERT_BLACKLIST
        // function receives as PrivacyPO[].
        dispatch("ACTION_INSERT_BLACKLIST", (Object[]) pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> insertBasic(String mqNumber, PrivacyPO... pos) {
        return lazyTriggeredLD("ACTION_INSERT_BASIC", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                // The pos passed to insertBasic are not forwarded; the entries sent come only from
                // the array dispatched by doInsertBasic, and true selects replaceBasic's insert
                // branch.
                return repository.replaceBasic(getSelfMqNumber(), true, input);
            }
        });
    }

    @Override
    public void doInsertBasic(PrivacyPO... pos) {
        dispatch("ACTION_INSERT_BASIC", (Object[]) pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> insertDynamic(String mqNumber, PrivacyPO... pos) {
        return lazyTriggeredLD("ACTION_INSERT_DYNAMIC", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                // Same as insertBasic for the dynamic list: true routes the dispatched entries to
                // replaceDynamic's insert branch.
                return repository.replaceDynamic(getSelfMqNumber(), true, input);
            }
        });
    }

    @Override
    public void doInsertDynamic(PrivacyPO... pos) {
        dispatch("ACTION_INSERT_DYNAMIC", (Object[]) pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> deleteBlacklist(String mqNumber, PrivacyPO... pos) {
        return lazyTriggeredLD("ACTION_DELETE_BLACKLIST", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                // false sends the dispatched entries to deleteBlacklist on the server and passes
                // false to the local store.
                return repository.replaceBlacklist(getSelfMqNumber(), false, input);
            }
        });
    }

    @Override
    public void doDeleteBlacklist(PrivacyPO... pos) {
        dispatch("ACTION_DELETE_BLACKLIST", (Object[]) pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> deleteBasic(String mqNumber, PrivacyPO... pos) {
        return lazyTriggeredLD("ACTION_DELETE_BASIC", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                // false routes the dispatched entries to deleteBasic and to the local basic
                // removal.
                return repository.replaceBasic(getSelfMqNumber(), false, input);
            }
        });
    }

    @Override
    public void doDeleteBasic(PrivacyPO... pos) {
        dispatch("ACTION_DELETE_BASIC", (Object[]) pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> deleteDynamic(String mqNumber, PrivacyPO... pos) {
        return lazyTriggeredLD("ACTION_DELETE_DYNAMIC", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                // false routes the dispatched entries to deleteDynamic and to the local dynamic
                // removal.
                return repository.replaceDynamic(getSelfMqNumber(), false, input);
            }
        });
    }

    @Override
    public void doDeleteDynamic(PrivacyPO... pos) {
        dispatch("ACTION_DELETE_DYNAMIC", (Object[]) pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> replaceBlacklist(boolean isInsert, PrivacyPO... po) {
        // Whichever input is fixed at registration, the dispatch must supply the other. With
        // entries given here, they are captured and the dispatched Boolean picks insert or delete;
        // with none, isInsert is captured and the dispatched array supplies the entries. Example:
        // replaceBlacklist(true, a) then doReplaceBlacklist(false) calls
        // repository.replaceBlacklist(self, false, [a]), a deletion.
        if (po.length > 0) {
            return lazyTriggeredLD("ACTION_UPDATE_BLACKLIST", new Function<Boolean, LiveData<Resource<BaseDTO>>>() {
                @Override
                public LiveData<Resource<BaseDTO>> apply(Boolean input) {
                    return repository.replaceBlacklist(getSelfMqNumber(), input, po);
                }
            });
        } else {
            return lazyTriggeredLD("ACTION_UPDATE_BLACKLIST", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                @Override
                public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                    return repository.replaceBlacklist(getSelfMqNumber(), isInsert, input);
                }
            });
        }
    }

    @Override
    public void doReplaceBlacklist(boolean isInsert, PrivacyPO... pos) {
        // An empty pos dispatches the Boolean and a non-empty pos dispatches the array, matching
        // the branch replaceBlacklist chose: with entries fixed at registration the dispatch
        // carries no entries, and the reverse.
        dispatch("ACTION_UPDATE_BLACKLIST", pos.length <= 0 ? isInsert : pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> replaceBasic(boolean isInsert, PrivacyPO... po) {
        // Same two-branch registration as replaceBlacklist, routed to repository.replaceBasic.
        if (po.length > 0) {
            return lazyTriggeredLD("ACTION_UPDATE_BASIC", new Function<Boolean, LiveData<Resource<BaseDTO>>>() {
                @Override
                public LiveData<Resource<BaseDTO>> apply(Boolean input) {
                    return repository.replaceBasic(getSelfMqNumber(), input, po);
                }
            });
        } else {
            return lazyTriggeredLD("ACTION_UPDATE_BASIC", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                @Override
                public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                    return repository.replaceBasic(getSelfMqNumber(), isInsert, input);
                }
            });
        }
    }

    @Override
    public void doReplaceBasic(boolean isInsert, PrivacyPO... pos) {
        // Dispatches the Boolean when no entries are given and the array otherwise, mirroring the
        // branch replaceBasic registered.
        dispatch("ACTION_UPDATE_BASIC", pos.length <= 0 ? isInsert : pos);
    }

    @Override
    public LiveData<Resource<BaseDTO>> replaceDynamic(boolean isInsert, PrivacyPO... po) {
        // Same two-branch registration as replaceBlacklist, routed to repository.replaceDynamic.
        if (po.length > 0) {
            return lazyTriggeredLD("ACTION_UPDATE_DYNAMIC", new Function<Boolean, LiveData<Resource<BaseDTO>>>() {
                @Override
                public LiveData<Resource<BaseDTO>> apply(Boolean input) {
                    return repository.replaceDynamic(getSelfMqNumber(), input, po);
                }
            });
        } else {
            return lazyTriggeredLD("ACTION_UPDATE_DYNAMIC", new Function<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                @Override
                public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] input) {
                    return repository.replaceDynamic(getSelfMqNumber(), isInsert, input);
                }
            });
        }
    }

    @Override
    public void doReplaceDynamic(boolean isInsert, PrivacyPO... pos) {
        // Dispatches the Boolean when no entries are given and the array otherwise, mirroring the
        // branch replaceDynamic registered.
        dispatch("ACTION_UPDATE_DYNAMIC", pos.length <= 0 ? isInsert : pos);
    }

    @Override
    public LiveData<Resource<PagedList<PrivacyPO>>> pageBlacklist() {
        // The repository resource is built on every call, because Java evaluates the argument
        // before lazyLD receives it; each page holds 40 items.
        return lazyLD("ACTION_PAGE_BLACKLIST", repository.pageBlacklist(getSelfMqNumber(), 40));
    }

    @Override
    public LiveData<Resource<PagedList<PrivacyPO>>> pageBasic() {
        return lazyLD("ACTION_PAGE_BASIC", repository.pageBasic(getSelfMqNumber(), 40));
    }

    @Override
    public LiveData<Resource<PagedList<PrivacyPO>>> pageDynamic() {
        return lazyLD("ACTION_PAGE_DYNAMIC", repository.pageDynamic(getSelfMqNumber(), 40));
    }

    @Override
    public LiveData<Resource<PrivacyDTO>> oneSelf() {
        // Reads the current user's own privacy settings; the repository stores nothing locally for
        // this read.
        return lazyLD("ACTION_ONE_SELF", repository.oneSelf(getSelfMqNumber()));
    }

    @Override
    public LiveData<Resource<PrivacyPO>> oneContact(ContactPO po) {
        // po must be non-null because the repository reads its mqNumber when building the request.
        return lazyLD("ACTION_ONE_CONTACT", repository.oneContact(getSelfMqNumber(), po));
    }

    @Override
    public LiveData<PrivacyPO> onePrivacy(String mqNumber) {
        // Local-only read keyed by the given number rather than the current user's.
        return lazyLD("ACTION_ONE_CONTACT_PRIVACY", repository.onePrivacy(mqNumber));
    }

    @Override
    public LiveData<Resource<ProfileDTO>> getProfile(String mqNumber) {
        // Uses the caller's number; a non-null profile in the response is copied into MqConfig by
        // the repository.
        return lazyLD("ACTION_GET_PROFILE", repository.getProfile(mqNumber));
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateProfile() {
        // The query is filled from MqConfig when this method runs, so later MqConfig changes are
        // not in this query object.
        final ProfileQuery profileQuery = new ProfileQuery();
        profileQuery.mqNumber = MqConfig.getMqNumberNotNull();
        profileQuery.data = MqConfig.getUserProfileStr();
        return lazyLD("ACTION_UPDATE_PROFILE", repository.updateProfile(profileQuery));
    }
}
