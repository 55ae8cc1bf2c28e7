/*
 * Base activity that picks a theme from a static app-level model check and applies it before the
 * subclass layout hook runs. onCreate calls applyTheme and then initLayout, so setTheme takes
 * effect before any views a subclass inflates there. Lifecycle callbacks clean up shared state: a
 * showing dialog is dismissed on stop, and the handler's queue is cleared on destroy.
 */
package com.bribenix.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;
import com.bribenix.ui.BribeNixPopupMenu;

import java.util.ArrayList;

/**
 * 抽象Activity基础类
 */
public abstract class AbsActivity extends AppCompatActivity implements View.OnClickListener, BribeNixPopupMenu.OnMenuSelectedListener {

    public AlertDialog   dialog;

    //消息处理
    public Handler handler = new Handler();

    public TextView titleView;


    public AbsActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before initLayout so that views inflated in that hook get the
        // chosen style.
        applyTheme();
        initLayout();
    }

    public void setTitleText(String title){
        // The title view is looked up again on every call, and a null or empty title leaves its
        // current text unchanged.
        titleView = findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

     public void findProgressView(){
        findViewById(com.bribenix.chat.R.id.progress);
    }

    public void setupTitle(String title) {
        setTitleText(title);
    }

    protected void initProgressView() {
        findProgressView();
    }
    /**
     * 根据不同产品型号选择不同的主题
     */
    public final void applyTheme(){
        if (BribenixApp.isF21Pro()){
            setTheme(com.bribenix.chat.R.style.BribeNixF21Pro);
        } else {
            setTheme(com.bribenix.chat.R.style.BribeNixTheme);
        }
    }

    //初始化layout
    public void initLayout(){}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, so none of them
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up (home) item finishes the activity with RESULT_CANCELED instead of using
        // default navigation.
        if (item.getItemId() == android.R.id.home){

            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The reference is cleared after dismissing, so a later onStop skips the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

    }

    @Override
    public void onMenuDismiss() {

    }

    @Override
    public void onMenuSelected(boolean isSuccess, int errorCode) {

    }
}
