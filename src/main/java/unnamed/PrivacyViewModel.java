/*
 * Privacy settings view model that pairs dispatch calls with lazily built LiveData streams under
 * shared action keys, whose trigger functions call PrivacyRepository with the current user's
 * number from getSelfMqNumber or with a query already stamped with it. For basic, dynamic and
 * blacklist updates, the dispatch side sends a Boolean when no items are given and the item array
 * otherwise. The matching LiveData side captures one of the two values and registers a
 * TriggerFunction for the other. Insert and delete both end in updateBlacklist, with true and
 * false, and paging and single fetches use lazyLD.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;

public class PrivacyViewModel extends BaseChatViewModel implements PrivacyContract {
    /**
     * Built once per view model; the anonymous trigger functions reach it through getRepository.
     */
    public final PrivacyRepository repository;

    public PrivacyViewModel(Application application) {
        super(application);
        repository = new PrivacyRepository();
    }

    /**
     * Static accessor used by the anonymous TriggerFunction classes below.
     */
    public static PrivacyRepository getRepository(PrivacyViewModel viewModel) {
        return viewModel.repository;
    }

    public void updateDynamicSelf(final PrivacySelfQuery query) {
        // The number is written into the caller's own query object, so the query passed in is
        // changed before it is dispatched.
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_DYNAMIC_SELF", query);
    }

    public void dispatchUpdateDynamic(boolean publicity, final PrivacyPO... items) {
        // With no items only the Boolean is sent, otherwise only the array; for example
        // dispatchUpdateDynamic(true) sends true, while dispatchUpdateDynamic(false, a, b) sends
        // {a, b} and the false is dropped.
        dispatch("ACTION_UPDATE_DYNAMIC",
                items.length <= 0 ? publicity : items);
    }

    public LiveData<Resource<BaseDTO>> updateBasic(
            final boolean publicity, final PrivacyPO... items) {
        // With items, the items are captured and the trigger takes the Boolean that
        // dispatchUpdateBasic sends when it has no items; without items, the publicity flag is
        // captured and the trigger takes an item array. Example: observe updateBasic(false, a),
        // then dispatchUpdateBasic(true) pairs with a call to updateBasic(self, true, {a}).
        if (items.length > 0) {
            return lazyTriggeredLD(
                    "ACTION_UPDATE_BASIC",
                    new TriggerFunction<Boolean, LiveData<Resource<BaseDTO>>>() {
                        @java.lang.Override
                        public LiveData<Resource<BaseDTO>> apply(final Boolean publicity) {
                            // getSelfMqNumber is read when the trigger fires, not when the
                            // LiveData is built.
                            return getRepository(PrivacyViewModel.this)
                                    .updateBasic(getSelfMqNumber(), publicity, items);
                        }
                    });
        } else {
            return lazyTriggeredLD(
                    "ACTION_UPDATE_BASIC",
                    new TriggerFunction<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                        @java.lang.Override
                        public LiveData<Resource<BaseDTO>> apply(final PrivacyPO[] items) {
                            return getRepository(PrivacyViewModel.this)
                                    .updateBasic(getSelfMqNumber(), publicity, items);
                        }
                    });

        }
    }

    /**
     * Serves the queries that updateBasicSelf dispatches, which already carry the self number, by
     * passing them unchanged to the repository's updateBasicSelf.
     */
    public LiveData<Resource<PrivacyDTO>> fetchBasicSelf() {
        return lazyTriggeredLD("ACTION_UPDATE_BASIC_SELF",
                new TriggerFunction<PrivacySelfQuery, LiveData<Resource<PrivacyDTO>>>() {
                    @java.lang.Override
                    public LiveData<Resource<PrivacyDTO>> apply(final PrivacySelfQuery query) {
                        return getRepository(PrivacyViewModel.this).updateBasicSelf(query);
                    }
                });
    }

    /**
     * Counterpart for the queries from updateDynamicSelf, handed to the repository's
     * updateDynamicSelf.
     */
    public LiveData<Resource<PrivacyDTO>> fetchDynamicSelf() {
        return lazyTriggeredLD("ACTION_UPDATE_DYNAMIC_SELF",
                new TriggerFunction<PrivacySelfQuery, LiveData<Resource<PrivacyDTO>>>() {
                    @java.lang.Override
                    public LiveData<Resource<PrivacyDTO>> apply(final PrivacySelfQuery query) {
                        return getRepository(PrivacyViewModel.this).updateDynamicSelf(query);
                    }
                });
    }

    public void updateBasicSelf(final PrivacySelfQuery query) {
        // Stamps the query in place as updateDynamicSelf does, under the key that fetchBasicSelf
        // reads.
        query.mqNumber = getSelfMqNumber();
        dispatch("ACTION_UPDATE_BASIC_SELF", query);
    }

    public LiveData<Resource<Page<PrivacyPO>>> pageBlacklist() {
        // The argument expression runs on every call, so a new repository LiveData is built before
        // lazyLD sees the key.
        return lazyLD("ACTION_PAGE_BLACKLIST", repository
                .pageBlacklist(getSelfMqNumber(), 40));
    }

    public LiveData<Resource<BaseDTO>> updateBlacklist(
            final boolean enabled, final PrivacyPO... privacyPO) {
        // Same capture rule as updateBasic, with enabled in place of publicity; pairs with
        // dispatchUpdateBlacklist.
        if (privacyPO.length > 0) {
            return lazyTriggeredLD(
                    "ACTION_UPDATE_BLACKLIST",
                    new TriggerFunction<Boolean, LiveData<Resource<BaseDTO>>>() {
                        @java.lang.Override
                        public LiveData<Resource<BaseDTO>> apply(final Boolean enabled) {
                            return getRepository(PrivacyViewModel.this)
                                    .updateBlacklist(getSelfMqNumber(), enabled, privacyPO);
                        }
                    });
        } else {
            return lazyTriggeredLD(
                    "ACTION_UPDATE_BLACKLIST",
                    new TriggerFunction<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                        @java.lang.Override
                        public LiveData<Resource<BaseDTO>> apply(
                                final PrivacyPO[] privacyPO) {
                            return getRepository(PrivacyViewModel.this)
                                    .updateBlacklist(getSelfMqNumber(), enabled, privacyPO);
                        }
                    });

        }
    }

    public LiveData<Resource<BaseDTO>> updateDynamic(
            final boolean enabled, final PrivacyPO... privacyPO) {
        // Same capture rule for the dynamic key; pairs with dispatchUpdateDynamic.
        if (privacyPO.length > 0) {
            return lazyTriggeredLD(
                    "ACTION_UPDATE_DYNAMIC",
                    new TriggerFunction<Boolean, LiveData<Resource<BaseDTO>>>() {
                        @java.lang.Override
                        public LiveData<Resource<BaseDTO>> apply(Boolean enabled) {
                            return getRepository(PrivacyViewModel.this)
                                    .updateDynamic(getSelfMqNumber(), enabled, privacyPO);
                        }
                    });
        } else {
            return lazyTriggeredLD(
                    "ACTION_UPDATE_DYNAMIC",
                    new TriggerFunction<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                        @java.lang.Override
                        public LiveData<Resource<BaseDTO>> apply(PrivacyPO[] items) {
                            return getRepository(PrivacyViewModel.this)
                                    .updateDynamic(getSelfMqNumber(), enabled, items);
                        }
                    });

        }
    }

    public void dispatchInsertBlacklist(final PrivacyPO... items) {
        // Sends the array even when it is empty, unlike the update dispatchers, because the insert
        // trigger takes only an item array.
        dispatch("ACTION_INSERT_BLACKLIST", items);
    }

    public LiveData<Resource<BaseDTO>> insertBlacklistLive(
            final String actionKey) {
        return lazyTriggeredLD(
                "ACTION_INSERT_BLACKLIST",
                new TriggerFunction<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                    @java.lang.Override
                    public LiveData<Resource<BaseDTO>> apply(final PrivacyPO[] items) {
                        // Inserting is an updateBlacklist call with true for the dispatched items,
                        // the counterpart of the false used for deletion.
                        return getRepository(PrivacyViewModel.this)
                                .updateBlacklist(getSelfMqNumber(), true, items);
                    }
                });
    }

    public void dispatchUpdateBlacklist(boolean enabled, final PrivacyPO... items) {
        // Same Boolean-or-array rule as dispatchUpdateDynamic, paired with updateBlacklist.
        dispatch("ACTION_UPDATE_BLACKLIST",
                items.length <= 0 ? enabled : items);
    }

    public LiveData<Resource<Page<PrivacyPO>>> pageDynamic() {
        return lazyLD("ACTION_PAGE_DYNAMIC", repository
                .pageDynamic(getSelfMqNumber(), 40));
    }

    public LiveData<Resource<BaseDTO>> deleteBlacklist(
            final String actionKey, final PrivacyPO... privacyPO) {
        return lazyTriggeredLD(
                "ACTION_DELETE_BLACKLIST",
                new TriggerFunction<PrivacyPO[], LiveData<Resource<BaseDTO>>>() {
                    @java.lang.Override
                    public LiveData<Resource<BaseDTO>> apply(final PrivacyPO[] privacyPO) {
                        // Deleting is an updateBlacklist call with false for the items that
                        // dispatchDeleteBlacklist sent.
                        return getRepository(PrivacyViewModel.this)
                                .updateBlacklist(getSelfMqNumber(), false, privacyPO);
                    }
                });
    }

    public LiveData<Resource<Page<PrivacyPO>>> pageBasic() {
        return lazyLD("ACTION_PAGE_BASIC", repository
                .pageBasic(getSelfMqNumber(), 40));
    }

    public void dispatchDeleteBlacklist(final PrivacyPO... items) {
        // Like dispatchInsertBlacklist, this always sends the array.
        dispatch("ACTION_DELETE_BLACKLIST", items);
    }

    public void dispatchUpdateBasic(boolean enabled, final PrivacyPO... items) {
        // Same Boolean-or-array rule, paired with updateBasic.
        dispatch("ACTION_UPDATE_BASIC",
                items.length <= 0 ? enabled : items);
    }

    public LiveData<Resource<PrivacyDTO>> fetchSelf() {
        // As with the page methods, the repository LiveData is built at call time and handed to
        // lazyLD under a fixed key.
        return lazyLD("ACTION_ONE_SELF", repository
                .fetchSelf(getSelfMqNumber()));
    }

    public LiveData<PrivacyPO> fetchContactPrivacy(final String mqNumber) {
        // Uses the number the caller gives instead of the self number, and yields PrivacyPO
        // without a Resource wrapper.
        return lazyLD("ACTION_ONE_CONTACT_PRIVACY", repository.fetchContactPrivacy(mqNumber));
    }

    public LiveData<Resource<PrivacyPO>> fetchContact(final ContactPO item) {
        // Unlike fetchContactPrivacy, this passes the self number along with the whole ContactPO.
        return lazyLD("ACTION_ONE_CONTACT", repository.fetchContact(getSelfMqNumber(), item));
    }
}
