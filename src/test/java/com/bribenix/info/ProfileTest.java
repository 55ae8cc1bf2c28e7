package com.bribenix.info;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.next;
import static com.bribenix.TestSupport.signedIn;
import static com.bribenix.TestSupport.tap;
import static com.bribenix.TestSupport.type;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.TestSupport;
import com.bribenix.activity.ActivityMyInfo;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.feature.basic.BasicRemote;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.chat.R;
import com.bribenix.info.editor.CompanyEditorActivity;
import com.bribenix.info.editor.GenderPickerActivity;
import com.bribenix.info.editor.NicknameEditorActivity;
import com.bribenix.info.editor.PositionEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

/** The profile jobs (P1-P7), each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    Application app;

    @Before
    public void setUp() {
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
        NicknameQuery query = new NicknameQuery();
        query.mqNumber = AppPreferences.getInstance().getMqNumber();
        query.nickname = "Ada";
        RetrofitManager.create(BasicRemote.class).updateNickname(query).execute();
        ActivityMyInfo info = myInfo(main);
        RecyclerView list = info.findViewById(R.id.basic_info_list);
        await("the nickname", () -> shows(list, "Ada"));
    }

    @Test
    public void nicknameGenderCompanyAndPositionAreKeptByTheStandIn() throws Exception {
        ActivityMyInfo info = myInfo(signedIn(app));
        String mq = AppPreferences.getInstance().getMqNumber();
        edit(info, 2, NicknameEditorActivity.class, "Ada");
        ((RadioGroup) row(info, 3, GenderPickerActivity.class).findViewById(R.id.radio_group)).check(1);
        edit(info, 5, CompanyEditorActivity.class, "Acme");
        edit(info, 6, PositionEditorActivity.class, "Engineer");
        await("the stand-in to keep all four", () -> {
            BasicPO user = profile(mq);
            return "Ada".equals(user.nickname) && "2".equals(user.gender)
                    && "Acme".equals(user.company) && "Engineer".equals(user.position);
        });
        await("my info to show them", () -> shows(info.findViewById(R.id.basic_info_list), "Engineer"));
    }

    /** Taps row position of my info's basic list; returns the screen it opens. */
    <T extends Activity> T row(ActivityMyInfo info, int position, Class<T> opens) {
        RecyclerView list = info.findViewById(R.id.basic_info_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(app, opens);
    }

    void edit(ActivityMyInfo info, int position, Class<? extends Activity> editor, String text) {
        Activity screen = row(info, position, editor);
        type(screen, R.id.base_editor_eacet_content, text);
        tap(screen, R.id.btn_action);
        await("the editor to close", screen::isFinishing);
    }

    static BasicPO profile(String mq) {
        try {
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

    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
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
