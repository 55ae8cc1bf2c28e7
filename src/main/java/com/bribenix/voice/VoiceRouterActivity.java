/*
 * Runs a push-to-talk voice command screen that binds to a remote voice command service, starts
 * and stops recording through it, and shows its progress. onStart binds the service, and once it
 * is connected the activity registers mCallback and starts a recording at once while holding a
 * screen wake lock. Service callbacks arrive off the main thread and are reposted to mHandler,
 * which updates the prompt, status, waveform and target picker and schedules the delayed finish of
 * the activity. A long-press menu key down starts a new recording, menu key up stops it, and the
 * centre key sends the record to the picked target. mFlag holds the recording state that all of
 * these paths read and set.
 */
package com.bribenix.voice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenix.chat.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;

public class VoiceRouterActivity extends Activity {
    private static final String TAG = "VoiceRouter";

    /**
     * Message codes handled by mHandler; FINISH + 11 (13) is also used as the delayed
     * end-of-recording check, so no other code here may take the value 13.
     */
    private static final int FINISH = 2;
    private static final int UPDATE_PROMPT = 3;
    private static final int UI_START_WAVE = 1001;
    private static final int UI_STOP_WAVE = 1002;
    /**
     * Self-reposting once-per-second tick; COUNT_DOWN_MIN is its delay in milliseconds and
     * RECOGNIZING_TIMEOUT is the tick count it may reach before recording is stopped.
     */
    private static final int RECOGNIZING_TIMER = 1003;
    private static final int COUNT_DOWN_MIN = 1000;
    private static final int RECOGNIZING_TIMEOUT = 60;

    public PowerManager mPowerManager;
    /**
     * Created lazily in startVoiceCommand and released in onDestroy; it is not reference counted,
     * so one release frees it however many times it was acquired.
     */
    public PowerManager.WakeLock mWakeLock;
    /**
     * Timer ticks counted by RECOGNIZING_TIMER; zeroed together with removal of pending ticks in
     * resetRecordingLength.
     */
    public int mRecordingLength;
    public IVoiceCommandService mService = null;
    /**
     * True between a successful mService.start and the matching stop, timeout or onDestroy; key
     * handling and the delayed finish checks use it to tell whether a recording is in progress.
     */
    public boolean mFlag;
    /**
     * Set to true as soon as bindService is called, before the connection arrives, so a connection
     * that comes in after unbindVoiceService has cleared it is ignored.
     */
    public boolean mBound = false;
    /**
     * Application context; binding and unbinding both go through it, so unbindService is called on
     * the same context that did the bind.
     */
    public Context mContext;
    public TextView mSendTarget;
    public ListView mTargets;
    public View mPickerTarget;
    public TextView mPromptStatus;
    public TargetAdapter mTargetAdapter;
    public WaveformView mWaveform;
    public TextView mPrompt;
    /**
     * Index the picker list is reset to and focused on each time a multi-target result is shown.
     */
    public int mSelectedPosition;

