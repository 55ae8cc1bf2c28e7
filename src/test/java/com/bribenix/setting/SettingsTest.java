/*
 * Exercises the settings screens reached from the user tab of the signed-in main activity: privacy
 * switch and blacklist, message settings, quick voice, about, update check and download, the
 * background-permission guide, and feedback. Tests act by tapping rows found by their exact text.
 * They read results back in several ways: from the server through Retrofit calls, from lines in
 * TestSupport.console, or from Robolectric shadows of broadcasts, toasts and started activities
 * and services. The update tests shape the server's upgrade reply through system properties under
 * stubserver.upgrade. tearDown clears those properties and resets static fields with forget, as a
 * new process would have them.
 */
package com.bribenix.setting;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.next;
import static com.bribenix.TestSupport.signedIn;
import static com.bribenix.TestSupport.tap;
import static com.bribenix.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bribenix.BribenixApp;
import com.bribenix.MqUpgradeManager;
import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.BribeNixSplashActivity;
import com.bribenix.activity.DialerActivity;
import com.bribenix.activity.FeedbackActivity;
import com.bribenix.activity.MessageSettingsActivity;
import com.bribenix.activity.UpgradeActivity;
import com.bribenix.activity.WebViewActivity;
import com.bribenix.activity.settings.backgroundprocess.PermissionDetailActivity;
import com.bribenix.activity.settings.backgroundprocess.PermissionListActivity;
import com.bribenix.bribenix_sdk_android.WTConfig;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.contact.ContactPickerActivity;
import com.bribenix.privacy.PrivacyPageActivity;
import com.bribenix.user.LoginActivity;
import com.bribenix.widget.DialerInputLayout;
import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyRemote;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;
import com.bribenix.chat.R;
import com.sellevia.upgrade.service.UpgradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;

