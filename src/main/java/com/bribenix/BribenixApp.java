/*
 * Application object that holds in-memory maps of contacts and groups, an avatar bitmap cache, and
 * a queue that feeds the avatar loader. After login (a stored token at startup, or a
 * ReObserveEvent), it observes the contact and group LiveData in the database and starts server
 * fetches into that database. Each observer rebuilds its map, posts a ContactUpdatedEvent and
 * queues avatar loads for entries not yet cached. Counting activity starts and stops pauses ROM
 * push while any activity is visible and resumes it when none is. In the two remote processes
 * onCreate returns early, leaving instance and appContext unset.
 */
package com.bribenix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.multidex.MultiDex;

import com.bribenix.avatar.AvatarInfo;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.avatar.AvatarLoaderItem;
import com.bribenix.call.CallActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.BaseApplication;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.chat.ChatServiceManager;
import com.bribenix.bribenix_sdk_android.eventbus.GroupAvatarUpdatedEvent;
import com.bribenix.bribenix_sdk_android.eventbus.ReObserveEvent;
import com.bribenix.bribenix_sdk_android.feature.app.AppStore;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;
import com.bribenix.bribenix_sdk_android.utils.SystemPropertiesProxy;
import com.bribenix.eventbus.ContactUpdatedEvent;
import com.bribenix.push.RomPushManager;
import com.sellevia.chat.ISelleviaChatCallback;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackgroundJob;
import unnamed.BackgroundJobRunner;
import com.bribenix.voice.recog.InputName;
import unnamed.AppPreferences;

