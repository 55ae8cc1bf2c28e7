/*
 * Runs the camera preview and hands its frames to a background decoder one at a time. onResume
 * starts a fresh DecodeThread, then opens the camera at once or when the preview surface is
 * created. Each opened camera arms a one-shot preview callback, and that frame is posted to the
 * decode thread's handler. Results come back on the main-thread handler: a success ends the
 * screen, and a failure re-arms the callback for the next frame. onPause releases the camera,
 * posts QUIT to the decode thread and drops pending results.
 */
package com.bribenix.qinscan.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.qinscan.view.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;

import unnamed.DecodeHandler;
import unnamed.DecodeThread;
import unnamed.ViewfinderPointCallback;

/**
 * QR code scanner screen, opened from the dialer's scan button. The camera's preview frames go to
 * the decode thread one at a time until one holds a code. With "extra_no_show_contact_details" the
 * scanned account number is returned as "extra_mq_number"; otherwise its contact details open.
 */
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "MQ.Capture";

    /** Which barcode formats the decode thread looks for. */
    public static final class Settings {
        /** One-dimensional product codes are not account numbers. */
        public boolean decodeOptionalFormats() {
            return false;
        }
    }

    public final Settings settings = new Settings();

    /** Gets the decode thread's results on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleDecodeMessage);

    /**
     * Null when no camera is open; if a step after Camera.open throws, it stays set and onPause
     * still releases it.
     */
    public Camera camera;

    private DecodeThread decodeThread;
    private ViewfinderView viewfinderView;
    /**
     * Survives pause and resume: when the surface still exists, surfaceCreated is not awaited and
     * the camera starts directly.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        viewfinderView = findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is started on each resume, because onPause posts QUIT to the previous one.
        decodeThread = new DecodeThread(this, new ViewfinderPointCallback(viewfinderView));
        decodeThread.start();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Clearing the callback before stopping keeps a frame from arriving for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        Message.obtain(decodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
        // Removes decode results still queued, so a late success cannot open contact details or
        // finish the screen after the pause.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Armed last, once the preview runs; a one-shot callback delivers a single frame, so
            // the next frame is requested only after DECODE_FAILED.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "the camera cannot be opened", e);
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Width goes in arg1 and height in arg2, with the raw preview bytes as obj.
        decodeThread.getHandler().obtainMessage(DecodeHandler.DECODE, size.width, size.height, data).sendToTarget();
    }

    private boolean handleDecodeMessage(Message message) {
        if (message.what == DecodeHandler.DECODE_SUCCEEDED) {
            handleDecode((Result) message.obj);
        } else if (message.what == DecodeHandler.DECODE_FAILED && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
        return true;
    }

    private void handleDecode(Result result) {
        String mqNumber = result.getText();
        Log.i(TAG, "scanned " + mqNumber);
        // For example, a caller that sets this extra to true gets RESULT_OK with the scanned text;
        // either way the screen finishes after one code.
        if (getIntent().getBooleanExtra("extra_no_show_contact_details", false)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("extra_mq_number", mqNumber));
        } else {
            ContactDetailActivity.start(this, mqNumber);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