/** The settings jobs (S4-S11), each from the app's start through the user tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SettingsTest {

    /**
     * Robolectric's application, used for shadows, string lookups and the TestSupport helpers.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // The same server() call also gives the base URL the feedback-with-image test expects in
        // the server's line.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Every upgrade property a test may set is cleared, so a later test gets the reply with
        // none set, as the up-to-date test relies on.
        for (String p : new String[]{"versionCode", "versionName", "logs", "package", "forced"}) {
            System.clearProperty("stubserver.upgrade." + p);
        }
        // otaTag is set back to null, as a new process would have it, so a value from one test
        // does not reach the next.
        forget(BribenixApp.class, "otaTag");
        TestSupport.resetProcess();
    }

    @Test
    public void aPrivacyToggleIsKeptByTheServer() throws Exception {
        View tab = userTab(signedIn(app));
        tapRow(tab, R.string.tab_userinfo_settings_privacy);
        SwitchCompat basic = next(app, SettingPrivacyActivity.class).findViewById(R.id.privacy_setting_sc_basic);
        // The starting state is recorded so the test holds whichever way the switch starts.
        boolean was = basic.isChecked();
        basic.performClick();
        PrivacyRemote server = RetrofitManager.create(PrivacyRemote.class);
        String mq = AppPreferences.getInstance().getMqNumber();
        // The server keeps allowBaseInfo as 0 or 1, and it must now be the opposite of the old
        // state: a switch that was checked must read 0.
        await("the server to keep it", () -> call(server.oneSelf(mq)).settings.allowBaseInfo == (was ? 0 : 1));
        // Reopening the page reads the setting again, and the new switch must show the flipped
        // state.
        tapRow(tab, R.string.tab_userinfo_settings_privacy);
        basic = next(app, SettingPrivacyActivity.class).findViewById(R.id.privacy_setting_sc_basic);
        assertEquals(!was, basic.isChecked());
    }

    @Test
    public void aBlacklistEntryIsAddedAndRemovedOnThePrivacyList() throws Exception {
        String peer = TestSupport.newAccount()[0];
        // Picker and blacklist label the peer as "Number:" followed by the display form; shows
        // compares whole texts exactly.
        String shown = "Number:" + MqUtils.mqNumberToDisplay(peer);
        BribeNixActivity main = signedIn(app);
        addContact(main, peer);
        tapRow(userTab(main), R.string.tab_userinfo_settings_privacy);
        tap(next(app, SettingPrivacyActivity.class), R.id.privacy_setting_blacklist);
        PrivacyPageActivity page = next(app, PrivacyPageActivity.class);
        // The right button of the page's title bar opens the contact picker.
        page.titleLayout.findViewById(R.id.right).performClick();
        ContactPickerActivity picker = next(app, ContactPickerActivity.class);
        await("the contact to pick", () -> shows(picker.getWindow().getDecorView(), shown));
        tapRow(picker.getWindow().getDecorView(), shown);
        // The picked contact is submitted and the dialog that follows is confirmed.
        tap(picker, R.id.btn);
        TestSupport.confirm();
        PrivacyRemote server = RetrofitManager.create(PrivacyRemote.class);
        String mq = AppPreferences.getInstance().getMqNumber();
        // The first page of up to 20 blacklist entries must hold exactly this one.
        await("the server to keep it", () -> call(server.pageBlacklist(mq, 1, 20)).page.content.size() == 1);
        await("the page to list it", () -> shows(page.getWindow().getDecorView(), shown));
        // A long press opens the popup; its first entry must take the contact off the server's
        // list.
        row(page.getWindow().getDecorView(), shown).performLongClick();
        pickMenu(0);
        await("the server to drop it", () -> call(server.pageBlacklist(mq, 1, 20)).page.content.isEmpty());
    }

    @Test
    public void messageSettingsAreKeptAfterARestart() throws Exception {
        View tab = userTab(signedIn(app));
        tapRow(tab, R.string.tab_userinfo_settings_message);
        MessageSettingsActivity settings = next(app, MessageSettingsActivity.class);
        settings.notificationToneSwitch.performClick();
        settings.autoPlaySwitch.performClick();
        // Picks option position 2, with id 2, in the option list.
        settings.optionList.performItemClick(null, 2, 2);
        // Clearing the singleton and calling init again makes preferences load from storage, as
        // after a restart.
        forget(SharedPreferenceUtils.class, "instance");
        SharedPreferenceUtils.init(app, "BribenixApp");
        tapRow(tab, R.string.tab_userinfo_settings_message);
        settings = next(app, MessageSettingsActivity.class);
        // After one click each, the tone switch must read off and auto-play on.
        assertFalse(settings.notificationToneSwitch.isChecked());
        assertTrue(settings.autoPlaySwitch.isChecked());
        assertEquals(2, settings.selectedIndex);
        // Option index 2 must also set WTConfig's auto-clean value to 90.
        assertEquals(90, WTConfig.getAutoClean());
    }

    @Test
    public void quickVoiceOnTheF21ProIsTurnedOffAndTheVoiceRouterTold() throws Exception {
        // The device tag property is overridden before sign-in, so the quick-voice page takes this
        // device's path.
        ShadowSystemProperties.override("ro.sellevia.ota.tag", "f21_pro");
        tapRow(userTab(signedIn(app)), R.string.tab_userinfo_settings_quick_voice);
        SettingsQuickVoiceActivity quickVoice = next(app, SettingsQuickVoiceActivity.class);
        tap(quickVoice, R.id.switch_layout);
        assertEquals("Off", ((TextView) quickVoice.findViewById(R.id.switch_state)).getText().toString());
        // Of all broadcasts with the voice-router action, reduce keeps the last; get throws if
        // none was sent.
        Intent told = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.bribenix.chat.voiceRouter".equals(i.getAction())).reduce((a, b) -> b).get();
        // The default of true makes a missing extra fail.
        assertFalse(told.getBooleanExtra("voiceRouter", true));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheUserAgreement() throws Exception {
        SettingAboutActivity about = about();
        assertEquals("Version 1.0.2", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        tapRow(about.getWindow().getDecorView(), R.string.bribenix_user_agreement);
        WebViewActivity agreement = next(app, WebViewActivity.class);
        WebView page = agreement.findViewById(R.id.web_view);
        // The agreement must load from the app's assets.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(page).getLastLoadedUrl());
        tap(agreement, R.id.left);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        View tab = userTab(signedIn(app));
        File apk = File.createTempFile("update", ".apk");
        // Known bytes in a temp file serve as the package the server offers; the download is later
        // compared with them.
        Files.write(apk.toPath(), "the package of 1.0.3".getBytes());
        System.setProperty("stubserver.upgrade.versionCode", "4");
        System.setProperty("stubserver.upgrade.versionName", "1.0.3");
        // Log lines are separated by '|'; the dialog must show the second one.
        System.setProperty("stubserver.upgrade.logs", "Faster start|Fewer crashes");
        System.setProperty("stubserver.upgrade.package", apk.getPath());
        tapRow(tab, R.string.tab_userinfo_settings_about);
        // Opening About starts the update check; the about page is taken first, then the update
        // page it opens.
        next(app, SettingAboutActivity.class);
        UpgradeActivity upgrade = next(app, UpgradeActivity.class);
        String shown = ((TextView) upgrade.findViewById(R.id.message)).getText().toString();
        assertTrue(shown, shown.contains("Latest version: 1.0.3") && shown.contains("Fewer crashes"));
        tap(upgrade, R.id.btn_upgrade);
        // Robolectric records service starts without running them, so the update service is built
        // and started from the intent the app sent.
        Robolectric.buildService(UpgradeService.class, download()).create().startCommand(0, 1);
        File stored = new File(Environment.getExternalStorageDirectory(), "Download/com.marsqinim.update.apk");
        // The download lands at a fixed path under external storage; the wait ends once its size
        // equals the package's.
        await("the download", () -> stored.length() == apk.length());
        assertEquals("the package of 1.0.3", new String(Files.readAllBytes(stored.toPath())));
    }

    @Test
    public void withoutANewerVersionTheAppSaysItIsUpToDate() throws Exception {
        tapRow(about().getWindow().getDecorView(), R.string.bribenix_version_update);
        UpgradeActivity upgrade = next(app, UpgradeActivity.class);
        // With no newer version the update page finishes itself and a toast says so.
        await("the check", upgrade::isFinishing);
        assertEquals(app.getString(R.string.upgrade_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateOpensByItselfAtEveryStartAndClosesWhenLeft() throws Exception {
        // A baseline count of check requests; a fresh start must add at least two.
        long checks = updateChecks();
        TestSupport.start(app);
        await("the start's update checks", () -> updateChecks() >= checks + 2);
        // Set only after the start's checks, so the forced reply comes in at the next start.
        System.setProperty("stubserver.upgrade.versionCode", "4");
        System.setProperty("stubserver.upgrade.forced", "true");
        UpgradeActivity upgrade = forcedUpdateAtTheNextStart();
        assertEquals(app.getString(R.string.upgrade_force), upgrade.titleView.getText().toString());
        // The update page must be started with FLAG_ACTIVITY_CLEAR_TASK set, tested by masking the
        // flags.
        assertTrue((upgrade.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Only checks that the update service was started; its intent is not run here.
        download();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(upgrade);
        // Pausing a forced update page must finish it, so leaving closes it.
        assertTrue(upgrade.isFinishing());
        android.callActivityOnDestroy(upgrade);
        // Having seen this version does not let the user off.
        upgrade = forcedUpdateAtTheNextStart();
        assertEquals(app.getString(R.string.upgrade_force), upgrade.titleView.getText().toString());
    }

    /** The app started again in a new process; returns the update page it opens beside the login screen. */
    UpgradeActivity forcedUpdateAtTheNextStart() throws Exception {
        // Clearing the singleton and initialising again, then starting the splash, imitates a
        // fresh start.
        forget(MqUpgradeManager.class, "instance");
        MqUpgradeManager.init(app);
        Robolectric.buildActivity(BribeNixSplashActivity.class).setup();
        Activity opened;
        // Any login screen opened is skipped; the loop stops at the first other activity.
        do {
            opened = TestSupport.next(app);
        } while (opened instanceof LoginActivity);
        assertTrue("no update page but " + opened, opened instanceof UpgradeActivity);
        return (UpgradeActivity) opened;
    }

    static long updateChecks() {
        // Counts the console lines that start with the check request.
        return TestSupport.console.stream().filter(line -> line.startsWith("GET /upgrade/check")).count();
    }

    @Test
    public void theBackgroundGuideListsTheBrandsStepsAndOpensItsSettings() throws Exception {
        // The reported device maker decides which brand's steps the guide lists.
        ShadowBuild.setManufacturer("Xiaomi");
        tapRow(about().getWindow().getDecorView(), R.string.bribenix_help);
        PermissionListActivity list = next(app, PermissionListActivity.class);
        View screen = list.getWindow().getDecorView();
        assertTrue(shows(screen, "Xiaomi") && shows(screen, "Autostart") && shows(screen, "Battery saver"));
        tapRow(screen, "Autostart");
        PermissionDetailActivity detail = next(app, PermissionDetailActivity.class);
        tap(detail, R.id.tv_goto_open);
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        // An empty suffix: the server's line for feedback without an image.
        send(feedback(), "");
    }

    @Test
    public void feedbackWithAnImageReachesTheServerWithTheImage() throws Exception {
        FeedbackActivity feedback = feedback();
        File image = File.createTempFile("screen", ".png");
        Files.write(image.toPath(), "a screenshot".getBytes());
        Uri picked = Uri.parse("content://gallery/images/7");
        // Any column read from this cursor gives the temp image's path, so the picked Uri resolves
        // to that file.
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return image.getPath(); }
            public void close() { }
        });
        tap(feedback, R.id.click_to_add);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The gallery request is answered with RESULT_OK and the picked Uri as data.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // With an image, the server's line must continue after the content with " [" and a link
        // starting at the server's base URL.
        String url = send(feedback, " [" + TestSupport.server().baseUrl());
        // The link is the text between the last '[' and the final character; a line ending "[X]"
        // gives X.
        HttpURLConnection stored = (HttpURLConnection) new URL(url.substring(url.lastIndexOf('[') + 1, url.length() - 1)).openConnection();
        assertEquals("a screenshot", new String(stored.getInputStream().readAllBytes()));
    }

    /** Fills in and submits the feedback; returns what the server printed of it, which starts with the given text after the content. */
    String send(FeedbackActivity feedback, String then) {
        type(feedback, R.id.sellevia_feedback_edit_title, "Calls drop");
        type(feedback, R.id.sellevia_feedback_edit_content, "After a minute");
        tap(feedback, R.id.btn_submit);
        // The server's line must start with this prefix built from the signed-in number, the title
        // and the content.
        String sent = "Feedback from " + AppPreferences.getInstance().getMqNumber() + ": Calls drop / After a minute" + then;
        await("the server's answer", () -> TestSupport.console.stream().anyMatch(line -> line.startsWith(sent)));
        // The dialog after submitting is confirmed, and the page must then be finishing.
        TestSupport.confirm();
        assertTrue(feedback.isFinishing());
        return TestSupport.console.stream().filter(line -> line.startsWith(sent)).findFirst().get();
    }

    @Test
    public void feedbackWithoutATitleIsRefused() throws Exception {
        FeedbackActivity feedback = feedback();
        type(feedback, R.id.sellevia_feedback_edit_content, "No title");
        // With content but no title, the submit button must stay disabled.
        assertFalse(feedback.submitButton.isEnabled());
    }

    /** The start of UpgradeService that the app asked for. */
    Intent download() {
        Intent started = shadowOf(app).getNextStartedService();
        // Started services are taken in order until the update service's start is reached; the
        // ones before it are dropped.
        while (!UpgradeService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    // ---- steps a user takes ----

    SettingAboutActivity about() throws Exception {
        tapRow(userTab(signedIn(app)), R.string.tab_userinfo_settings_about);
        return next(app, SettingAboutActivity.class);
    }

    FeedbackActivity feedback() throws Exception {
        tapRow(userTab(signedIn(app)), R.string.tab_userinfo_settings_customer_feedback);
        return next(app, FeedbackActivity.class);
    }

    static View userTab(BribeNixActivity main) {
        // The user tab is the third bottom tab; the short idle lets the tab switch settle before
        // its view is read.
        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        return main.tabAdapter.getItem(2).getView();
    }

    /** Contacts page menu, "add contact", the number typed and confirmed on the dialer. */
    void addContact(BribeNixActivity main, String number) {
        View mainTab = main.tabAdapter.getItem(0).getView();
        ((ViewGroup) mainTab.findViewById(R.id.top_tabs)).getChildAt(1).performClick();
        tap(mainTab, R.id.menu_btn);
        pickMenu(0);
        DialerActivity dialer = next(app, DialerActivity.class);
        ((DialerInputLayout) dialer.findViewById(R.id.dialer_input)).setText(number);
        // The profile brief appears once the typed number has been looked up.
        await("the number's profile", () -> dialer.findViewById(R.id.contact_brief).isShown());
        tap(dialer, R.id.brief_checkbox);
        tap(dialer, R.id.btn);
        await("the contact to be added", dialer::isFinishing);
    }

    /** Picks entry index of the popup menu on screen. */
    void pickMenu(int index) {
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_list);
        // The entry's view is passed, with the index as both position and id.
        list.performItemClick(list.getChildAt(index), index, index);
        TestSupport.idle(300);
    }

    static void tapRow(View root, int textRes) {
        // The resource string is resolved, then matched like any given text.
        tapRow(root, root.getResources().getString(textRes));
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(View root, String text) {
        // row throws an AssertionError naming the text when no label matches.
        row(root, text).performClick();
        TestSupport.idle(300);
    }

    static View row(View root, String text) {
        // The first label in depth-first order whose text equals the given text exactly is taken.
        View row = labels(root, new ArrayList<>()).stream().filter(label -> text.contentEquals(label.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no row " + text));
        // Climbs from the label to the nearest ancestor with a click listener, which is the row
        // that is tapped.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    static boolean shows(View root, String text) {
        return labels(root, new ArrayList<>()).stream().anyMatch(label -> text.contentEquals(label.getText()));
    }

    static List<TextView> labels(View v, List<TextView> found) {
        if (v instanceof TextView) {
            found.add((TextView) v);
        }
        // The loop condition tests for a ViewGroup, so views without children add only themselves.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            labels(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    static <T> T call(retrofit2.Call<T> call) {
        try {
            // Runs the call synchronously and returns the body.
            return call.execute().body();
        } catch (java.io.IOException e) {
            // Wrapping IOException lets the await lambdas call this without handling checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    /** Forgets a per-process static, as a new process would. */
    static void forget(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        // setAccessible lets a private static field be reset to null.
        f.setAccessible(true);
        f.set(null, null);
    }
}
