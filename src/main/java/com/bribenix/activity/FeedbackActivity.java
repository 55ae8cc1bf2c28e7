/*
 * Collects a titled feedback message with an optional gallery image and submits it through
 * FeedbackViewModel. If an image of at most MAXSIZE bytes is attached, submit first uploads it
 * through QnManager. The upload callback complete turns the returned key into attachmentUrl and
 * only then builds the request; without a usable attachment the request is built at once with an
 * empty URL. The view model's LiveData delivers the server response to the observer registered in
 * onCreate. That observer hides the progress indicator and, on success, shows a dialog that closes
 * the screen.
 */
package com.bribenix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.feedback.data.FeedBackResponse;
import com.bribenix.feedback.data.FeedbackRequest;
import com.bribenix.feedback.viewmodel.FeedbackViewModel;
import com.bribenix.bribenix_sdk_android.qiniu.QnManager;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import unnamed.AppPreferences;

public class FeedbackActivity extends BaseTouchActivity implements UpCompletionHandler, View.OnClickListener {
    public static final int IMAGE_CODE = 5;
    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes, the largest image that is uploaded.
     */
    public static final long MAXSIZE = 15 * 1024 * 1024;
    public View submitButton;
    public ImageView attachmentPreview;
    public View addAttachmentView;
    /**
     * Kept even when the picked image is too large; submit checks its length again and skips the
     * upload.
     */
    public File attachmentFile;
    public EditText titleEdit;
    public EditText contentEdit;
    public FeedbackViewModel viewModel;
    /**
     * Starts empty, so feedback without an attachment sends an empty URL. It is set only after a
     * successful upload.
     */
    public String attachmentUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setupTitle(getString(R.string.sellevia_feedback_title), true, false);

        initViews();

        observeFeedbackResult();
    }

    /**
     * An empty title shows a long toast and returns false, and submit stops there.
     */
    public final boolean validateTitle() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            Toast.makeText(this, R.string.sellevia_feedback_edit_title_tip, Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    public final void initViews() {
        submitButton = findViewById(R.id.btn_submit);
        addAttachmentView = findViewById(R.id.click_to_add);
        submitButton.setOnClickListener(this::onClick);
        addAttachmentView.setOnClickListener(this::onClick);
        attachmentPreview = findViewById(R.id.attachment);

        titleEdit = findViewById(R.id.sellevia_feedback_edit_title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        contentEdit = findViewById(R.id.sellevia_feedback_edit_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        // Called once after the watchers are added, so the button starts disabled while both
        // fields are empty.
        updateSubmitEnabled();
    }

    public final void updateSubmitEnabled() {
        // Both title and content must be non-empty. Every text change in either field runs this
        // again.
        if (TextUtils.isEmpty(titleEdit.getText()) || TextUtils.isEmpty(contentEdit.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null && requestCode == IMAGE_CODE) {

            if (data.getData() == null) {
                return;
            }

            Uri uri = data.getData();
            // The image's file path is read from the MediaStore DATA column of the returned
            // content URI. A null cursor makes requireNonNull throw.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
            Objects.requireNonNull(cursor).moveToFirst();

            String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();

            attachmentFile = new File(picturePath);
            // Example: a 20 MB image stays in attachmentFile with no preview and a toast, and a
            // later submit sends the feedback without it.
            if (attachmentFile.length() > MAXSIZE) {
                Toast.makeText(this, getString(R.string.sellevia_feedback_file_too_large_tip), Toast.LENGTH_SHORT).show();
            } else {
                Bitmap bm = BitmapFactory.decodeFile(picturePath);
                attachmentPreview.setImageBitmap(bm);
                attachmentPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.click_to_add) {
            pickImage();
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    public final void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, IMAGE_CODE);
    }

    public void observeFeedbackResult() {
        viewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        Observer<FeedBackResponse> ob = new Observer<FeedBackResponse>() {
            @Override
            public void onChanged(FeedBackResponse feedBackResponse) {
                showProgress(false);
                if (feedBackResponse != null) {
                    // 200 means success here; any other code shows a toast. A null response only
                    // hides the progress indicator.
                    if (feedBackResponse.getErrorCode() == 200) {
                        showDialog(getString(R.string.submitted_successfully), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null);
                    } else {
                        Toast.makeText(FeedbackActivity.this, getString(R.string.sellevia_feedback_submit_fail), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // Using the activity as the lifecycle owner ties delivery of responses to the activity's
        // lifecycle.
        viewModel.submitData().observe(this, ob);
    }

    public final void submit() {
        if (!validateTitle()) {
            return;
        }

        showProgress(true);
        if (attachmentFile != null && attachmentFile.length() <= MAXSIZE) {
            // The upload key is the current time in milliseconds, an underscore and the file name,
            // so repeated uploads of one file get different keys.
            QnManager.upload(attachmentFile, System.currentTimeMillis() + "_" + attachmentFile.getName(), this);
        } else {
            submitFeedback();
        }
    }

    public final void submitFeedback() {
        FeedbackRequest request = new FeedbackRequest();
        request.setContent(contentEdit.getText().toString());
        // The sender's stored number goes in the phone field.
        request.setPhone(AppPreferences.getInstance().getMqNumber());
        request.setTimestamp(System.currentTimeMillis());
        request.setTitle(titleEdit.getText().toString());
        request.setUrl(attachmentUrl);

        //硬件信息
        request.setProductModel(Build.PRODUCT);
        request.setHwVersion(Build.HARDWARE);
        request.setHwVersion(Build.MODEL);

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // If the app's own package is not found, info stays null and the software version is
            // left unset.
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.fillInStackTrace();
        }

        //app版本
        if (info != null) {
            request.setSwVersion(info.versionName);
        }
        viewModel.requestSubmitFeedback(request);
    }

    // attachment upload finished
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // A failed upload hides the progress indicator and shows a toast without sending the
        // feedback; attachmentUrl keeps its earlier value.
        if (!info.isOK()) {
            showProgress(false);
            Toast.makeText(this, getString(R.string.sellevia_feedback_submit_fail), Toast.LENGTH_LONG).show();
            return;
        }
        // The attachment URL is the Retrofit base URL with the upload key appended.
        attachmentUrl = RetrofitManager.getBaseUrl() + key;
        submitFeedback();
    }
}
