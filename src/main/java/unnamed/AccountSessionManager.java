/*
 * Stores the session returned by login or registration and then announces it. Each save first
 * calls AppDatabase.clearInstance. It then writes the token, push URL, broker id and subscribers
 * to AppPreferences and saves the MQ number. The user is stored twice in one transaction: as a
 * ContactPO through the contact DAO and as a basic record. A LoginEvent is passed to cc1.d().b
 * only after all of these writes, so anything reacting to it sees the new session.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dao.ContactDao;
import com.bribenix.bribenix_sdk_android.model.dto.user.CheckPwdDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.LoginDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.RegisterDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

public class AccountSessionManager implements AccountSessionService {

    @Override
    public void saveLoginSession(final LoginDTO dto) {
        // This call comes before any preference or database write, so every later getDatabase call
        // in this method goes through AppDatabase.getInstance afterwards.
        AppDatabase.clearInstance();

        AppPreferences.getInstance().setToken(dto.token);
        AppPreferences.getInstance().setPushUrl(dto.pushUrl);
        AppPreferences.getInstance().setBrokerId(dto.brokerId);
        AppPreferences.getInstance().setSubscribers(dto.subscribers);
        AccountHelper.saveMqNumber(dto.user.mqNumber);
        // The profile is optional and is saved only when present; the registration path has no
        // profile step at all.
        if (dto.profile != null) {
            AccountHelper.saveProfile(dto.profile.content);
        }
        // Both replace calls run inside one runInTransaction call on the same database.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                getContactDao().replace(new ContactPO(dto.user));
                getDatabase().getBasicDao().replace(dto.user);
            }
        });
        cc1.d().b(new LoginEvent());
    }

    @Override
    public void saveRegisterSession(final RegisterDTO dto) {
        // Same sequence as the login path, minus the profile step.
        AppDatabase.clearInstance();
        AppPreferences.getInstance().setToken(dto.token);
        AppPreferences.getInstance().setPushUrl(dto.pushUrl);
        AppPreferences.getInstance().setBrokerId(dto.brokerId);
        AppPreferences.getInstance().setSubscribers(dto.subscribers);
        AccountHelper.saveMqNumber(dto.user.mqNumber);
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                getContactDao().replace(new ContactPO(dto.user));
                getDatabase().getBasicDao().replace(dto.user);
            }
        });
        cc1.d().b(new LoginEvent());
    }

    @Override
    public void saveHasPassword(CheckPwdDTO dto) {
        MqNumberFormatter.setHasPassword(dto.hasPwd);
    }

    /**
     * Neither helper caches the database; each call asks AppDatabase.getInstance again, so the
     * instance used after clearInstance is the current one.
     */
    public final ContactDao getContactDao() {
        return getDatabase().getContactDao();
    }

    public final AppDatabase getDatabase() {
        return AppDatabase.getInstance();
    }

}
