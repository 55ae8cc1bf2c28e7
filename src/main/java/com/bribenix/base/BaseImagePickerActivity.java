/*
 * Photo acquisition flow: a subclass calls prepareSavePath to create the target file and its
 * FileProvider uri, then calls takePhoto or pickPhoto. Both results reach onActivityResult, which
 * hands them to cropPhoto. cropPhoto copies any returned content into the prepared uri and
 * launches a square system crop of getCropSize() pixels. When the crop returns, output that
 * arrived at another uri is copied back, and onPhotoReady receives the prepared uri and file. The
 * camera permission is requested through EasyPermissions with code 10034; a grant retries
 * takePhoto, and a permanent denial opens the app settings dialog.
 */
package com.bribenix.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bribenix.chat.R;
import com.bribenix.info.BasicProfileDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.PhotoFileUtil;

public abstract class BaseImagePickerActivity<VD extends ViewDelegate<?, ?>> extends BaseTouchActivity<BasicProfileDelegate>
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = "MQ.BaseImagePicker";

    /**
     * The three request codes only need to differ so that onActivityResult can tell which step
     * returned.
     */
    private static final int REQUEST_CODE_PHOTO_PICK = 0x46E;
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x457;
    private static final int REQUEST_CODE_CROP_PHOTO = 0x47A;

    /**
     * Set together with photoUri by prepareSavePath, and both are handed to onPhotoReady.
     */
    public File photoFile;

    // the photo uri
    public Uri photoUri;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // After a denial, a permanently denied permission sends the user to the settings dialog;
        // otherwise the next tap asks again.
        if (isFinishing()) return;

        //通过Settings 对话框引导用户手动打开相应权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder appSettingsDialogBuilder = new AppSettingsDialog.Builder(this);
            appSettingsDialogBuilder.setTitle(R.string.require_permissions_title);
            appSettingsDialogBuilder.setRationale(R.string.require_permissions);
            appSettingsDialogBuilder.build().show();
            return;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // requestCameraPermission checks again and, if CAMERA still isn't held, starts a new
        // request and stops here. Grants for other request codes are ignored.
        if (!requestCameraPermission()) return;
        if (10034 != requestCode) return;
        takePhoto();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public final void prepareSavePath(String photo) {
        photoFile = PhotoFileUtil.createFile(getActivity(), photo);
        // FileProvider.getUriForFile throws IllegalArgumentException unless the authority matches
        // a declared provider whose paths cover the created file.
        photoUri = FileProvider.getUriForFile(this, getFileProviderAuthority(), photoFile);
    }

    /**
     * 打开系统的相机请求
     */
    public final void takePhoto() {
        // Without the camera permission this only starts a request; takePhoto runs again from
        // onPermissionsGranted once it is granted.
        if (!requestCameraPermission()) return;
        final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        final Uri outputUri = getPhotoUri();
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The grant flags also apply to the ClipData uri, which lets the camera app write to this
        // app's FileProvider uri.
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePhotoIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        try {
            startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            showError(null, getString(R.string.camera_not_found));
        }
    }

    /**
     * 从相册中选择照片
     */
    public final void pickPhoto() {
        final Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);
        pickPhotoIntent.setType("image/*");
        final Uri outputUri = getPhotoUri();
        // The picked image comes back as the result's data uri, and cropPhoto copies it into the
        // output uri.
        pickPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        pickPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pickPhotoIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        try {
            startActivityForResult(pickPhotoIntent, REQUEST_CODE_PHOTO_PICK);
        } catch (ActivityNotFoundException e) {
            showError(null, getString(R.string.photo_picker_not_found));
        }
    }

    /**
     * the photo uri onto photo used
     *
     * @return uri
     */
    public final Uri getPhotoUri() {
        if (photoUri == null) {
            throw new RuntimeException("Please Prepare savePath!");
        }
        return photoUri;
    }

    /**
     * 使用system图片剪裁
     */
    public final void cropPhoto(Intent data) {
        final Uri outputUri = getPhotoUri();

        String cropperNotFoundMessage = null;

        // When the result carries no data uri, nothing is copied and the crop works on whatever is
        // already at the output uri.
        if (data != null && data.getData() != null) {
            final Uri inputUri = data.getData();
            try {
                boolean copySucceeded = copyPhoto(inputUri, outputUri);
                // copyPhoto has already logged its own reason; "failed" is logged again and stops
                // the flow before cropping.
                if (!copySucceeded) cropperNotFoundMessage = "failed";
            } catch (SecurityException ex) {
                // A SecurityException from reading the input uri is only logged, with no toast.
                cropperNotFoundMessage = ex.getMessage();
            }
        }

        if (cropperNotFoundMessage != null) {
            showError(cropperNotFoundMessage, null);
            return;
        }

        // Lauch the photo cropper.
        final Intent cropPhotoIntent = new Intent("com.android.camera.action.CROP");

        // Input and output are the same uri, so the cropper overwrites the prepared file in place.
        cropPhotoIntent.setDataAndType(outputUri, "image/*");
        cropPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        cropPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropPhotoIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        cropPhotoIntent.putExtra("crop", "true");
        cropPhotoIntent.putExtra("scale", true);
        cropPhotoIntent.putExtra("scaleUpIfNeeded", true);

        // A 1:1 aspect with outputX and outputY both set to getCropSize() gives a square, for
        // example 512x512 by default.
        cropPhotoIntent.putExtra("aspectX", 1);
        cropPhotoIntent.putExtra("aspectY", 1);

        cropPhotoIntent.putExtra("fixedSize", true);
        int cropSize = getCropSize();
        cropPhotoIntent.putExtra("outputX", cropSize);
        cropPhotoIntent.putExtra("outputY", cropSize);

        // Resolving the crop intent first avoids an ActivityNotFoundException from
        // startActivityForResult when no cropper is installed.
        if (isCropperAvailable(cropPhotoIntent)) {
            startActivityForResult(cropPhotoIntent, REQUEST_CODE_CROP_PHOTO);
        } else {
            showError(null, getString(R.string.cropper_not_found));
        }
    }

    public final boolean copyPhoto(Uri input, Uri output) {
        if (input == null || output == null) {
            return false;
        }
        // If either resolver call returns null, the resulting NullPointerException is caught below
        // together with IOException, and the method returns false. Both streams are closed by
        // try-with-resources.
        try (FileOutputStream out = getContentResolver().openAssetFileDescriptor(output, "rw")
                .createOutputStream();
             InputStream in = getContentResolver().openInputStream(input)) {
            final byte[] buffer = new byte[16384];
            int sz = 0;
            int wrote = 0;
            // Copies in 16 KB chunks until read reports end of stream; the byte count is used only
            // for the verbose log.
            while ((sz = in.read(buffer)) > 0) {
                out.write(buffer, 0, sz);
                wrote += sz;
            }
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Wrote " + wrote + " bytes for photo " + input.toString());
            }
        } catch (IOException | NullPointerException ex) {
            showError("Failed to write photo: " + input.toString() +
                    " because: " + ex, null);
            return false;
        }
        return true;
    }

    public final boolean isCropperAvailable(Intent it) {
        final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(it,
                PackageManager.MATCH_DEFAULT_ONLY);
        // A null or empty match list means no activity handles the crop action.
        return apps != null && apps.size() > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] Permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, Permissions, grantResults);
        //将请求权限结果交由权限库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, Permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
    }

    /**
     * 图片选择完成后的实现回调
     */
    public abstract void onPhotoReady(Uri uri, File file);

    /**
     * @return 图片剪裁的尺寸
     */
    public int getCropSize() {
        return 512;   //默认512*512
    }

    /**
     * 显示日志，以及吐产土司
     */
    public void showError(String logText, String errorToast) {
        // Either argument may be null: logText goes only to the error log and errorToast only to a
        // short toast.
        if (logText != null) {
            Log.e(TAG, logText);
        }
        if (errorToast != null) {
            showShortToast(errorToast);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are dropped, so onPhotoReady runs only after a successful crop.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // A gallery pick and a camera shot both go through the same copy-then-crop path.
            case REQUEST_CODE_PHOTO_PICK:
                cropPhoto(data);
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                cropPhoto(data);
                break;
            case REQUEST_CODE_CROP_PHOTO:
                if (data != null && data.getData() != null) {
                    final Uri outputUri = data.getData();
                    // This compares object identity, not uri equality, so any returned Uri object
                    // is copied into photoUri.
                    if (photoUri != outputUri) {
                        copyPhoto(outputUri, photoUri);
                    }
                }
                // Runs with the prepared uri and file whether or not the crop result carried a
                // data uri.
                onPhotoReady(photoUri, photoFile);
                break;
            default:
                break;
        }

    }

    /**
     * Returns true only when CAMERA is already held. Otherwise it starts a request with code 10034
     * and returns false, and the outcome arrives in onPermissionsGranted or onPermissionsDenied
     * through onRequestPermissionsResult.
     */
    public boolean requestCameraPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经获取了相关权限
            return true;
        } else {
            //引导用户打开权限
            EasyPermissions.requestPermissions(this, getString(R.string.require_permissions_camera), 10034, perms);
            return false;
        }

    }

    /**
     * @return 应用当前的 FileProvider Authority
     */
    public String getFileProviderAuthority() {
        return getString(R.string.photo_file_provider_authority);
    }

}
