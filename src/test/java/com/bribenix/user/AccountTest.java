/*
 * Drives the app's account screens under Robolectric, from the launch screen onward, against the
 * test server that setUp starts before each test. Each test types into fields and taps buttons
 * through TestSupport, then uses next to pick up each activity the previous step started. It
 * checks toasts, the token and number saved in AppPreferences, and the service intents the app
 * started. canLogIn calls the login endpoint directly through Retrofit, without any screen, to
 * confirm what the server now holds. Every test ends with TestSupport.resetProcess in tearDown.
 */
package com.bribenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.tap;
import static com.bribenix.TestSupport.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.feature.user.UserRemote;
import com.bribenix.bribenix_sdk_android.model.query.user.LoginQuery;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AppPreferences;

/**
 * The account jobs (A1 log in, with its refusals; A2/A3 register and set a password; A4 find the
 * number; A5 reset a forgotten password; A6 change it; A7 log out; A8 unregister), each from the
 * app's start through its own screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AccountTest {

    Application app;
    /**
     * An 11-digit number, "139" plus eight zero-padded digits; for example nextInt returning 42
     * gives "13900000042". JUnit builds a new instance per test, so each test draws its own phone.
     */
    String phone = String.format("139%08d", new Random().nextInt(100_000_000));

    @Before
    public void setUp() {
        // Runs before getApplication, so the server is up before any test step or account() call
        // needs it.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.resetProcess();
    }

    @Test
    public void registerWithAnSmsCodeAndSetAPassword() throws Exception {
        LoginActivity login = start();
        tap(login, R.id.go_register);
        Activity sms = next(SmsCodeActivity.class);
        type(sms, R.id.et_mobile, phone);
        enterSmsCode(sms);
        RegisterCompleteActivity done = next(RegisterCompleteActivity.class);
        // The number comes from the finished screen's field, so the test checks it is a valid
        // number that appears on screen in display form rather than raw.
        String mq = done.mqNumber;
        assertTrue(MqUtils.isValidMqNumber(mq));
        assertTrue(shows(done.findViewById(R.id.mq_number), MqUtils.mqNumberToDisplay(mq)));
        tap(done, R.id.action_btn);
        setPassword(next(SetPasswordActivity.class), "abc123");
        loggedIn(mq);
        // Proves the server stored the password typed on the set-password screen, not just that
        // the app moved on.
        assertTrue(canLogIn(mq, "abc123"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheScreenStays() throws Exception {
        LoginActivity login = start();
        tap(login, R.id.go_register);
        Activity sms = next(SmsCodeActivity.class);
        type(sms, R.id.et_mobile, phone);
        tap(sms, R.id.btn_get_code);
        await("the code to be sent", () -> sms.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));
        String code = TestSupport.smsCode(phone);
        // Types a code that cannot match the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        type(sms, R.id.et_sms_code, code.equals("0000") ? "1111" : "0000");
        tap(sms, R.id.next_btn);
        // The code_sent toast is still the latest, so waiting for any other text means the reply
        // to next has arrived.
        await("a toast", () -> !sms.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
        // No started activity means the failed check opened no further screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppPreferences.getInstance().getToken());
    }

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        String mq = account("abc123");
        logIn(start(), mq, "abc123");
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        String mq = account("abc123");
        LoginActivity login = start();
        type(login, R.id.login_et_username, mq);
        type(login, R.id.login_et_password, "wrong1");
        tap(login, R.id.login_btn);
        await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong account number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppPreferences.getInstance().getToken());
    }

    @Test
    public void anUnknownNumberShowsTheAppsNotFoundText() throws Exception {
        LoginActivity login = start();
        type(login, R.id.login_et_username, "A0000000");
        type(login, R.id.login_et_password, "abc123");
        tap(login, R.id.login_btn);
        await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // Expects element 1 of the error_not_found array, not the server's own message.
        assertEquals(login.getResources().getStringArray(R.array.error_not_found)[1], ShadowToast.getTextOfLatestToast());
        assertNull(AppPreferences.getInstance().getToken());
    }

    @Test
    public void anEmptyOrMalformedNumberIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = start();
        int served = TestSupport.console.size();
        type(login, R.id.login_et_username, "");
        type(login, R.id.login_et_password, "abc123");
        // With an empty number the button stays disabled, so this case is checked without a tap.
        assertFalse("login can be tapped without a number", login.loginButton.isEnabled());
        type(login, R.id.login_et_username, "A12345");
        tap(login, R.id.login_btn);
        // "A12345" is too short to be a number, so the app shows its hint instead of sending a
        // request.
        assertEquals(login.getString(R.string.mq_number_error_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_username, "B1234567");
        tap(login, R.id.login_btn);
        // Exactly two toasts, one per tap; the empty-number case showed none.
        assertEquals(2, ShadowToast.shownToastCount());
        // Gives any request the app might have sent time to reach the server's output before it is
        // searched.
        TestSupport.idle(300);
        assertFalse(String.join("\n", TestSupport.console.subList(served, TestSupport.console.size())).contains("/user/login"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void retrieveTheAccountNumberByPhoneAndCode() throws Exception {
        String mq = account("abc123");
        LoginActivity login = start();
        tap(login, R.id.login_problem);
        tap(next(ProblemActivity.class), R.id.btn_forget_bribenix_account);
        Activity sms = next(SmsCodeActivity.class);
        type(sms, R.id.et_mobile, phone);
        enterSmsCode(sms);
        RetrievedMqActivity found = next(RetrievedMqActivity.class);
        assertTrue(shows(found.mqList, found.getString(R.string.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(mq)));
        // Picks the first listed account, the one bound to this phone.
        found.mqList.performItemClick(found.mqList.getChildAt(0), 0, 0);
        setPassword(next(SetPasswordActivity.class), "new222");
        loggedIn(mq);
        assertTrue(canLogIn(mq, "new222"));
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithTheNewOne() throws Exception {
        String mq = account("old111");
        LoginActivity login = start();
        type(login, R.id.login_et_username, mq);
        tap(login, R.id.login_problem);
        tap(next(ProblemActivity.class), R.id.btn_forget_password);
        SetMqActivity setMq = next(SetMqActivity.class);
        assertEquals(mq, setMq.numberInput.getText().toString());
        tap(setMq, R.id.next_btn);
        SmsCodeActivity sms = next(SmsCodeActivity.class);
        // The phone is masked as its first four digits, four stars, then the last three;
        // "13912345678" shows as "1391****678".
        assertTrue(shows(sms.mobileNotEditableText, phone.substring(0, 4) + "****" + phone.substring(8)));
        enterSmsCode(sms);
        setPassword(next(SetPasswordActivity.class), "new222");
        loggedIn(mq);
        assertTrue(canLogIn(mq, "new222"));
        // The old password must stop working, not just the new one start.
        assertFalse(canLogIn(mq, "old111"));
    }

    @Test
    public void changeThePasswordWhileLoggedIn() throws Exception {
        String mq = account("old111");
        View tab = userTab(logIn(start(), mq, "old111"));
        tapRow(tab, R.string.tab_userinfo_settings_change_password);
        SetPasswordActivity set = next(SetPasswordActivity.class);
        // Changing while logged in shows the old-password field, unlike the set-password screens
        // reached by SMS.
        assertEquals(View.VISIBLE, set.oldPasswordLayout.getVisibility());
        type(set, R.id.et_old_password, "old111");
        setPassword(set, "new222");
        // A change closes the screen instead of moving on to the main screen.
        await("the screen to close", set::isFinishing);
        assertEquals("The password has been changed", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn(mq, "new222"));
        assertFalse(canLogIn(mq, "old111"));
    }

    @Test
    public void logOut() throws Exception {
        String mq = account("abc123");
        View tab = userTab(logIn(start(), mq, "abc123"));
        tap(tab, R.id.btn_logout);
        confirm();
        // After log out the login screen keeps the account number filled in.
        assertEquals(mq, loggedOut().getText().toString());
        assertTrue(canLogIn(mq, "abc123"));
    }

    @Test
    public void unregisterAndTheAccountCanNoLongerLogIn() throws Exception {
        String mq = account("abc123");
        View tab = userTab(logIn(start(), mq, "abc123"));
        tapRow(tab, R.string.tab_userinfo_settings_unregister);
        confirm();
        // After unregister the number field holds only "A", not the removed number.
        assertEquals("A", loggedOut().getText().toString());
        // The server no longer accepts the account at all.
        assertFalse(canLogIn(mq, "abc123"));
    }

    // ---- steps a user takes ----

    LoginActivity start() throws Exception {
        return TestSupport.start(app);
    }

    BribeNixActivity logIn(LoginActivity login, String mq, String password) {
        return TestSupport.logIn(login, mq, password);
    }

    BribeNixActivity loggedIn(String mq) {
        return TestSupport.loggedIn(app, mq);
    }

    /** Checks the end of a log out (session cleared, chat service told: no account, login screen); returns its number field. */
    EditText loggedOut() {
        LoginActivity login = next(LoginActivity.class);
        assertNull(AppPreferences.getInstance().getToken());
        assertNull(AppPreferences.getInstance().getMqNumber());
        Intent service = null;
        // Takes every started service intent in turn and keeps the last, the newest message to the
        // chat service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            service = started;
        }
        // The service is last told an empty account number.
        assertEquals("", service.getStringExtra("mqNumber"));
        return login.findViewById(R.id.login_et_username);
    }

    /** Opens the user tab of the main screen and returns its view. */
    View userTab(BribeNixActivity main) {
        // Tab index 2 is the user tab, and the adapter uses the same index for that tab's
        // fragment.
        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        // The wait above lets the tab's fragment create its view before it is read.
        return main.tabAdapter.getItem(2).getView();
    }

    /** Taps "get code", reads the code from the SMS the stand-in sent to the phone, types it and taps next. */
    void enterSmsCode(Activity sms) {
        tap(sms, R.id.btn_get_code);
        await("the code to be sent", () -> sms.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));
        type(sms, R.id.et_sms_code, TestSupport.smsCode(phone));
        tap(sms, R.id.next_btn);
    }

    void setPassword(SetPasswordActivity set, String password) {
        type(set, R.id.et_password, password);
        type(set, R.id.et_password_confirm, password);
        tap(set, R.id.next_btn);
    }

    void confirm() {
        TestSupport.confirm();
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(View root, int textRes) {
        String wanted = root.getResources().getString(textRes);
        // Takes the first label in depth-first order whose text equals the resource string, and
        // fails the test when none does.
        View row = labels(root, new ArrayList<>()).stream().filter(label -> wanted.contentEquals(label.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no row " + wanted));
        // Labels are usually not clickable themselves, so this climbs parents until one has a
        // click listener, the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        TestSupport.idle(300);
    }

    /**
     * Matches whole label text only, so a label that merely contains the text does not count.
     */
    static boolean shows(View root, String text) {
        return labels(root, new ArrayList<>()).stream().anyMatch(label -> text.contentEquals(label.getText()));
    }

    /**
     * Collects every TextView in preorder, the view itself before its children, into the list
     * passed in, and returns that same list.
     */
    static List<TextView> labels(View v, List<TextView> found) {
        if (v instanceof TextView) {
            found.add((TextView) v);
        }
        // The instanceof test in the loop condition means views that are not groups are never cast
        // and have no children visited.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            labels(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    <T extends Activity> T next(Class<T> expected) {
        return TestSupport.next(app, expected);
    }

    // ---- the stand-in's side ----

    String account(String password) throws IOException {
        // Creates the account on the server for this test's phone, with the password already set.
        return TestSupport.account(phone, password);
    }

    static boolean canLogIn(String mq, String password) throws IOException {
        // Calls the login endpoint synchronously; a reply code of 0 means the server accepted the
        // number and password.
        return RetrofitManager.create(UserRemote.class).login(new LoginQuery(mq, password)).execute().body().code == 0;
    }
}