    public ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) {
                Log.e(TAG, "onServiceConnected: service is null");
                return;
            }

            // mService is kept even when the activity is no longer bound, but the callback is not
            // registered and no recording is started in that case.
            mService = IVoiceCommandService.Stub.asInterface(service);

            if (!mBound) {
                Log.d(TAG, "Dropping startUi() in handleServiceConnected() because no longer bound");
                return;
            }
            Log.e(TAG, "onServiceConnected: bind voice command service ok");
            if (mService != null) {
                try {
                    // Registration must come before startVoiceCommand so that state updates of the
                    // recording it starts reach mCallback.
                    mService.registerCallback(mCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "caught exception connecting to voice command: " + e.toString());
                    mService = null;
                    mBound = false;
                }
            }

            // Still reached when registration failed and mService was cleared; startVoiceCommand
            // then finishes the activity because mService is null.
            startVoiceCommand();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected: ");
            if (mService != null) {
                try {
                    Log.e(TAG, "onServiceDisconnected: 111");
                    mService.unregisterCallback();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mService = null;
            }
            // Cleared here so that the next onStart binds again rather than taking the "already
            // bound" branch.
            mBound = false;
        }
    };

    public IVoiceCommandCallback mCallback = new IVoiceCommandCallback.Stub() {

        // Receives text and volume updates on a binder thread; each is reposted to mHandler so
        // views are only touched on the main thread. Status codes follow the labels in the log
        // lines.
        @Override
        public void onStateValue(final String result, final int status, final int volume) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    switch (status) {
                        case 3:
                            Log.i(TAG, "onResult onReceiveXiaoaiState: STATUS_READY tts = " + result);
                            if (mPrompt != null) {
                                mPrompt.setText(result);
                            }
                            break;
                        case 4:
                            Log.i(TAG, "onResult onReceiveXiaoaiState: STATUS_SPEAKING tts = " + result);
                            if (mPrompt != null) {
                                mPrompt.setText(result);
                            }
                            break;
                        case 5:
                            Log.i(TAG, "onResult onReceiveXiaoaiState: STATUS_RECOGNITION tts = " + result);
                            if (mPrompt != null) {
                                mPrompt.setText(result);
                            }
                            break;
                        case 12:
                            Log.i(TAG, "onResult onReceiveXiaoaiState: STATUS_VOLUME volume = " + volume);
                            // Volume updates only feed the waveform and leave the prompt text as
                            // it is.
                            updateWaves(volume);
                            break;
                        case 11:
                            Log.i(TAG, "onResult onReceiveXiaoaiState: STATUS_ERROR tts = " + result);
                            // An empty error text keeps the prompt already shown rather than
                            // blanking it.
                            if (mPrompt!= null && !TextUtils.isEmpty(result)) {
                                mPrompt.setText(result);
                            }
                            // Removing first means repeated error or finished states restart the
                            // 2000 ms delay instead of queueing several FINISH messages.
                            mHandler.removeMessages(FINISH);
                            mHandler.sendEmptyMessageDelayed(FINISH, 2000);
                            break;
                        case 6:
                            Log.i(TAG, "onResult onReceiveXiaoaiState: STATUS_FINISHED tts = " + result);
                            if (mPrompt != null) {
                                mPrompt.setText(result);
                            }
                            mHandler.removeMessages(FINISH);
                            mHandler.sendEmptyMessageDelayed(FINISH, 2000);
                            break;
                    }
                }
            });
        }

        @Override
        public void onStateMessage(final String result, final int status, final String target) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    switch (status) {
                        case 5:
                            Log.i(TAG, "onResult2 onReceiveXiaoaiState: STATUS_RECOGNITION tts = , target = " + target);
                            if (mSendTarget != null) {
                                mSendTarget.setVisibility(View.VISIBLE);
                                mSendTarget.setText(target);
                            }
                            break;
                        case 11:
                            Log.i(TAG, "onResult2 onReceiveXiaoaiState: STATUS_ERROR target = " + target);
                            if (mPromptStatus != null) {
                                mPromptStatus.setVisibility(View.VISIBLE);
                                mPromptStatus.setText(target);
                            }
                            mHandler.removeMessages(FINISH);
                            mHandler.sendEmptyMessageDelayed(FINISH, 2000);
                            break;
                        case 6:
                            Log.i(TAG, "onResult2 onReceiveXiaoaiState: STATUS_FINISHED target = " + target + ", mFlag = " + mFlag);
                            if (mPromptStatus != null) {
                                mPromptStatus.setVisibility(View.VISIBLE);
                                mPromptStatus.setText(target);
                            }
                            // If a new recording has already begun (mFlag true), the finished
                            // state of the previous one does not close the screen.
                            if (!mFlag) {
                                mHandler.removeMessages(FINISH);
                                mHandler.sendEmptyMessageDelayed(FINISH, 2000);
                            }
                            break;
                        case 8:
                            Log.i(TAG, "onResult2 onReceiveXiaoaiState: STATUS_FINISHED_START_SELLEVIA tts = " + result + ", target = " + target);
                            if (mPromptStatus != null) {
                                mPromptStatus.setVisibility(View.VISIBLE);
                                mPromptStatus.setText(target);
                            }
                            break;
                        case 18:
                            Log.i(TAG, "onResult2 onReceiveXiaoaiState: STATUS_RECOGNITION_MULTI_TARGET tts = " + result + ", target = " + target);
                            if (mSendTarget != null) {
                                mSendTarget.setVisibility(View.VISIBLE);
                                mSendTarget.setText(target);
                            }
                            if (mPickerTarget != null) {
                                try {
                                    // result must parse as a JSON array; a parse failure skips the
                                    // picker entirely, while elements that are not objects are
                                    // left out one by one and the rest are still listed.
                                    JSONArray array = new JSONArray(result);
                                    ArrayList<JSONObject> objects = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            objects.add(array.getJSONObject(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    mSelectedPosition = 0;
                                    // Each multi-target result replaces the adapter, so the list
                                    // shows only the newest candidates; each object is read later
                                    // for contactId, orgName, recName and score.
                                    mTargetAdapter = new TargetAdapter(mContext, objects);
                                    mTargets.setAdapter(mTargetAdapter);
                                    mTargets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        }
                                    });
                                    mPickerTarget.setVisibility(View.VISIBLE);
                                    // Focus moves to the list so the D-pad centre key in
                                    // dispatchKeyEvent acts on its selected row.
                                    mTargets.requestFocus();
                                    mTargets.setSelection(mSelectedPosition);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            });
        }
    };

    /**
     * Created during activity construction, so it is tied to the main thread's looper; every UI
     * change and timer in this screen is routed through it.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: msg.what " + msg.what);
            switch (msg.what) {
                case UPDATE_PROMPT:
                    // UPDATE_PROMPT resets the screen to its ready state: prompt text, hidden
                    // status, target and picker, and a started waveform.
                    hideViews();
                    break;
                case FINISH:
                    VoiceRouterActivity.this.finish();
                    break;
                case UI_START_WAVE:
                    if (mWaveform != null) {
                        mWaveform.start();
                    }
                    break;
                case UI_STOP_WAVE:
                    if (mWaveform != null) {
                        mWaveform.stop();
                    }
                    break;
                case RECOGNIZING_TIMER:
                    mRecordingLength++;
                    Log.i(TAG, "handleMessage: mRecordingLength " + mRecordingLength + ", mFlag = " + mFlag);
                    // Starting from 0, ticks 1 to 60 each repost after 1000 ms; tick 61 exceeds
                    // RECOGNIZING_TIMEOUT and takes the stop branch, about 61 seconds after the
                    // first tick.
                    if (mRecordingLength <= RECOGNIZING_TIMEOUT) {
                        sendEmptyMessageDelayed(RECOGNIZING_TIMER, COUNT_DOWN_MIN);
                    } else {
                        if (mFlag) {
                            // The timeout path mirrors menu key up: stop the timer, schedule the
                            // end check in 3000 ms, then stop the service recording.
                            resetRecordingLength();
                            mHandler.removeMessages(FINISH + 11);
                            mHandler.sendEmptyMessageDelayed(FINISH + 11, 3000);
                            if (mService != null) {
                                mFlag = false;
                                try {
                                    Log.i(TAG, "dispatchKeyEvent: stop voice command");
                                    mService.stop();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case FINISH + 11:
                    Log.i(TAG, "handleMessage: mFlag = " + mFlag);
                    if (mPrompt != null) {
                        Log.i(TAG, "handleMessage: mPrompt.getText() = " + mPrompt.getText());
                    }

                    if (mPromptStatus != null) {
                        Log.i(TAG, "handleMessage: mPromptStatus.getText() = " + mPromptStatus.getText());
                    }

                    // Runs 3000 ms after a stop; it only acts when no new recording has started
                    // since then.
                    if (!mFlag) {
                        // An empty prompt or one still showing the ready literal means nothing was
                        // recognized, so the screen closes; otherwise it stays open unless the
                        // network is unavailable.
                        if (mPrompt != null && (TextUtils.isEmpty(mPrompt.getText().toString()) || "您可以开始说话了".equals(mPrompt.getText().toString()))) {
                            Log.i(TAG, "handleMessage: start remove");
                            VoiceRouterActivity.this.finish();
                        } else {
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                Log.i(TAG, "handleMessage: network is invalid");
                                VoiceRouterActivity.this.finish();
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent: prepare start voice input " + event.toString());
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Starts recording only on the down event of the menu key when not already recording and
        // the event flags equal exactly 136 or 137; any other flag value falls through to the
        // later checks.
        if (!mFlag && action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU && (event.getFlags() == 136 || event.getFlags() == 137)) {
            Log.i(TAG, "dispatchKeyEvent: long press action and mFlag is false");
            if (mService == null) {
                Log.i(TAG, "dispatchKeyEvent: mService is null");
                return super.dispatchKeyEvent(event);
            }

            try {
                // When isLoggedIn throws, the exception is only logged and the start below is
                // still attempted.
                if (!mService.isLoggedIn()) {
                    Log.e(TAG, "dispatchKeyEvent: no mq number logged in");
                    return super.dispatchKeyEvent(event);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "dispatchKeyEvent: start voice command");
            try {
                mService.start(keyCode);
                mFlag = true;
                // Clears every pending message, including a scheduled FINISH or end check left
                // over from the previous recording, before the screen is reset to its ready state.
                mHandler.removeCallbacksAndMessages(null);
                hideViews();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Releasing the menu key ends a recording that a key down or startVoiceCommand began; the
        // end check is scheduled even when mService is null.
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU && mFlag) {
            Log.i(TAG, "dispatchKeyEvent: prepare stop voice command");
            mHandler.removeMessages(FINISH+11);
            mHandler.sendEmptyMessageDelayed(FINISH+11, 3000);

            if (mService != null) {
                // Cleared before stop is called, so the flag is false even if stop throws.
                mFlag = false;
                try {
                    Log.i(TAG, "dispatchKeyEvent: stop voice command");
                    mService.stop();
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && action == KeyEvent.ACTION_UP) {
            Log.i(TAG, "dispatchKeyEvent: ");
            // Only acts when the picker is showing and a list was built; the chosen row's
            // contactId and orgName are sent, and any JSON or remote failure is logged while the
            // picker is still hidden.
            if (mPickerTarget.getVisibility() == View.VISIBLE && mTargetAdapter != null) {
                if (mService != null) {
                    try {
                        // Uses the list's D-pad selection, which starts at mSelectedPosition when
                        // the picker opens.
                        int imtem = mTargets.getSelectedItemPosition();
                        Log.i(TAG, "dispatchKeyEvent: selectedImtem = " + imtem);
                        JSONObject jsonObject = mTargetAdapter.getItem(imtem);
                        Log.i(TAG, "dispatchKeyEvent: TargetAdapter contact id = " + jsonObject.getString("contactId"));
                        mService.sendRecord(jsonObject.getString("contactId"), jsonObject.getString("orgName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mPickerTarget != null) {
                    mPickerTarget.setVisibility(View.GONE);
                }
            }
            return super.dispatchKeyEvent(event);
        }

        // Matches both down and up events of the back key, so finish may be requested twice for
        // one press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiowaves);
        // The application context outlives the activity; the service binding below is made through
        // it.
        mContext = getApplicationContext();
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        initViews();
        // Only informs the user; the activity still opens and binds without a network.
        showNetworkToast2();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        stopWaveformAnim();
        mFlag = false;
        // Wake lock release is guarded so that a failure there cannot skip unbinding the service
        // and clearing the handler.
        try {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbindVoiceService();
        // Removes any delayed FINISH, end check or timer tick so none of them runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding happens on each start, guarded by mBound so a second onStart does not bind
        // twice; the recording itself starts from onServiceConnected.
        bindVoiceService();
    }

    public final void initViews() {
        Log.i(TAG, "initView: ");

        mPrompt = (TextView) findViewById(R.id.prompt_text);
        mPrompt.setMovementMethod(ScrollingMovementMethod.getInstance());
        mSendTarget = (TextView) findViewById(R.id.send_target);
        mPromptStatus = (TextView) findViewById(R.id.send_status);
        mWaveform = (WaveformView) findViewById(R.id.visualizer);
        mTargets = (ListView) findViewById(R.id.targets);
        mPickerTarget = findViewById(R.id.picker_target);
    }

    /**
     * Sends the start through the handler so callers on any thread animate the waveform on the
     * main thread; removing first avoids a queue of duplicate starts.
     */
    public final void startWaveformAnim() {
        Log.i(TAG, "prepareWaveformAnim: ");
        mHandler.removeMessages(UI_START_WAVE);
        mHandler.sendEmptyMessage(UI_START_WAVE);
    }

    public final void stopWaveformAnim() {
        Log.i(TAG, "stopWaveformAnim: ");
        mHandler.removeMessages(UI_STOP_WAVE);
        mHandler.sendEmptyMessage(UI_STOP_WAVE);
    }

    public final void showNetworkToast2() {
        Log.i(TAG, "showNetworkToast(): ");
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called once the service is connected; it finishes the activity when there is no service or
     * no logged-in user, and otherwise starts recording unless one is already running.
     */
    public final void startVoiceCommand() {
        if (mService == null) {
            Log.i(TAG, "startService: mService is null");
            finish();
            return;
        }

        try {
            if (!mService.isLoggedIn()) {
                Log.e(TAG, "startService: no mq number logged in");
                finish();
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (!mFlag) {
            Log.i(TAG, "startService: start voice command");
            try {
                if (mWakeLock == null) {
                    // ACQUIRE_CAUSES_WAKEUP with a bright screen lock turns the screen on as
                    // recording starts and keeps it on until onDestroy releases it.
                    mWakeLock = mPowerManager.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK) , "bright");
                }
                mWakeLock.setReferenceCounted(false);
                mWakeLock.acquire();
                // The service is started with the menu key code, the same code passed when a long
                // press starts a recording.
                mService.start(KeyEvent.KEYCODE_MENU);
                mFlag = true;
                mHandler.removeMessages(UPDATE_PROMPT);
                // The reset to the ready state is posted rather than done inline, because this may
                // run off the main thread.
                mHandler.sendEmptyMessage(UPDATE_PROMPT);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final void hideViews() {
        // UPDATE_PROMPT (3) selects the engine-ready text in updatePrompt.
        updatePrompt(UPDATE_PROMPT);
        if (mPromptStatus != null) {
            mPromptStatus.setVisibility(View.INVISIBLE);
        }
        if (mSendTarget != null) {
            mSendTarget.setVisibility(View.INVISIBLE);
        }
        if (mPickerTarget != null) {
            mPickerTarget.setVisibility(View.GONE);
        }
        startWaveformAnim();
    }

    public void resetRecordingLength() {
        mRecordingLength = 0;
        mHandler.removeMessages(RECOGNIZING_TIMER);
    }

    /**
     * Unregisters the callback before unbinding, ignoring remote failures, and clears mBound;
     * unbinding while not bound only logs.
     */
    public final void unbindVoiceService() {
        Log.i(TAG, "unbindVoiceCommandService: ");
        if (mBound) {
            if (mService != null) {
                try {
                    mService.unregisterCallback();
                } catch (RemoteException e) {
                }
            }
            Log.d(TAG, "unbinding from voice command service");
            mContext.unbindService(mServiceConnection);
            mBound = false;
        } else {
            Log.d(TAG, "attempt to unbind service when not bound");
        }
    }

    public final void bindVoiceService() {
        if (!mBound) {
            Log.i(TAG, "bindVoiceCommandService: start bind voice command service");
            Intent serviceIntent = new Intent();
            // The service is resolved by this action within the named package, so bindService
            // targets one app's service explicitly.
            serviceIntent.setAction("com.bribenix.voice.ISelleviaVoiceCommandService");
            serviceIntent.setPackage("com.bribenix.chat");
            mContext.bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
            // Set regardless of what bindService returns.
            mBound = true;
        } else {
            Log.i(TAG, "bindVoiceCommandService: attempt to bind to voice command service when already bound");
        }
    }

    /**
     * volume is expected in 0 to 100; for example, 50 becomes 0.5, then mapVolumeCurve gives about
     * 0.81, which is added as the next waveform peak.
     */
    public void updateWaves(int volume) {
        Log.i(TAG, "updateWaves: volume = " + volume);
        if (mWaveform != null) {
            float waveValue = mapVolumeCurve(((float) volume)/100);
            Log.i(TAG, "updateWaves: waveValue = " + waveValue);
            mWaveform.addPeak(waveValue);
        }
    }

    public final float mapVolumeCurve(float volume) {
        // Inverse power curve that lifts quiet input: 0 maps to 0, 1 maps to 1, and 0.5 maps to 1
        // - 0.5^2.4, about 0.81; input above 1 gives a negative base.
        return (float) (1 - Math.pow((1 - volume), 2.4f));
    }

    public void updatePrompt(int state) {
        Log.d(TAG, "updatePrompt: status = " + state);
        if (mPrompt != null) {
            // Codes 2 and 4 blank the prompt, 3 shows the ready text and 5 the recognizing text;
            // any other value leaves the prompt unchanged.
            switch (state) {
                case 2:
                    mPrompt.setText("");
                    break;
                case UPDATE_PROMPT:
                    mPrompt.setText(mContext.getString(R.string.asr_engine_ready));
                    break;
                case 4:
                    mPrompt.setText("");
                    break;
                case 5:
                    mPrompt.setText(mContext.getString(R.string.recognizing));
                    break;
            }
        }
    }

    /**
     * Lists candidate targets from a multi-target result; each row shows the orgName labelled by
     * the kind of its contactId and sends that target when clicked.
     */
    public class TargetAdapter extends ArrayAdapter<JSONObject> {

        public TargetAdapter(Context context, ArrayList<JSONObject> data) {
            super(context, R.layout.item_target, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final JSONObject item = getItem(position);
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder tag, so each view is found only once per
            // inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_target, parent, false);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.numberView = (TextView) convertView.findViewById(R.id.tvNumber);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind because a recycled row may now show a
            // different item; it sends that item and hides the picker.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: TargetAdapter");
                    if (mService != null) {
                        try {
                            Log.i(TAG, "onClick: TargetAdapter contact id = " + item.getString("contactId"));
                            mService.sendRecord(item.getString("contactId"), item.getString("orgName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mPickerTarget != null) {
                        mPickerTarget.setVisibility(View.GONE);
                    }
                }
            });

            try {
                // The name view is hidden, so the recognized and original names written to it are
                // not shown.
                viewHolder.nameView.setVisibility(View.GONE);
                viewHolder.nameView.setText(String.format("识别: %s 原词: %s", item.getString("orgName"), item.getString("recName")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (item.getInt("score") <= 1) {

                }
                String orgName = item.getString("orgName");
                String contactId = item.getString("contactId");
                Log.i(TAG, "getView: orgName " + orgName + ", contactId = " + contactId);
                // contactId starting with "A" selects the first format and "G" the second; an
                // empty id or any other prefix sets no text.
                if (!TextUtils.isEmpty(contactId)) {
                    if (contactId.startsWith("A")) {
                        viewHolder.numberView.setText(String.format("联系人: %s", orgName));
                    } else if (contactId.startsWith("G")) {
                        viewHolder.numberView.setText(String.format("群组: %s", orgName));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the two text views of one row so that getView can rebind it without searching the
         * view tree.
         */
        public class ViewHolder {
            public TextView nameView;
            public TextView numberView;
        }
    }
}