public class BribenixApp extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate only in the main process; it stays null in the remote processes.
     */
    public static BribenixApp instance;
    /**
     * Cached by isSelleVia; an empty value is read again on the next call.
     */
    public static String manufacturer;
    public static Context appContext;
    public static String otaTag;
    /**
     * Held weakly; every avatar-queue method returns without queuing when this is null or its
     * referent is gone.
     */
    public WeakReference<Context> contextRef;
    public ChatServiceManager pushManager;
    public int pendingIndex = -1;
    /**
     * Keyed by token; putAvatar keeps it at 500 entries at most, evicting the entry with the
     * oldest mTimestamp.
     */
    public HashMap<String, AvatarInfo> avatarCache = new HashMap<>();
    /**
     * Shared with AvatarLoader; every add in this class happens while synchronized on the list and
     * is followed by notifyAll, to wake threads waiting on it.
     */
    public final ArrayList<AvatarLoaderItem> avatarLoadQueue = new ArrayList<>();
    /**
     * Keyed by ContactPO mqNumber and rebuilt from scratch on each contact change.
     */
    public HashMap<String, ChatContact> contactMap = new HashMap<>();
    public HashMap<String, ChatContact> groupMap = new HashMap<>();
    public AvatarInfo currentAvatar;
    public Handler handler = new Handler();
    /**
     * Replaced as a whole list by refreshChatContacts, and volatile so other threads see the new
     * reference.
     */
    public volatile List<InputName> inputNames;
    public String voiceRecordPcmPath;
    public int activityStartCount;
    public int chatMessageWidth = -1;
    /**
     * LiveData delivers this on the main thread. The map is cleared first, so a null or empty list
     * leaves it empty, and a repeated mqNumber keeps the last contact.
     */
    public final Observer<List<ContactPO>> contactObserver = contacts -> {
        Log.d("MQ.BribenixApp", "local contact onChanged");

        contactMap.clear();
        if (contacts != null && contacts.size() > 0) {
            for (ContactPO contact : contacts) {
                contactMap.put(contact.mqNumber, new ChatContact(contact));
            }
        }
        // postContactUpdate also queues avatar loads, now for the rebuilt contents.
        postContactUpdate();
    };
    public final Observer<List<GroupVO>> groupObserver = groups -> {
        Log.d("MQ.BribenixApp", "local group onChanged");

        groupMap.clear();
        if (groups != null && groups.size() > 0) {
            for (GroupVO groupVO : groups) {
                // Groups are keyed by their group's mqNumber.
                groupMap.put(groupVO.groupPo.mqNumber, new ChatContact(groupVO));
            }
        }

        postContactUpdate();
    };

    /**
     * Keeps AppStore's list fetches running; their results reach the app through the database.
     */
    public final Observer<Object> fetchObserver = result -> {
    };

    public static BribenixApp getInstance() {
        return instance;
    }

    /**
     * Needs appContext, which only the main process sets; the property is read once and kept
     * unless empty.
     */
    public static boolean isSelleVia() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = SystemPropertiesProxy.get(appContext, "ro.product.manufacturer");
        }

        return "SelleVia".equals(manufacturer);
    }

    /**
     * Exact, case-sensitive match against four fixed OTA tag values; the tag is read lazily like
     * the manufacturer.
     */
    public static boolean isF21Pro() {
        if (TextUtils.isEmpty(otaTag)) {
            otaTag = SystemPropertiesProxy.get(appContext, "ro.sellevia.ota.tag");
        }

        return "f21_pro".equals(otaTag)
                || "f21_pro_aae".equals(otaTag)
                || "f21pro_sprd".equals(otaTag)
                || "f21pro_sprd_student".equals(otaTag);
    }

    /**
     * A new context immediately queues loads for every uncached contact and group.
     */
    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
        queueAvatarLoads();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public ChatServiceManager getPushManager() {
        return pushManager;
    }

    public LiveData<List<ContactPO>> getContactsLiveData() {
        return AppDatabase.getInstance().getContactDao().allLD();
    }

    public LiveData<List<GroupVO>> getGroupsLiveData() {
        return AppDatabase.getInstance()
                .getGroupDao()
                .queryAllGroupAndOwnerAndMemberIncludeInvalidLD();
    }

    /**
     * Merges contacts and groups, with a group overriding a contact under the same key, and queues
     * a load for each entry whose bitmap is missing or recycled. getCachedAvatar with force false
     * leaves timestamps unchanged.
     */
    public final void queueAvatarLoads() {
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        HashMap<String, ChatContact> allContacts = new HashMap<>();
        allContacts.putAll(contactMap);
        allContacts.putAll(groupMap);
        for (Map.Entry<String, ChatContact> entry : allContacts.entrySet()) {
            ChatContact contact = entry.getValue();
            // Skip contacts whose avatar is already cached
            Bitmap avatar = getCachedAvatar(contact.token, false);
            if (avatar != null) {
                continue;
            }

            synchronized (avatarLoadQueue) {
                // Groups pass a null avatar path; contacts pass their contactPo's path.
                AvatarLoaderItem task = new AvatarLoaderItem(context, contact.isGroup(),
                        contact.token, contact.isGroup() ? null : contact.contactPo.avatarPath, null);
                avatarLoadQueue.add(task);
                avatarLoadQueue.notifyAll();
            }
        }
    }

    /**
     * Builds the voice-input name list from valid contacts and groups. It fills a local list and
     * assigns it once at the end, so readers of the volatile field never see a partial list.
     */
    public void refreshChatContacts() {
        List<InputName> inputNames = new ArrayList<>();
        HashMap<String, ChatContact> contacts = getChatContacts(false);
        for (Map.Entry<String, ChatContact> entry : contacts.entrySet()) {
            ChatContact contact = entry.getValue();
            if (contact == null) {
                continue;
            }
            // Contacts are only taken with relation 1 or 2; entries without a contact record are always taken
            if (contact.contactPo != null
                    && contact.contactPo.relation != ContactPO.RELATION_FOLLOW_EACH_OTHER
                    && contact.contactPo.relation != ContactPO.RELATION_I_FOLLOW) {
                continue;
            }
            String name = contact.getShowName(appContext);
            // InputName receives the filtered name, an empty second field, the token and the raw
            // display name.
            InputName note = new InputName(InputName.filter(name),
                    "", contact.token, name);
            Log.i("Voice.InputName", "refreshChatContacts: inputName = " + note.toString());
            inputNames.add(note);
        }
        this.inputNames = inputNames;
    }

    public void onContactChanged(final ChatContact contact) {
        queueAvatarLoadForContact(contact);
    }

    public void postContactUpdate() {
        EventBus.getDefault().post(new ContactUpdatedEvent(null));
        queueAvatarLoads();
    }

    /**
     * Until this runs, getPushManager returns null.
     */
    public void initPush(ISelleviaChatCallback callStateCallback) {
        pushManager = ChatServiceManager.getInstance(appContext, callStateCallback);
    }

    /**
     * Returns null for an empty token, a missing entry or a recycled bitmap, and drops a recycled
     * entry from the cache. With force true a hit refreshes the timestamp, which makes the entry
     * the newest for evictOldestAvatar.
     */
    public Bitmap getCachedAvatar(String token, boolean force) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        AvatarInfo entry = avatarCache.get(token);
        Bitmap bitmap = null;
        if (entry != null) {
            bitmap = entry.mBitmap;
            if (bitmap != null) {
                if (bitmap.isRecycled()) {
                    avatarCache.remove(token);
                    bitmap = null;
                } else if (force) {
                    entry.mTimestamp = System.currentTimeMillis();
                }
            }
        }
        return bitmap;
    }

    /**
     * Ignores calls with a null token, a null bitmap, or a null or empty url list. Removing the
     * old entry first means re-putting a token never evicts another entry: at 500 entries, the
     * removal drops the count to 499 and the put brings it back to 500.
     */
    public void putAvatar(String token, ArrayList<String> urls, Bitmap bitmap, boolean force) {
        if (token == null || urls == null || urls.isEmpty() || bitmap == null) {
            return;
        }
        avatarCache.remove(token);

        // Exactly 500 triggers one eviction down to 499, so the new entry fits.
        if (avatarCache.size() == 500) {
            evictOldestAvatar();
        }
        if (avatarCache.size() < 500) {
            AvatarInfo avatar = new AvatarInfo(token, urls, bitmap, force);
            avatar.mTimestamp = System.currentTimeMillis();
            avatarCache.put(token, avatar);
        }
        // A forced put also notifies subscribers through GroupAvatarUpdatedEvent.
        if (force) {
            EventBus.getDefault().post(new GroupAvatarUpdatedEvent(token));
        }
    }

    /**
     * Linear scan for the smallest mTimestamp, where a tie keeps whichever entry HashMap iteration
     * reaches first; an empty cache removes nothing.
     */
    public final void evictOldestAvatar() {
        long oldestTime = Long.MAX_VALUE;
        String oldest = null;
        Set<Map.Entry<String, AvatarInfo>> entries = avatarCache.entrySet();
        for (Map.Entry<String, AvatarInfo> entry : entries) {
            if (entry.getValue().mTimestamp < oldestTime) {
                oldestTime = entry.getValue().mTimestamp;
                oldest = entry.getKey();
            }
        }
        if (!TextUtils.isEmpty(oldest)) {
            avatarCache.remove(oldest);
        }
    }

    public void removeAvatar(String token) {
        if (!TextUtils.isEmpty(token)) {
            avatarCache.remove(token);
        }
    }

    /**
     * A null or empty url list counts as unchanged. Otherwise a missing entry, or a list that
     * differs in content or order, counts as changed, since ArrayList equality is ordered.
     */
    public boolean isAvatarChanged(String token, ArrayList<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        AvatarInfo entry = avatarCache.get(token);
        if (entry == null || !urls.equals(entry.mImages)) {
            return true;
        }
        return false;
    }

    /**
     * cmdline has no newline, so readLine returns the whole NUL-separated content, and trim strips
     * the trailing NUL: "app:remote\0" becomes "app:remote". Any failure, such as a missing file,
     * yields null.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The loader is handed the shared handler and queue; no reference to it is kept here.
     */
    public void startAvatarLoader() {
        int fullSize = getResources().getDimensionPixelSize(R.dimen.avatar_bitmap_size);
        int myAvatarSize = getResources().getDimensionPixelSize(R.dimen.my_avatar_size);
        new AvatarLoader(handler, avatarLoadQueue, "Avatar Loader", fullSize, myAvatarSize);
    }

    /**
     * The job is built and run on a new thread, so onCreate does not wait for it.
     */
    public final void startBackgroundJob() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackgroundJob job = new BackgroundJob(appContext);
                BackgroundJobRunner.run(job);
            }
        }).start();
    }

    /**
     * Unlike queueAvatarLoads, this queues even when the avatar is already cached; a non-group
     * contact needs a non-null contactPo.
     */
    public void queueAvatarLoadForContact(ChatContact contact) {
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        synchronized (avatarLoadQueue) {
            AvatarLoaderItem task = new AvatarLoaderItem(context, contact.isGroup(), contact.token,
                    contact.isGroup() ? null : contact.contactPo.avatarPath, null);
            avatarLoadQueue.add(task);
            avatarLoadQueue.notifyAll();
            return;
        }
    }

    /**
     * Queues the signed-in user's own avatar with the given listener attached to the item; the
     * path is empty when no valid contact is found for that number.
     */
    public void queueAvatarLoadWithListener(AvatarLoader.LoadedCallback listener) {
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        ChatContact contact = ChatContact.findValidContact(MqConfig.getMqNumberNotNull());

        synchronized (avatarLoadQueue) {
            AvatarLoaderItem task = new AvatarLoaderItem(context, false,
                    MqConfig.getMqNumberNotNull(), contact == null ? "" : contact.contactPo.avatarPath, listener);
            avatarLoadQueue.add(task);
            avatarLoadQueue.notifyAll();
            return;
        }
    }

    /**
     * Returns a new merged map, so callers can change it without touching contactMap or groupMap.
     * With includeUnknown false, only isValid entries are kept, keyed by token.
     */
    public HashMap<String, ChatContact> getChatContacts(boolean includeUnknown) {
        HashMap<String, ChatContact> allContacts = new HashMap<>();
        allContacts.putAll(contactMap);
        allContacts.putAll(groupMap);
        if (includeUnknown) {
            return allContacts;
        }

        HashMap<String, ChatContact> contacts = new HashMap<>();
        for (Map.Entry<String, ChatContact> entry : allContacts.entrySet()) {
            ChatContact contact = entry.getValue();
            if (contact.isValid()) {
                contacts.put(contact.token, contact);
            }
        }
        return contacts;
    }

    public void onContactRemoved(ChatContact contact) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started but not yet stopped activities; any start pauses ROM push, and exceptions
        // are only logged.
        activityStartCount++;
        boolean isCallActivity = activity instanceof CallActivity;
        Log.d("MQ.BribenixApp", "-------onActivityStarted =" +
                activityStartCount + " use rom push = " + RomPushManager.useRomPush);
        try {
            if (RomPushManager.useRomPush) {
                RomPushManager.pausePush(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {


    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        boolean isCallActivity = activity instanceof CallActivity;
        Log.d("MQ.BribenixApp", "-------onActivityStopped = "
                + activityStartCount + " use rom push = " + RomPushManager.useRomPush);
        try {
            // Resumes only once the count reaches zero. For example, A starts (1), B starts (2), A
            // stops (1): push stays paused until B stops (0).
            if (RomPushManager.useRomPush && activityStartCount <= 0) {
                RomPushManager.resumePush(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    @Override
    public void onCreate() {
        super.onCreate();

        EventBus.getDefault().register(this);

        int pid = android.os.Process.myPid();
        String processName = getProcessName(pid);
        Log.i("MQ.BribenixApp", "BribenixApp onCreate: processName = " + processName);
        // The remote service processes skip all setup, so static helpers that need appContext,
        // such as isSelleVia, work only in the main process.
        if ("com.bribenix.chat:remote".equals(processName)
                || "com.bribenix.chat:remoteTrace".equals(processName)) {
            return;
        }

        appContext = this;
        instance = this;
        SharedPreferenceUtils.init(this, "BribenixApp");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        startBackgroundJob();
        startAvatarLoader();
        MqUpgradeManager.init(this);
        registerActivityLifecycleCallbacks(this);

        // Without a stored token, observation waits for a ReObserveEvent.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getToken())) {
            observeContacts(null);
        }

    }

    // 初次登陆获取到token之后再观察数据库
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void observeContacts(ReObserveEvent event) {
        // Each observer is removed before being added again, so repeated events leave one
        // registration per LiveData instance. ThreadMode.MAIN gives observeForever the main thread
        // it requires.
        getContactsLiveData().removeObserver(contactObserver);
        getContactsLiveData().observeForever(contactObserver);

        getGroupsLiveData().removeObserver(groupObserver);
        getGroupsLiveData().observeForever(groupObserver);

        // The server's contact and group lists are fetched into the database the observers read.
        AppStore store = AppStore.getInstance();
        store.contactListLD.removeObserver(fetchObserver);
        store.contactListLD.observeForever(fetchObserver);
        store.groupListLD.removeObserver(fetchObserver);
        store.groupListLD.observeForever(fetchObserver);
        store.doFetchContactList(true);
        store.doFetchGroupList(true);
    }

}
