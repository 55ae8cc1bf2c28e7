/*
 * Robolectric tests that drive the profile screens from a signed-in main screen and check each
 * change twice: in the views, and by reading the account back from the backend through
 * RetrofitManager. Each test signs in with TestSupport.signedIn and opens my info through myInfo.
 * It then taps rows, dialogs or popup menus, and polls with await until the server record and the
 * visible list agree. The helpers row, edit and write wrap a tap-then-wait-for-finish sequence.
 * shows and find search view trees depth-first.
 */
package com.bribenix.info;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.next;
import static com.bribenix.TestSupport.signedIn;
import static com.bribenix.TestSupport.tap;
import static com.bribenix.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.TestSupport;
import com.bribenix.activity.ActivityMyInfo;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.feature.basic.BasicRemote;
import com.bribenix.bribenix_sdk_android.feature.dynamic.DynamicRemote;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.chat.R;
import com.bribenix.info.editor.AvatarPickerActivity;
import com.bribenix.info.editor.CompanyEditorActivity;
import com.bribenix.info.editor.GenderPickerActivity;
import com.bribenix.info.editor.NicknameEditorActivity;
import com.bribenix.info.editor.PositionEditorActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.AppPreferences;

/** The profile jobs (P1-P7), each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set in setUp before each test; the instance helpers row and myInfo pass it to
     * TestSupport.next to find the screen that opens.
     */
    Application app;

    @Before
    public void setUp() {
        // Runs before any test body, since every test sends requests through RetrofitManager.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.resetProcess();
    }

    @Test
    public void myInfoShowsTheStandInsProfile() throws Exception {
        BribeNixActivity main = signedIn(app);
        // The nickname is changed through the API rather than the editor, so this test checks that
        // my info loads what the server already holds.
        NicknameQuery query = new NicknameQuery();
        query.mqNumber = AppPreferences.getInstance().getMqNumber();
        query.nickname = "Ada";
        RetrofitManager.create(BasicRemote.class).updateNickname(query).execute();
        ActivityMyInfo info = myInfo(main);
        RecyclerView list = info.findViewById(R.id.basic_info_list);
        // The list may fill after the screen opens, so the text is polled with await instead of
        // asserted once.
        await("the nickname", () -> shows(list, "Ada"));
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedUploadedSavedAndShown() throws Exception {
        ActivityMyInfo info = myInfo(signedIn(app));
        String mq = AppPreferences.getInstance().getMqNumber();
        // Row 0 of the basic list opens the avatar picker. Its photoUri is the target the crop
        // intent below must carry.
        AvatarPickerActivity picker = row(info, 0, AvatarPickerActivity.class);
        await("the profile", () -> picker.photoUri != null);
        // The device's gallery hands back a picture, its cropper crops it in place.
        File picture = new File(app.getCacheDir(), "picked.png");
        // A blank 64x64 PNG is written to disk. Its exact bytes are later compared with the
        // uploaded file, so the upload must be byte-for-byte unchanged.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(picker.photoUri, "image/*");
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "com.android.gallery";
        cropper.activityInfo.name = "Crop";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(crop, cropper);
        // getNextStartedActivityForResult returns started requests in order. The first result
        // answers the gallery pick with the picture's file URI, and the second answers the next
        // request.
        tap(picker, R.id.menu_gallery);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        await("the new avatar URL saved", () -> profile(mq).avatarPath != null);
        String url = profile(mq).avatarPath;
        // The saved avatar URL must lie under RetrofitManager's base URL. The next step downloads
        // it with a fresh OkHttpClient and compares the bytes with the picture.
        assertTrue(url, url.startsWith(RetrofitManager.getBaseUrl()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        // The upload is judged complete when the notice text equals the avatar_uploaded string.
        await("the avatar shown", () -> picker.mUploadingNoticeTv.getText().toString().equals(picker.getString(R.string.avatar_uploaded)));
    }

    @Test
    public void nicknameGenderCompanyAndPositionAreKeptByTheStandIn() throws Exception {
        ActivityMyInfo info = myInfo(signedIn(app));
        String mq = AppPreferences.getInstance().getMqNumber();
        // Rows used here: 2 opens the nickname editor, 3 the gender picker, 5 company and 6
        // position. Row 4 is the area picker, and row 0 the avatar.
        edit(info, 2, NicknameEditorActivity.class, "Ada");
        ((RadioGroup) row(info, 3, GenderPickerActivity.class).findViewById(R.id.radio_group)).check(1);
        edit(info, 5, CompanyEditorActivity.class, "Acme");
        edit(info, 6, PositionEditorActivity.class, "Engineer");
        // One await covers all four fields because each save completes on its own and they may
        // land in any order.
        await("the stand-in to keep all four", () -> {
            BasicPO user = profile(mq);
            return "Ada".equals(user.nickname) && "2".equals(user.gender)
                    && "Acme".equals(user.company) && "Engineer".equals(user.position);
        });
        await("my info to show them", () -> shows(info.findViewById(R.id.basic_info_list), "Engineer"));
    }

    @Test
    public void anAreaPickedProvinceCityDistrictIsKept() throws Exception {
        ActivityMyInfo info = myInfo(signedIn(app));
        RecyclerView list = info.findViewById(R.id.basic_info_list);
        // Row 4 opens a dialog of places. The loop picks the first entry at each of three levels:
        // province, city, district.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        for (int level = 0; level < 3; level++) {
            // Gives the next level's dialog time to appear before it is read as the latest dialog.
            TestSupport.idle(300);
            RecyclerView places = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            places.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        // The stored address is the three chosen names joined with no separator.
        String area = "North ProvinceNorth CityOld Town District";
        await("the area kept", () -> area.equals(profile(AppPreferences.getInstance().getMqNumber()).address));
        await("the area shown", () -> shows(list, area));
    }

    @Test
    public void myQrCodeDecodesToTheAccountNumber() throws Exception {
        BribeNixActivity main = signedIn(app);
        // Child 2 of the bottom tabs is the user tab, and tabAdapter item 2 is its fragment.
        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        TestSupport.tap(main.tabAdapter.getItem(2).getView(), R.id.qrcode);
        QrCodeActivity screen = next(app, QrCodeActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // Pixels are copied as ARGB ints. RGBLuminanceSource turns them into luminance, and
        // HybridBinarizer into black and white, for QRCodeReader.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(AppPreferences.getInstance().getMqNumber(), new QRCodeReader().decode(image).getText());
    }

    @Test
    public void aDynamicIsCreatedEditedPinnedAndDeleted() throws Exception {
        ActivityMyInfo info = myInfo(signedIn(app));
        String mq = AppPreferences.getInstance().getMqNumber();
        // Page 1 of the pager holds the account's posts; menu_btn there opens a new-post editor.
        info.pager.setCurrentItem(1);
        TestSupport.idle(300);
        tap(info, R.id.menu_btn);
        write(next(app, DynamicDetailActivity.class), "Hello");
        RecyclerView posts = info.findViewById(R.id.dynamic_profile_recycler_view);
        // get(0) reads the first post of page 1; only one post exists at any point in this test.
        await("the post kept and listed", () -> "Hello".equals(dynamics(mq).get(0).title) && shows(posts, "Hello"));
        // The effects asserted after each pick show menu entry 0 edits, 2 pins and 1 deletes.
        menu(posts, "Hello", 0);
        write(next(app, DynamicDetailActivity.class), "Hello again");
        await("the edit kept and listed", () -> "Hello again".equals(dynamics(mq).get(0).title) && shows(posts, "Hello again"));
        menu(posts, "Hello again", 2);
        await("the post pinned", () -> dynamics(mq).get(0).isTop() && shows(posts, app.getString(R.string.dynamic_pinned)));
        menu(posts, "Hello again", 1);
        // Deleting asks for confirmation first.
        TestSupport.confirm();
        await("the post deleted", () -> dynamics(mq).isEmpty() && !shows(posts, "Hello again"));
    }

    /**
     * Types into the editor, taps its action and waits until it finishes. Callers then poll the
     * server for the saved text.
     */
    static void write(DynamicDetailActivity detail, String text) {
        type(detail, R.id.base_editor_eacet_content, text);
        tap(detail, R.id.btn_action);
        await("the post saved", detail::isFinishing);
    }

    /** Long-presses the listed post showing text and picks entry index of its menu. */
    static void menu(RecyclerView posts, String text, int index) {
        // Only children currently laid out are searched, and each matching row is long-pressed. If
        // several match, the latest popup, from the last match, is the one used.
        for (int i = 0; i < posts.getChildCount(); i++) {
            if (shows(posts.getChildAt(i), text)) {
                posts.getChildAt(i).performLongClick();
            }
        }
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a layout that contains it.
        ListView items = menu instanceof ListView ? (ListView) menu : find(menu, ListView.class);
        // The entry index is passed as view child, position and id alike. The entry must therefore
        // already be laid out as a child of the list.
        items.performItemClick(items.getChildAt(index), index, index);
        TestSupport.idle(300);
    }

    /**
     * Depth-first search that returns the first view of the given class in child order, the root
     * included, or null if there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once
        // without a cast.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static java.util.List<DynamicPO> dynamics(String mq) {
        try {
            // Reads page 1, up to 40 posts, of the account's own posts.
            return RetrofitManager.create(DynamicRemote.class).pageSelf(mq, 1, 40).execute().body().page.content;
        } catch (java.io.IOException e) {
            // IOException is rethrown unchecked so the helper can be called inside await lambdas
            // and still fail the test.
            throw new AssertionError(e);
        }
    }

    /** Taps row position of my info's basic list; returns the screen it opens. */
    <T extends Activity> T row(ActivityMyInfo info, int position, Class<T> opens) {
        RecyclerView list = info.findViewById(R.id.basic_info_list);
        // findViewHolderForAdapterPosition returns null for a row not laid out, so the position
        // must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(app, opens);
    }

    /**
     * Same sequence as write, but it starts by opening the editor from a basic-info row.
     */
    void edit(ActivityMyInfo info, int position, Class<? extends Activity> editor, String text) {
        Activity screen = row(info, position, editor);
        type(screen, R.id.base_editor_eacet_content, text);
        tap(screen, R.id.btn_action);
        await("the editor to close", screen::isFinishing);
    }

    static BasicPO profile(String mq) {
        try {
            // Fetches the account's stored record, whose fields the tests compare against.
            return RetrofitManager.create(BasicRemote.class).oneSelf(mq).execute().body().user;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the main screen, opens my info through the user tab's brief-info block. */
    ActivityMyInfo myInfo(BribeNixActivity main) {
        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        TestSupport.tap(main.tabAdapter.getItem(2).getView(), R.id.line2);
        return next(app, ActivityMyInfo.class);
    }

    /**
     * True only for a TextView whose whole text equals text; a partial match does not count.
     * contentEquals compares a styled CharSequence by its characters.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            // isShown also requires every ancestor to be visible, so text in a hidden row does not
            // count.
            return v.isShown() && text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
