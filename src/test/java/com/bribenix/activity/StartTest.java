/*
 * Drives the launcher activity under Robolectric through its first-start paths: the agreement
 * dialog, the answer to its permission request, and the screen that opens next. setUp starts
 * BackendServer through TestSupport.server and takes the test's Application. tearDown clears the
 * app's per-process singletons so the next test starts as a new process would. launch builds
 * whatever activity the manifest names as launcher, and agreement returns the dialog on screen.
 * The last test presets the stored flags and a session first, then expects no dialog and the main
 * screen straight away.
 */
package com.bribenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;

import com.bribenix.TestSupport;
import com.bribenix.chat.R;
import com.bribenix.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;

/** The app's start, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The test's Application; launch resolves the launcher through it, and TestSupport.next reads
     * the activities the app started from its shadow.
     */
    Application app;

    @Before
    public void setUp() {
        // Only the first call in the JVM starts BackendServer and sets the bribenix.server
        // property; later tests reuse that same server.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Singletons made during this test would otherwise outlive it, since Robolectric gives
        // each test a new Application in the same JVM.
        TestSupport.resetProcess();
    }

    Activity launch() throws Exception {
        // The launch intent comes from the manifest, so the test never names the splash class; the
        // first test then checks that it is BribeNixSplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the whole start of the activity, so anything the splash shows while starting,
        // such as the agreement dialog, is up when launch returns.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    AlertDialog agreement() {
        // getLatestDialog gives the last dialog made in this test; the checks require one that is
        // still showing before the cast to AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no agreement dialog", dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeingOpensLogin() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof BribeNixSplashActivity);
        // The positive button agrees; the 100 ms idle lets the splash go on to ask for
        // permissions.
        agreement().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        String[] asked = org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // new int[n] is all zeros, which is PERMISSION_GRANTED, so this answers as a user who
        // allowed every permission asked for.
        splash.onRequestPermissionsResult(10001, asked, new int[asked.length]);
        Activity next = TestSupport.next(app);
        assertTrue("opened " + next, next instanceof LoginActivity);
        // Opening login is not enough: the splash must also have finished itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void allowingOnePermissionAndDenyingAnotherOpensLoginOnce() throws Exception {
        Activity splash = launch();
        agreement().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        String[] asked = org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Only the first permission is denied; the rest stay 0 (granted), a mixed answer.
        results[0] = android.content.pm.PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(10001, asked, results);
        assertTrue(TestSupport.next(app) instanceof LoginActivity);
        // After 1.5 s more, no further activity start may be queued, so a mixed answer opens login
        // exactly once.
        TestSupport.idle(1500);
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() throws Exception {
        Activity splash = launch();
        // The negative button declines; the splash must finish and start nothing else.
        agreement().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(100);
        assertTrue(splash.isFinishing());
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withATokenTheSplashOpensTheMainScreenAndItsThreeTabs() throws Exception {
        // Presets both stored flags and a session (number and token), so the start behaves as a
        // returning, logged-in user's.
        com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils.getInstance().putBoolean("sp_agreement", true);
        com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils.getInstance().putBoolean("permission_requested", true);
        AppPreferences.getInstance().setMqNumber("A1234567");
        AppPreferences.getInstance().setToken("t0ken");
        Activity splash = launch();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Activity next = TestSupport.next(app);
        assertTrue("opened " + next, next instanceof BribeNixActivity);
        BribeNixActivity main = (BribeNixActivity) next;
        ViewGroup tabs = main.findViewById(R.id.top_tabs);
        // The bar color is read from the tabs' parent background, which must be a ColorDrawable or
        // the cast fails. The text colors of tabs 0 and 1 must differ from the bar and from each
        // other.
        int bar = ((ColorDrawable) ((View) tabs.getParent()).getBackground()).getColor();
        int selected = ((TextView) tabs.getChildAt(0)).getCurrentTextColor();
        int other = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
        assertTrue("the top tabs are not told apart on the bar", selected != bar && other != bar && selected != other);
        // Clicking each of the three bottom tabs must move the pager to that index and leave that
        // tab's fragment view shown.
        for (int tab = 0; tab < 3; tab++) {
            main.bottomTabs.getChildAt(tab).performClick();
            TestSupport.idle(100);
            assertEquals(tab, main.pager.getCurrentItem());
            assertTrue("tab " + tab + " shows no page", main.tabAdapter.getItem(tab).getView().isShown());
        }
    }
}
