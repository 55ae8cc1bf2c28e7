package com.bribenix.info;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.next;
import static com.bribenix.TestSupport.signedIn;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.TestSupport;
import com.bribenix.activity.ActivityMyInfo;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.feature.basic.BasicRemote;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.chat.R;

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
