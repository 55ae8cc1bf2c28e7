/*
 * Shows the signed-in user's avatar and offers a bottom menu to replace it from the camera or
 * gallery, or to save the current picture as a JPEG file. onCreate registers a profile listener
 * with the delegate; its onLoad stores the profile and calls refreshAvatar, which shows the
 * app-wide currentAvatar bitmap or a placeholder while a load is queued. A picked photo goes to
 * the delegate for upload, and a later onUpdateBasic queues a reload that ends in onAvatarLoaded.
 * mMenuOpen is shared by expandMenu, collapseMenu, onBackPressed and every menu click, and it
 * changes only when an animation ends.
 */
package com.bribenix.info.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenix.BribenixApp;
import com.bribenix.base.BaseImagePickerActivity;
import com.bribenix.chat.R;
import com.bribenix.animation.AnimationFadeIn;
import com.bribenix.animation.AnimationFadeOut;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.info.BasicProfileDelegate;
import com.bribenix.bribenix_sdk_android.chat.ChatConfig;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.bribenix.info.BasicProfileContract;
import unnamed.AnimationBase;
import unnamed.AnimationListener;
import unnamed.SlideInAnimator;
import unnamed.SlideOutAnimator;

public class AvatarPickerActivity extends BaseImagePickerActivity<BasicProfileDelegate>
        implements AvatarLoader.LoadedCallback, View.OnClickListener {
    /**
     * Null until onLoad runs; getAvatarPath reads its mqNumber, so a save needs the profile to
     * have loaded first.
     */
    public BasicPO mProfile;

    public ImageView mAvatarIv;
    public TextView mUploadingNoticeTv;

    public View mBottomMenu;
    public View mMask;
    public View mSaveMenuItem;
    public View mSaveDivider;

    /**
     * True while the placeholder drawable is shown; expandMenu then hides the save item and its
     * divider, since there is no loaded bitmap to write.
     */
    public boolean mUsingDefaultAvatar;

    /**
     * Flips only in the slide animations' end callbacks, so during a 150 ms animation both
     * expandMenu and collapseMenu still see the previous state, and collapseMenu returns early
     * while the menu is still opening.
     */
    public boolean mMenuOpen = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AvatarPickerActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.activity_avatar_picker, true);

        setTitleText(R.string.settings_avatar);

        // The title bar's right-hand view opens the bottom menu.
        findViewById(R.id.right).setOnClickListener(operation -> expandMenu());

        initViews();

        getDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO profile) {
                mProfile = profile;
                // The profile is stored before refreshAvatar and before any save is possible,
                // because getAvatarPath depends on it.
                prepareSavePath(mProfile.mqNumber);
                refreshAvatar();
            }

            @Override
            public void onUpdateBasic(BasicPO profile) {
                mProfile = profile;
                // Queues a fresh avatar load once the delegate reports the update; the callback
                // onAvatarLoaded also finishes the uploading notice.
                BribenixApp.getInstance().queueAvatarLoadWithListener(AvatarPickerActivity.this::onAvatarLoaded);
            }
        });

        getDelegate().observeUpdateAvatar();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when the menu is closed.
        if (mMenuOpen) {
            collapseMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every action collapses the menu first, so the sheet and mask start hiding before the
        // camera, gallery or save step runs.
        switch (v.getId()) {
            case R.id.menu_camera:
                collapseMenu();
                takePhoto();
                break;
            case R.id.menu_gallery:
                collapseMenu();
                pickPhoto();
                break;
            case R.id.menu_save:
                collapseMenu();
                saveAvatarToFile();
                break;
            case R.id.menu_cancel:
                collapseMenu();
                break;
        }
    }

    @Override
    public void onPhotoReady(Uri photo, File thumb) {
        // Making the notice visible also acts as the upload-in-progress flag that onAvatarLoaded
        // checks.
        showProgress(true);
        mUploadingNoticeTv.setText(R.string.uploading_avatar);
        mUploadingNoticeTv.setVisibility(View.VISIBLE);
        getDelegate().doUpdateAvatar(thumb);
    }

    @Override
    public void onAvatarLoaded(String path, Bitmap result) {
        // Reads the shared app-level bitmap rather than the result argument; if it is absent or
        // recycled, the view keeps whatever image it already shows.
        if (BribenixApp.getInstance().currentAvatar != null) {
            Bitmap bmp = BribenixApp.getInstance().currentAvatar.mBitmap; // not use the given result directly
            if (bmp != null && !bmp.isRecycled()) {
                mAvatarIv.setImageBitmap(bmp);
                mUsingDefaultAvatar = false;
            }
        }

        // Only true after onPhotoReady, so ordinary refresh loads skip this; the text changes to
        // the done message and the notice is hidden 1000 ms later, with INVISIBLE keeping its
        // layout space.
        if (mUploadingNoticeTv.getVisibility() == View.VISIBLE) {
            showProgress(false);
            mUploadingNoticeTv.setText(R.string.avatar_uploaded);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUploadingNoticeTv.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        }
    }

    public final void initViews() {
        // progressView is the base-class view that showProgress toggles.
        progressView = findViewById(R.id.progress);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_picker_iv_avatar);
        mUploadingNoticeTv = (TextView) findViewById(R.id.uploading_notice);

        mBottomMenu = findViewById(R.id.bottom_menu);
        mMask = findViewById(R.id.mask);
        // Tapping the dimmed mask behind the menu closes the menu.
        mMask.setOnClickListener(operation -> collapseMenu());


        findViewById(R.id.menu_camera).setOnClickListener(this);
        findViewById(R.id.menu_gallery).setOnClickListener(this);
        // The save item and divider are kept in fields because expandMenu switches their
        // visibility on each opening.
        mSaveMenuItem = findViewById(R.id.menu_save);
        mSaveMenuItem.setOnClickListener(this);
        mSaveDivider = findViewById(R.id.save_divider);
        findViewById(R.id.menu_cancel).setOnClickListener(this);
    }

    public final String getAvatarPath() {
        return ChatConfig.getAvatarSavePath(mProfile.mqNumber);
    }

    public final void expandMenu() {
        if (mMenuOpen) {
            return;
        }

        // GONE rather than INVISIBLE, so the menu shrinks when there is nothing to save.
        mSaveMenuItem.setVisibility(mUsingDefaultAvatar ? View.GONE : View.VISIBLE);
        mSaveDivider.setVisibility(mUsingDefaultAvatar ? View.GONE : View.VISIBLE);

        SlideInAnimator uaMenu = new SlideInAnimator(mBottomMenu);
        uaMenu.setDirection(4);
        uaMenu.setDuration(150L);
        uaMenu.setListener(new AnimationListener() {
            @Override
            public void onAnimationStart(AnimationBase animator) {
            }

            @Override
            public void onAnimationEnd(AnimationBase animator) {
                mMenuOpen = true;
            }
        });
        uaMenu.start();

        AnimationFadeIn uaMask = new AnimationFadeIn(mMask);
        uaMask.setDuration(150L);
        uaMask.animate();
    }

    public final void collapseMenu() {
        if (!mMenuOpen) {
            return;
        }

        SlideOutAnimator daMenu = new SlideOutAnimator(mBottomMenu);
        daMenu.setDirection(4);
        daMenu.setDuration(150L);
        daMenu.setListener(new AnimationListener() {
            @Override
            public void onAnimationStart(AnimationBase animator) {
            }

            @Override
            public void onAnimationEnd(AnimationBase animator) {
                mMenuOpen = false;
            }
        });
        daMenu.start();

        AnimationFadeOut daMask = new AnimationFadeOut(mMask);
        daMask.setDuration(150L);
        daMask.animate();
    }

    /**
     * Writes the shared bitmap at JPEG quality 100 to getAvatarPath; exceptions are only printed,
     * and the scanner broadcast and toast below run whether or not the bitmap was written.
     */
    public final void saveAvatarToFile() {
        String savePath = getAvatarPath();
        File f = new File(savePath);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // currentAvatar is dereferenced without a null check here, unlike in refreshAvatar.
            Bitmap bmp = BribenixApp.getInstance().currentAvatar.mBitmap;
            if (bmp != null && !bmp.isRecycled()) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file Uri is what ACTION_MEDIA_SCANNER_SCAN_FILE expects as its data.
        Uri uri = Uri.fromFile(f);
        i.setData(uri);
        sendBroadcast(i);

        Toast.makeText(this, getString(R.string.avatar_saved_to, savePath), Toast.LENGTH_SHORT).show();
    }

    /**
     * The local flag covers both fallbacks, a null currentAvatar and a missing or recycled bitmap,
     * so one branch handles the placeholder.
     */
    public final void refreshAvatar() {
        boolean useDefaultAvatar = false;
        if (BribenixApp.getInstance().currentAvatar != null) {
            Bitmap bmp = BribenixApp.getInstance().currentAvatar.mBitmap;
            if (bmp != null && !bmp.isRecycled()) {
                mAvatarIv.setImageBitmap(bmp);
                mUsingDefaultAvatar = false;
            } else {
                useDefaultAvatar = true;
            }
        } else {
            useDefaultAvatar = true;
        }

        if (useDefaultAvatar) {
            // The placeholder is shown and a load is queued; when it completes, onAvatarLoaded
            // swaps in the bitmap and clears mUsingDefaultAvatar.
            mAvatarIv.setImageResource(R.drawable.default_avatar_picker);
            mUsingDefaultAvatar = true;
            // force refresh
            BribenixApp.getInstance().queueAvatarLoadWithListener(AvatarPickerActivity.this::onAvatarLoaded);
        }
    }

}
