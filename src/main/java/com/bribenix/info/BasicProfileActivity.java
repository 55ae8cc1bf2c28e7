/*
 * Shows basic profile data supplied by the delegate and opens an editor screen when a row is
 * tapped. onCreate sets the layout and title, binds the views through initViews, then attaches a
 * listener whose onLoad fills every view from a BasicPO. The avatar is loaded through
 * Utils.setContactAvatar and arrives later in onAvatarLoaded. The age and address rows accept taps
 * but open nothing.
 */
package com.bribenix.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.info.editor.AvatarPickerActivity;
import com.bribenix.info.editor.CompanyEditorActivity;
import com.bribenix.info.editor.GenderPickerActivity;
import com.bribenix.info.editor.NicknameEditorActivity;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.utils.Utils;

public class BasicProfileActivity extends BaseTouchActivity<BasicProfileDelegate> implements View.OnClickListener, AvatarLoader.LoadedCallback {

    /**
     * These view fields stay null until initViews runs in onCreate; onAvatarLoaded still checks
     * avatarView before using it.
     */
    public TextView mqNumberView;
    public LinearLayout avatarLayout;
    public ImageView avatarView;
    public LinearLayout nicknameLayout;
    public TextView nicknameView;
    public LinearLayout ageLayout;
    public TextView ageView;
    public LinearLayout genderLayout;
    public TextView genderView;
    public LinearLayout addressLayout;
    public TextView addressView;
    public LinearLayout companyLayout;
    public TextView companyView;

    /**
     * Launches with an explicit intent carrying no extras; the profile data comes from the
     * delegate, not from the caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BasicProfileActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_profile);
        // Toolbar
        setTitleText(getString(R.string.shared_basic_information));
        // Config
        initViews();
        getDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO po) {
                // onLoad is the only callback that updates the screen, and each loaded BasicPO
                // overwrites all shown values.
                applyBasicPo(BasicProfileActivity.this, po);
            }

            @Override
            public void onUpdateBasic(BasicPO po) {
            }
        });
        getDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO po) {
                applyBasicPo(BasicProfileActivity.this, po);
            }

            @Override
            public void onUpdateBasic(BasicPO po) {
            }
        });
    }

    /**
     * Binds each field and registers this activity as click listener for the six row layouts, so
     * onClick can tell them apart by view id.
     */
    public final void initViews() {
        mqNumberView = findViewById(R.id.tv_mq_number);
        avatarLayout = findViewById(R.id.ll_avatar);
        avatarLayout.setOnClickListener(BasicProfileActivity.this);
        avatarView = findViewById(R.id.riv_avatar);
        nicknameLayout = findViewById(R.id.ll_nickname);
        nicknameLayout.setOnClickListener(BasicProfileActivity.this);
        nicknameView = findViewById(R.id.tv_nickname);
        ageLayout = findViewById(R.id.ll_age);
        ageLayout.setOnClickListener(BasicProfileActivity.this);
        ageView = findViewById(R.id.tv_age);
        genderLayout = findViewById(R.id.ll_gender);
        genderLayout.setOnClickListener(BasicProfileActivity.this);
        genderView = findViewById(R.id.tv_gender);
        addressLayout = findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(BasicProfileActivity.this);
        addressView = findViewById(R.id.tv_address);
        companyLayout = findViewById(R.id.ll_company);
        companyLayout.setOnClickListener(BasicProfileActivity.this);
        companyView = findViewById(R.id.tv_company);
    }

    /**
     * Static entry that simply forwards to showBasicPo on the given activity.
     */
    public static void applyBasicPo(BasicProfileActivity activity, BasicPO po) {
        activity.showBasicPo(po);
    }

    @SuppressLint("SetTextI18n")
    public final void showBasicPo(BasicPO po) {
        // The number is appended to a localized label, hence the lint suppression for concatenated
        // setText.
        mqNumberView.setText(getString(R.string.shared_mq_number_colon) + po.mqNumber);
        nicknameView.setText(po.getNickName(BasicProfileActivity.this));
        // The method reference is the load callback, so the bitmap is set in onAvatarLoaded rather
        // than here.
        Utils.setContactAvatar(avatarView, 31, po.mqNumber, po.avatarPath, BasicProfileActivity.this::onAvatarLoaded);
        // The birthday value is shown in its string form in the age row.
        ageView.setText(String.valueOf(po.birthday));
        genderView.setText(po.getGender(BasicProfileActivity.this));
        addressView.setText(po.address);
        companyView.setText(po.company);
    }

    @Override
    public void onAvatarLoaded(String avatarPath, Bitmap bitmap) {
        // The bitmap is applied only with a non-empty path, a non-null, non-recycled bitmap and a
        // bound view; otherwise the previous image stays.
        if (!TextUtils.isEmpty(avatarPath) && bitmap != null && !bitmap.isRecycled() && avatarView != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on resource ids; ll_age and ll_address match but do nothing.
        switch (v.getId()) {
            case R.id.ll_avatar:
                AvatarPickerActivity.start(BasicProfileActivity.this);
                break;
            case R.id.ll_nickname:
                NicknameEditorActivity.start(BasicProfileActivity.this);
                break;
            case R.id.ll_age:
                break;
            case R.id.ll_gender:
                GenderPickerActivity.start(BasicProfileActivity.this);
                break;
            case R.id.ll_address:
                break;
            case R.id.ll_company:
                CompanyEditorActivity.start(BasicProfileActivity.this);
                break;
        }
    }

}
