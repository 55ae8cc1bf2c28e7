/*
 * Runs one chat screen for either a single contact or a group. A CursorLoader queries the message
 * rows for chatToken in time order, and MessageAdapter turns each row into a Chat and picks a
 * layout by message type and direction. Sending inserts a Chat row first, then either hands its
 * row id to the push service or, for images and voice, uploads the media file first. Push
 * callbacks, background download threads, timers and menu actions all go through uiHandler, so
 * list refreshes, voice playback and the recording timer run on the main thread. Shared fields
 * such as playingPosition, playPosition, currentChat and animating tie together list clicks,
 * auto-play of unread voice, the popup menus and the sliding emoji, actions and keyboard panels.
 * onCreate must resolve contact and chatToken before initViews; onStart starts the loader,
 * onResume and onPause register and clear the push callback, and onDestroy stops playback and
 * frees resources.
 */
package com.bribenix.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.gallery.gif.GifView;
import com.bribenix.BribenixApp;
import com.bribenix.activity.ActivityMyInfo;
import com.bribenix.activity.ImageGalleryActivity;
import com.bribenix.activity.ReadMessageActivity;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.emoji.EmojiInputView;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.ui.ChatAudioDurationTextView;
import com.bribenix.ui.ChatTextView;
import com.bribenix.ui.BribeNixAudioView;
import com.bribenix.widget.ChatActionsLayout;

import unnamed.PhotoRequest;
import unnamed.ThumbnailLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Reason;

import pub.devrel.easypermissions.AppSettingsDialog;

import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.ui.BribeNixPopupMenu;
import org.greenrobot.eventbus.EventBus;
import com.bribenix.avatar.AvatarLoader;
import org.linphone.LinphoneManager;
import com.bribenix.bribenix_sdk_android.chat.ChatServiceManager;
import com.sellevia.chat.ISelleviaChatCallback;
import unnamed.ChatFileUtils;
import com.bribenix.bribenix_sdk_android.chat.ChatConfig;
import com.bribenix.utils.Utils;
import com.bribenix.bribenix_sdk_android.eventbus.ChatWithdrawnEvent;
import com.bribenix.emoji.EmojiManager;
import com.bribenix.eventbus.ContactUpdatedEvent;
import com.bribenix.bribenix_sdk_android.qiniu.QnManager;
import pl.droidsonroids.gif.GifDrawable;
import com.bribenix.animation.AnimationFadeOut;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.bribenix.ui.KeyboardWindow;
import org.linphone.LinphoneContext;
import com.bumptech.glide.Glide;
import com.bribenix.bribenix_sdk_android.WTConfig;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.eventbus.MqttConnectionChangeEvent;
import com.bribenix.eventbus.NetworkChangeEvent;
import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;
import pub.devrel.easypermissions.EasyPermissions;
import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;
import com.bribenix.bribenix_sdk_android.eventbus.PrepareCallEvent;
import com.bribenix.animation.AnimationFadeIn;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bribenix.animation.AnimationSlideDown;
import com.bribenix.animation.AnimationSlideUp;
import com.bribenix.bribenix_sdk_android.eventbus.StartCallEvent;
import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.request.transition.Transition;
import com.bribenix.animation.Animation;
import com.bribenix.animation.AnimationListener;

/**
 * 聊天界面（单人与群聊通用）
 */
public class ChatActivity extends BaseTouchActivity<ChatDelegate>
        implements LoaderManager.LoaderCallbacks<Cursor>, SensorEventListener, EasyPermissions.RationaleCallbacks,
        EasyPermissions.PermissionCallbacks,
        AvatarLoader.LoadedCallback, View.OnClickListener,
        KeyboardWindow.KeyboardEventListener, ThumbnailLoader.RangeListener {

    /**
     * Log tag for this screen. acquireWakeLock also appends it to the package name to build the
     * screen wake lock's tag.
     */
    private final static String TAG = "MQChatActivity";

    /**
     * Values for the what field of messages sent to uiHandler. Each value has exactly one case in
     * the handleMessage switch, and the removeMessages and hasMessages calls use the same codes to
     * find pending ones, so the values must stay distinct.
     */
    private static final int MSG_UPDATE_MESSAGE = 0;
    private static final int MSG_UPDATE_RECORD_TIME = 1;
    private static final int MSG_SEND_CHAT = 2;
    private static final int MSG_MARK_SEND_FAILED = 3;
    private static final int MSG_PLAY_VOICE = 4;
    private static final int MSG_SEND_FAILURE_REPORT = 5;
    private static final int MSG_PLAY_NEXT_VOICE = 6;
    private static final int MSG_AUTO_EXIT = 7;
    private static final int MSG_SWITCH_AUDIO_ROUTE = 8;
    private static final int MSG_HIDE_AUDIO_ROUTE = 9;
    private static final int MSG_FINISH_VOICE_RECORD = 10;
    private static final int MSG_SWITCH_INPUT_MODE = 11;
    private static final int MSG_REFRESH_MESSAGE_LIST = 12;
    private static final int MSG_TOGGLE_NETWORK_ERROR = 13;

    /**
     * Request code for the capture intent started by openCamera. onActivityResult hands it to
     * handleCameraResult, but only when the result code is RESULT_OK.
     */
    private final static int OPEN_CAMERA_REQUEST = 1111;

    /**
     * Request code for the picker started by openGallery. A RESULT_OK result that carries a data
     * Uri goes to handlePickedImage; a result without one is dropped.
     */
    private final static int PICK_MEDIA_REQUEST = 1134;

    /**
     * Permission request code used by checkCameraPermission. onPermissionsGranted retries
     * openCamera only for this code.
     */
    private final static int RC_CAMERA_PERMISSION = 10034;

    /**
     * Both codes go to checkRecordPermission, which asks for the same storage and microphone pair
     * whether the user wanted to record or to play. onPermissionsGranted does not act on either
     * code, so after granting, the user has to press again.
     */
    private final static int RC_RECORD_PERMISSION = 10046;

    private final static int RC_PLAY_PERMISSION = 10076;

    /**
     * Preference key under which onKeyboardHeight stores the last measured soft keyboard height.
     * initViews reads it at start to size the emoji panel before the keyboard has been shown in
     * this session.
     */
    private final static String SHARED_PREF_KEYBOARD_HEIGHT = "shared_pref_keyboard_height";

    /**
     * Seven volume-level icons. mUpdateMarkerRunnable indexes them from 0 for silence to 6 for the
     * loudest input, so their order must run from quiet to loud.
     */
    public static ArrayList<Integer> voiceAnimIcons = new ArrayList<Integer>() {{
        add(R.drawable.chat_send_voice_1);
        add(R.drawable.chat_send_voice_2);
        add(R.drawable.chat_send_voice_3);
        add(R.drawable.chat_send_voice_4);
        add(R.drawable.chat_send_voice_5);
        add(R.drawable.chat_send_voice_6);
        add(R.drawable.chat_send_voice_7);
    }};

    /**
     * Overlay shown while recording. Its visibility is also the condition that keeps
     * mUpdateMarkerRunnable rescheduling itself.
     */
    public View sendVoiceNotice;
    /**
     * Whole seconds since the current recording began. beginVoiceRecord resets it to 0, and each
     * MSG_UPDATE_RECORD_TIME adds one.
     */
    public int recordSeconds;
    //聊天正文区域
    public View holderView;
    /**
     * Banner shown while offline. initViews sets it from NetworkUtils, and
     * MSG_TOGGLE_NETWORK_ERROR updates it later.
     */
    public View networkErrorView;
    /**
     * Created by mLayoutDataRunnable once the title button is attached to a window. It reports
     * keyboard height and visibility back through the KeyboardEventListener methods of this
     * activity.
     */
    public KeyboardWindow chatPopup;
    /**
     * Row id, not list position, of a message to scroll to, read from the intent. -1 means none.
     * refreshMessageList uses it once and then resets it to -1.
     */
    public long scrollPosition;
    /**
     * Token of the conversation. The loader filters rows with "token=?" on this value, and
     * sending, call start and clearing all use it.
     */
    public String chatToken;
    public ClipboardManager clipboardManager;
    public ClipData clipData;
    public AudioManager audioManager;
    public EmojiManager emojiHelper;
    public InputMethodManager inputMethodManager;
    /**
     * Non-null only between playVoice creating a player and stopPlaying or onAudioFocusLost
     * releasing it. refreshMessageList reads a non-null value as "already playing" and skips
     * auto-play.
     */
    public MediaPlayer mediaPlayer;
    public Uri photoUri;
    /**
     * Non-null only while recording. isRecording is exactly this null check, and startRecording
     * sets it back to null when prepare or start fails.
     */
    public MediaRecorder mediaRecorder;
    /**
     * Files made by prepareCameraOutput. photoFile receives the camera output or a copy of the
     * picked image. When compression succeeds, photoFile is deleted and compressedFile is sent
     * instead.
     */
    public File photoFile;
    public File compressedFile;
    /**
     * Screen-off lock used while the phone is held near the ear. onSensorChanged takes it with a
     * one-minute timeout and releases it when the reading is far; setProximityEnabled(false)
     * releases it as well.
     */
    public PowerManager.WakeLock proximityWakeLock;
    public SensorManager sensorManager;
    public Sensor proximitySensor;
    public Thread pendingDownload;
    public ThumbnailLoader thumbnailLoader;
    /**
     * Message chosen by a long press or by D-pad selection. The long-press menu entries, copy,
     * delete, withdraw and resend all act on it, and confirmDeleteChat and confirmClearChat do
     * nothing while it is null.
     */
    public Chat currentChat;
    /**
     * Message whose audio is playing right now. onReceiveChatWithdrawnEvent compares its rowId to
     * decide whether playback must stop.
     */
    public Chat playingChat;
    public MessageAdapter messageAdapter;
    public ChatContact contact;
    //当前账户的联系人账户
    public ChatContact selfContact;
    /**
     * Latest cursor delivered by the loader. This activity closes the cursor it replaces in
     * onLoadFinished and closes it in onLoaderReset. The MSG_PLAY_NEXT_VOICE scan moves through it
     * directly.
     */
    public Cursor cursor;
    /**
     * pendingAudioView is the row icon chosen before playback begins. playVoice moves it into
     * playingAudioView only after MediaPlayer.start succeeds, so a failed start never animates a
     * row.
     */
    public BribeNixAudioView playingAudioView;
    public BribeNixAudioView pendingAudioView;
    public EditText inputEdit;
    public ChatActionsLayout actionsLayout;
    public EmojiInputView emojiInputView;
    public ImageView audioRouteIcon;
    public ImageView moreButton;
    public ImageView emojiToggle;
    public ImageView sendVoiceIcon;
    public ImageView leftButton;
    public ImageView rightButton;
    /**
     * True after showNewMessageNotice; onItemSelected uses it to hide the notice once the last row
     * is selected.
     */
    public boolean newMessageNoticeShown;
    public ImageView voiceToggle;
    /**
     * Guards registerListener so the proximity listener is added at most once and removed only if
     * it was added.
     */
    public boolean sensorRegistered;
    //聊天记录
    public ListView chatList;
    public TextView audioRouteText;
    public TextView voiceInput;
    public TextView sendVoiceNoticeCancel;
    public View audioRouteNotice;
    public View deleteButton;
    public View emptyView;
    /**
     * Pixel bound for image rows, read from a dimension resource in initFields. applyChatImageSize
     * and applyImageSize use it, and so do the Glide targets.
     */
    public int maxImageSize;
    public View inputFrame;
    public View sendButton;
    public View newMessageNotice;
    /**
     * Scratch Time objects shared by every bindView call that formats a timestamp through
     * Utils.formatTimeStampStringExtend.
     */
    public Time timeNow = new Time();
    public Time timeCompare = new Time();
    /**
     * When true, MSG_AUTO_EXIT closes the screen 10 seconds after playback ends,
     * refreshMessageList starts auto-play from the last row after 2 seconds, and onDestroy locks
     * the screen.
     */
    public boolean autoPlay = false;
    /**
     * True while a panel or body slide animation runs. toggleVoiceInput, toggleEmojiPanel,
     * toggleActionsPanel and onBackPressed return early while it is set, and each animation's end
     * listener clears it.
     */
    public boolean animating = false;
    public boolean voiceMode = true;
    /**
     * Re-entry guards for the input TextWatcher. afterTextChanged calls setText, which fires the
     * watcher again; these flags make the nested call skip the emoji re-parse.
     */
    public boolean textWatcherEnabled = true;
    public boolean spanning = false;
    /**
     * Set by the list's touch listener and cleared on the next scroll state change. Only scrolls
     * that start with a touch collapse the open input panels.
     */
    public boolean listTouched = false;
    /**
     * List row that mSetSelectionRunnable should select. -1 means none. The runnable acts only on
     * values from 1 to count-1.
     */
    public int selectedPosition = -1;
    /**
     * Adapter row whose voice is playing, or -1. getView restarts the playing animation on that
     * row's icon when the row is rebound.
     */
    public int playingPosition = -1;
    public int keyboardHeight = 0;
    /**
     * Cursor position from which MSG_PLAY_NEXT_VOICE looks for the next unread incoming voice.
     * After a completion or a withdraw, the chain continues only while it is above 0.
     */
    public int playPosition = -1;
    /**
     * Row clicked or found for playback but not started yet. playVoice copies it into
     * playingPosition once playback starts and then resets it to -1.
     */
    public int pendingPlayPosition = -1;
    /**
     * Finger position at ACTION_DOWN on the voice button. Move and up events measure how far the
     * finger travelled from here to decide whether to cancel.
     */
    public int touchDownX = 0;
    public int touchDownY = 0;
    /**
     * Incoming non-voice, non-call messages that bindView has shown and marked read in memory
     * only. releaseUnreadChats writes them to the database from onDestroy.
     */
    public ArrayList<Chat> unreadChats = new ArrayList<>();
    /**
     * Group members keyed by their number, rebuilt by fillGroupMembers. bindView and
     * buildMemberNames use it to look up display names and avatars.
     */
    public HashMap<String, GroupContactPO> groupMembers = new HashMap<>();
    public final ArrayList<PhotoRequest> listeners = new ArrayList<>();
    /**
     * GIF pixel sizes cached by file path, so applyImageSize decodes each GIF only once. Paths
     * whose size cannot be read are not cached and are tried again on each bind.
     */
    public HashMap<String, Point> imageSizes = new HashMap<>();
    public PowerManager powerManager = null;
    /**
     * Dim-screen lock held during recording and playback. acquireWakeLock creates a new one with a
     * three-minute timeout, and releaseWakeLock drops it and sets it back to null.
     */
    public PowerManager.WakeLock screenWakeLock = null;

    //头像点击事件
    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof String) {
                String contactToken = (String) view.getTag();
                if (MqConfig.getMqNumberNotNull().equals(contactToken)) {
                    ActivityMyInfo.start(getActivity());
                } else {
                    ContactDetailActivity.start(ChatActivity.this, contactToken);
                }
            }
        }
    };

    /**
     * Push service callbacks for this conversation. Only received messages and failure reports do
     * anything: each becomes a uiHandler message, so the adapter refresh runs on the main thread.
     */
    public ISelleviaChatCallback messageListener = new ISelleviaChatCallback.Stub() {

        @Override
        public void onConnected(String address) {
        }

        @Override
        public void onDisconnected(String address) {
        }

        @Override
        public void onError(String address) {
        }

        @Override
        public void onNotifyReceived(String content) {
            Log.d(TAG, "notifyReceived content = " + content);
        }

        @Override
        public void onFailureReport(String chatTimeStamp) {
            Log.w(TAG, "failureReport chatTimeStamp = " + chatTimeStamp);
            // Carries the timestamp string as msg.obj. The handler's MSG_SEND_FAILURE_REPORT case
            // only logs it and then falls through to the list refresh.
            Message msg = new Message();
            msg.what = MSG_SEND_FAILURE_REPORT;
            msg.obj = chatTimeStamp;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onMessageReceived(String chatId) {
            Log.d(TAG, "onMessageReceived chatId = " + chatId);
            Message msg = new Message();
            msg.what = MSG_UPDATE_MESSAGE;
            msg.obj = chatId;
            uiHandler.sendMessage(msg);
        }

    };

    //等待窗口可用后启动键盘高度监听
    public Runnable mLayoutDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (leftButton.getWindowToken() != null) {
                LinearLayout layout = new LinearLayout(ChatActivity.this);
                chatPopup = new KeyboardWindow(layout, ChatActivity.this);
                chatPopup.hide();
                chatPopup.showAtLocation(leftButton);
            } else {
                uiHandler.post(this);
            }
        }
    };

    /**
     * Posted one second after onStart. It hides the keyboard window if it exists, and does nothing
     * if mLayoutDataRunnable has not created it yet.
     */
    public Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if (chatPopup != null) {
                chatPopup.hide();
            }
        }
    };

    //录音时根据音量刷新图标
    public Runnable mUpdateMarkerRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends as soon as the overlay is hidden or the recorder is gone, so
            // hideVoiceNotice and stopRecording are enough to stop it.
            if (sendVoiceNotice.getVisibility() != View.VISIBLE) {
                return;
            }
            if (mediaRecorder == null) {
                return;
            }
            // Maps amplitude to an icon index. Amplitude 6000 gives ratio 10, db 20 and index 4.
            // The largest 16-bit reading, 32767, gives ratio 54, db 34 and index 6, the last icon.
            // Any ratio of 1 or below, meaning amplitude under 1200, keeps db 0 and index 0.
            int ratio = mediaRecorder.getMaxAmplitude() / 600;
            int db = 0;
            if (ratio > 1) {
                db = (int) (Math.log10(ratio) * 20.0);
            }
            Log.i(TAG, "ratio: " + ratio + ", db: " + db);

            int deviation = db / 5;

            if (sendVoiceIcon != null) {
                sendVoiceIcon.setImageResource(voiceAnimIcons.get(deviation));
            }

            // Samples four times a second. getMaxAmplitude reports the peak since the previous
            // call, so each icon reflects the last quarter second.
            uiHandler.postDelayed(this, 250L);
        }
    };

    /**
     * These listeners and the handler are assigned in the constructor. They read fields that
     * onCreate and initViews set later, so they must not run before onCreate.
     */
    public Runnable mSetSelectionRunnable;

    public AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;

    public ItemChildClickListener childClickListener;

    public AdapterView.OnItemClickListener itemClickListener;

    public AdapterView.OnItemLongClickListener itemLongClickListener;

    /**
     * Built in the constructor with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that creates the activity, the main thread. Every MSG_* code is handled
     * here.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler;

    /**
     * Fixed to true in the constructor. prepareCameraOutput creates compressedFile only when this
     * is set, and both image handlers send the compressed copy instead of the raw photo.
     */
    public boolean compressEnabled;

    /**
     * Creates every listener and the UI handler up front, so the field values exist before
     * onCreate wires them to views.
     */
    public ChatActivity() {
        new Runnable() {
            @Override
            public void run() {
                if (chatList == null) {
                    return;
                }
                if (chatList.getLastVisiblePosition() < chatList.getCount() - 1) {
                    showNewMessageNotice();
                } else {
                    hideNewMessageNotice();
                }
            }
        };
        // Applies selectedPosition only when it lies between 1 and count-1. For example, with 10
        // rows the value 9 selects the last row, while 0, -1 or 10 are ignored. The list takes
        // focus first so the selection shows.
        mSetSelectionRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "mSetSelectionRunnable " + selectedPosition);
                if (messageAdapter.getCount() > 0 && selectedPosition < messageAdapter.getCount() && selectedPosition > 0) {
                    Log.d(TAG, "setSelection " + selectedPosition);

                    chatList.requestFocus();
                    chatList.setSelection(selectedPosition);
                }
            }
        };
        // Only transient or permanent focus loss stops playback, through onAudioFocusLost. Ducking
        // losses and focus gains are ignored.
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    onAudioFocusLost();
                }
            }
        };
        childClickListener = new ItemChildClickListener() {
        };
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Log.d(TAG, "onItemClick " + i);
                //解绑类MQ号后不支持查看、下载资源
                if (!contact.isValid()) {
                    return;
                }

                // bindView stores the row's Chat as the tag of messageText, so the click gets the
                // message without another cursor query.
                ViewHolder vh = (ViewHolder) view.getTag();

                Chat chat = (Chat) vh.messageText.getTag();
                // Reset so that auto-chaining after playback happens only when the clicked voice
                // was unread, which sets the position below.
                playPosition = -1;
                if ("voice".equalsIgnoreCase(chat.messageType)) {
                    // An outgoing voice that was never sent is resent on click instead of played.
                    if (contact.isValid() && "out".equalsIgnoreCase(chat.type) && !chat.sent) {
                        resendFailed(chat);
                    } else {
                        if (!chat.read) {
                            // Unread voice: the chain starts from the next row. Clicking row 5
                            // sets playPosition to 6, so when row 5 finishes, MSG_PLAY_NEXT_VOICE
                            // scans from row 6 for the next unread incoming voice.
                            playPosition = i + 1;
                            chat.read = true;
                            Chat.updateByUri(BribenixApp.getInstance().getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);
                        }
                        pendingAudioView = (BribeNixAudioView) view.findViewById(R.id.message_icon);
                        // Clicking the row that is playing stops it; clicking any other voice row
                        // makes it pending and plays or downloads it.
                        if (playingPosition == i) {
                            stopPlaying();
                        } else {
                            pendingPlayPosition = i;
                            playOrDownload(chat);
                        }
                    }
                } else if ("image".equalsIgnoreCase(chat.messageType)) {
                    if (contact.isValid() && "out".equalsIgnoreCase(chat.type) && !chat.sent) {
                        resendFailed(chat);
                    } else if (TextUtils.isEmpty(chat.mediaPath)) {
                        downloadMedia(chat, true);
                    } else if (new File(chat.mediaPath).exists()) {
                        if (chatPopup != null) {
                            chatPopup.close();
                        }
                        ImageGalleryActivity.start(ChatActivity.this, chat, contact);
                    } else {
                        downloadMedia(chat, true);
                    }
                } else if ("call".equalsIgnoreCase(chat.messageType)) {
                    // Clicking a call record offers to call back with a confirmation dialog, and
                    // marks the record read if it was unread.
                    if (!TextUtils.isEmpty(chatToken)) {
                        startCall(true);
                    }
                    if (!chat.read) {
                        Chat.markReadById(BribenixApp.getInstance().getContentResolver(), "" + chat.rowId);
                    }
                } else if ("text".equalsIgnoreCase(chat.messageType)) {
                    // A failed outgoing text is sent again as it is, through sendChatMessage. Any
                    // other text row opens the full-text reader.
                    if (contact.isValid() && "out".equalsIgnoreCase(chat.type) && !chat.sent) {
                        sendChatMessage(chat);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ReadMessageActivity.class);
                        intent.putExtra("chat", chat);
                        startActivity(intent);
                    }
                } else if ("contact".equalsIgnoreCase(chat.messageType)) {
                    // A contact-card message is a JSON object; its "mqNumber" value picks between
                    // the own-info screen and that contact's detail page.
                    String mqId = JSON.parseObject(chat.messageText).getString("mqNumber");

                    if (!MqConfig.getMqNumberNotNull().equalsIgnoreCase(mqId)) {
                        getDelegate().goContactDetail(mqId);
                    } else {
                        ActivityMyInfo.start(ChatActivity.this);
                    }
                }
            }
        };
        // Long-press menu. It records the row and its Chat in selectedPosition and currentChat
        // before showing the menu, because the menu entries and their actions read currentChat.
        itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
                ViewHolder vh = (ViewHolder) view.getTag();
                if (vh == null) {
                    return false;
                }

                selectedPosition = i;
                currentChat = (Chat) vh.messageText.getTag();
                // Timestamp rows and rows without a Chat return false, which leaves the long press
                // unconsumed and shows no menu.
                if (currentChat != null && !"timeStamp".equalsIgnoreCase(currentChat.messageType)) {
                    showPopupMenu(view, true);
                    return true;
                }

                return false;
            }
        };
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A failure report only adds a log line. With no break it continues into the
                    // list refresh below.
                    case MSG_SEND_FAILURE_REPORT:
                        Log.w(TAG, BribenixApp.appContext.getString(R.string.mqtt_send_error));
                        // 继续刷新列表
                    case MSG_UPDATE_MESSAGE:
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                        break;
                    case MSG_UPDATE_RECORD_TIME:
                        // One tick per second. beginVoiceRecord sends the first tick after 1 s, so
                        // recordSeconds reaches 60 after about 60 s; the 61st tick stops and sends
                        // the recording, which caps a voice message at about a minute.
                        recordSeconds++;
                        if (recordSeconds <= 60) {
                            onRecordTick();
                            sendEmptyMessageDelayed(MSG_UPDATE_RECORD_TIME, 1000L);
                        } else {
                            finishVoiceRecord();
                        }
                        break;
                    case MSG_SEND_CHAT:
                        // Messages whose obj is not a Chat are ignored.
                        if (msg.obj instanceof Chat) {
                            Chat chat = (Chat) msg.obj;
                            sendChatMessage(chat);
                        }
                        break;
                    // Clearing the server media path makes resendFailed upload the file again
                    // instead of resending only the message. Removing the pending update before
                    // sending a new one merges repeated refreshes into one.
                    case MSG_MARK_SEND_FAILED:
                        if (msg.obj instanceof Chat) {
                            Chat chat = (Chat) msg.obj;
                            Chat.clearServerMediaPath(getContentResolver(), "" + chat.rowId);
                        }
                        removeMessages(MSG_UPDATE_MESSAGE);
                        sendEmptyMessage(MSG_UPDATE_MESSAGE);
                        break;
                    case MSG_PLAY_VOICE:
                        // A Chat obj is played. Any other obj, such as null, shows the
                        // download-failed-or-expired toast.
                        if (msg.obj instanceof Chat) {
                            Chat chat = (Chat) msg.obj;
                            playVoice(chat);
                        } else {
                            Toast.makeText(BribenixApp.appContext, R.string.audio_file_download_failed_or_expired, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MSG_PLAY_NEXT_VOICE:
                        Log.d(TAG, "MSG_PLAY_NEXT_VOICE position " + playPosition);

                        // While a call exists, the chain stops here and is not rescheduled.
                        if (LinphoneContext.isReady()) {
                            //正在通话时暂停播放语音
                            boolean inSip = LinphoneManager.getInstance().isInCall();
                            boolean callExist = LinphoneManager.getCore() != null && LinphoneManager.getCore().getCallsNb() > 0;
                            if (inSip || callExist) {
                                Log.w(TAG, "do not start play voice because there is a call!");
                                break;
                            }
                        }
                        // Walks forward from playPosition until it finds an unread incoming voice
                        // or runs past the cursor. With rows 6 text, 7 outgoing voice and 8 unread
                        // incoming voice, a start of 6 moves on twice and plays row 8. The
                        // closed-cursor check stops the loop after onLoaderReset.
                        while (!cursor.isClosed() && cursor.moveToPosition(playPosition)) {
                            Chat chat = new Chat(cursor);
                            if ("in".equalsIgnoreCase(chat.type) && "voice".equalsIgnoreCase(chat.messageType) && !chat.read) {
                                Chat.markReadById(getContentResolver(), "" + chat.rowId);
                                // getView tags each audio icon with its Integer position, so this
                                // finds the icon of a visible row. For an off-screen row it
                                // returns null, and playback runs without an animated icon.
                                pendingAudioView = (BribeNixAudioView) chatList.findViewWithTag(playPosition);
                                pendingPlayPosition = playPosition;
                                playOrDownload(chat);

                                // Scrolls the list to the message that is about to play.
                                chatList.setSelection(playPosition);
                                break;
                            }
                            playPosition++;
                        }
                        break;
                    case MSG_AUTO_EXIT:
                        Log.d(TAG, "MSG_AUTO_EXIT");
                        finish();
                        break;
                    // Removing the pending hide first means repeated switches keep the notice on
                    // screen until 2.5 s after the last switch.
                    case MSG_SWITCH_AUDIO_ROUTE:
                        removeMessages(MSG_HIDE_AUDIO_ROUTE);
                        if (ChatConfig.getAudioToSpeaker()) {
                            audioRouteIcon.setImageResource(R.drawable.ic_chat_speaker);
                            audioRouteText.setText(R.string.audio_route_speaker);
                        } else {
                            audioRouteIcon.setImageResource(R.drawable.ic_chat_earpiece);
                            audioRouteText.setText(R.string.audio_route_ear_piece);
                        }

                        // Fades in only when the notice is hidden and no other animation is
                        // running. A switch made while it shows just updates the icon and text.
                        if (audioRouteNotice.getVisibility() != View.VISIBLE && !animating) {
                            animating = true;
                            AnimationFadeIn animator = new AnimationFadeIn(audioRouteNotice);
                            animator.setListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    animating = false;
                                }
                            });
                            animator.animate();
                        }
                        sendEmptyMessageDelayed(MSG_HIDE_AUDIO_ROUTE, 2500L);
                        break;
                    case MSG_HIDE_AUDIO_ROUTE:
                        // After the fade-out, the listener sets GONE, so the visibility check in
                        // MSG_SWITCH_AUDIO_ROUTE fades it in again next time.
                        AnimationFadeOut animator = new AnimationFadeOut(audioRouteNotice);
                        animator.setListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                audioRouteNotice.setVisibility(View.GONE);
                            }
                        });
                        animator.animate();
                        break;
                    case MSG_FINISH_VOICE_RECORD:
                        // Sent 500 ms after the D-pad centre key is released during recording.
                        finishVoiceRecord();
                        break;
                    case MSG_SWITCH_INPUT_MODE:
                        // Toggles the soft keyboard through the input method service when the
                        // service is available.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    case MSG_REFRESH_MESSAGE_LIST:
                        // onLoadFinished sends this with a 100 ms delay and removes any earlier
                        // copy, so a burst of cursor loads refreshes the list once.
                        refreshMessageList();
                        break;
                    case MSG_TOGGLE_NETWORK_ERROR:
                        // obj holds the connected flag: true hides the banner and false shows it.
                        // Other obj types are ignored, and so is a banner that was never found.
                        if (msg.obj instanceof Boolean && networkErrorView != null) {
                            networkErrorView.setVisibility(((Boolean) msg.obj).booleanValue() ? View.GONE : View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        // Image compression is always on for this activity.
        compressEnabled = true;
    }

    /**
     * Order matters: playingChat and any queued chain step are cleared first, so nothing restarts
     * playback while the player is being released. Auto-exit is rescheduled only if a player
     * existed.
     */
    public final void stopPlaying() {
        Log.d(TAG, "stopPlay");
        playingChat = null;
        uiHandler.removeMessages(MSG_PLAY_NEXT_VOICE);
        if (mediaPlayer != null) {
            try {
                // The completion listener is detached before stop, so this player can no longer
                // reach the listener set in playVoice, which would call stopPlaying again and
                // queue the next voice. Errors from stop are logged, and release still runs.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            restartAutoExit();

            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }
        if (playingAudioView != null) {
            playingAudioView.startPlayOnceSlow();
            playingAudioView = null;
        }

        // Resets playback tracking, gives up audio focus, unregisters the proximity listener and
        // drops the dim wake lock, whether or not a player existed.
        playingPosition = -1;
        audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);

        setProximityEnabled(false);

        releaseWakeLock();
    }

    //结束录音并发送
    public final void finishVoiceRecord() {
        // stopRecording(false) keeps the file so it can be sent. clearInput then sets
        // ChatFileUtils.recordingPath to null, which is why the send happens before clearInput.
        hideVoiceNotice();
        if (ChatFileUtils.recordingPath != null) {
            stopRecording(false);
            if (new File(ChatFileUtils.recordingPath).exists()) {
                sendVoiceMessage(ChatFileUtils.recordingPath);
            }
        }
        clearInput();
    }

    /**
     * Does nothing when already in keyboard mode. Otherwise it shows the text field and picks the
     * send or more button, depending on whether the field already holds text.
     */
    public final void showKeyboardMode() {
        if (!voiceMode) {
            return;
        }
        voiceMode = false;
        voiceInput.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);
        chatList.setNextFocusDownId(R.id.input);
        emojiToggle.setVisibility(View.VISIBLE);
        emojiToggle.setImageResource(R.drawable.ic_chat_emoji);
        inputEdit.requestFocus();
        if (inputEdit.getText().toString().length() == 0) {
            sendButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }
        voiceToggle.setImageResource(R.drawable.ic_chat_voice_toggle);

    }

    //将已显示的未读消息标记为已读
    public final void releaseUnreadChats() {
        // Writes the read flags on a low-priority background thread and empties the list there. It
        // is called from onDestroy, after the adapter has added all shown rows.
        if (unreadChats != null && !unreadChats.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    for (int i = 0; i < unreadChats.size(); i++) {
                        Chat chat = unreadChats.get(i);
                        Chat.markReadById(BribenixApp.getInstance().getContentResolver(), "" + chat.rowId);
                    }
                    unreadChats.clear();
                }
            }).start();
        }
    }

    /**
     * The title shows an earpiece icon only while playback is routed to the earpiece; in speaker
     * mode the title has no icon.
     */
    public final void updateEarpieceIcon() {
        if (ChatConfig.getAudioToSpeaker()) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_chat_earpiece_2), null);
        }
    }

    /**
     * An invalid contact hides the input area and the details button and disables the text field.
     * Nothing here turns them back on when the contact becomes valid again.
     */
    public final void applyReadonlyState() {
        if (!contact.isValid()) {
            inputEdit.setEnabled(false);
            rightButton.setVisibility(View.GONE);

            findViewById(R.id.divider).setVisibility(View.GONE);
            findViewById(R.id.inputHolder).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped, so any prepared photo file stays unused.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case OPEN_CAMERA_REQUEST:
                handleCameraResult();
                break;
            case PICK_MEDIA_REQUEST:
                if (data != null && data.getData() != null) {
                    handlePickedImage(data.getData());
                }
                break;
        }
    }

    /**
     * Refreshes rows so a newly loaded avatar appears, but only when the token and bitmap are
     * present and the adapter is already attached to the list.
     */
    @Override
    public void onAvatarLoaded(String token, Bitmap b) {
        if (!TextUtils.isEmpty(token) && b != null
                && chatList != null && messageAdapter != null && chatList.getAdapter() == messageAdapter && messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (animating) {
            return;
        }

        if (emojiInputView.getTranslationY() == emojiInputView.getHeight() && actionsLayout.getTranslationY() == actionsLayout.getHeight()) {
            super.onBackPressed();
        } else {
            resetInputPanels();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                goBack();
                break;
            case R.id.right:
                // The title's right button opens group settings for a group and the contact's
                // detail page otherwise.
                if (contact.isGroup()) {
                    getDelegate().goGroupSetting(contact.groupVo);
                } else {
                    getDelegate().goContactDetail(contact.token);
                }
                break;
            case R.id.button_send:
                sendTextInput();
                break;
            case R.id.voice_text_toggle:
                toggleVoiceInput();
                break;
            case R.id.button_more:
                toggleActionsPanel(v);
                break;
            case R.id.emoji_text_toggle:
                toggleEmojiPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: contact and chatToken are resolved first, because initViews reads contact to
     * build the title and to choose group actions. The push callback is set up before the content
     * view, and the keyboard watcher is posted last so it can wait for the window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojiHelper = EmojiManager.getInstance();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Proximity lock used by onSensorChanged. It is created here once and reused across
        // playbacks.
        proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getPackageName() + ";chat_proximity_sensor");

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        contact = getIntent().getParcelableExtra("chatContact");
        chatToken = getIntent().getStringExtra("chatToken");
        scrollPosition = getIntent().getLongExtra("scrollPosition", -1L);
        // The screen needs either a contact or a token and closes at once without both.
        if (contact == null && chatToken == null) {
            finish();
            return;
        }
        // A given contact supplies the token when no token extra was passed. Otherwise the token
        // is looked up, and when no valid contact matches, a bare ChatContact is built from the
        // token alone.
        if (contact != null) {
            if (chatToken == null) {
                chatToken = contact.token;
            }
        } else {
            contact = ChatContact.findValidContact(chatToken);
            if (contact == null) {
                contact = new ChatContact(chatToken);
            }
        }
        // Used only for the own avatar in bindView, which checks for null because the lookup can
        // fail.
        selfContact = ChatContact.findValidContact(MqConfig.getMqNumberNotNull());
        // Resets all position fields to -1 and reads maxImageSize. It needs only resources, so it
        // runs before setContentView.
        initFields();

        BribenixApp.getInstance().initPush(messageListener);
        setContentView(R.layout.activity_chat);
        initViews();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // mLayoutDataRunnable keeps reposting itself until the title button is attached.
        uiHandler.post(mLayoutDataRunnable);
        applyReadonlyState();
        fillGroupMembers();
        loadContact();
        // The registration check prevents a second registration when onCreate runs again on the
        // same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(BribenixApp.appContext, Chat.ChatColumns.CHAT_URI, Chat.ChatColumns.PROJECTION,
                "token=?", new String[]{chatToken}, "time_stamp ASC");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Playback is stopped before the handler is cleared so no chain message survives. Clearing
        // all callbacks and messages also drops pending auto-exit, record ticks, the
        // keyboard-window poller and network toggles.
        stopPlaying();
        uiHandler.removeCallbacksAndMessages(null);
        getLoaderManager().destroyLoader(0);
        releaseUnreadChats();
        // Leaving the conversation marks every call record for this token as read.
        Chat.markCallsReadByToken(BribenixApp.getInstance().getContentResolver(), chatToken);
        ChatServiceManager.registerCallback(null, null);
        releaseWakeLock();
        if (autoPlay) {
            Utils.lockScreen();
        }

        releaseAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing the D-pad centre key while the voice button has focus starts recording, but
        // only when not already recording and only when the key event's flags equal exactly 136.
        // During a call a toast is shown instead.
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode && voiceInput.isFocused() && !isRecording() && event.getFlags() == 136) {
            if (!MqUtils.isInCall()) {
                clearInput();
                beginVoiceRecord();
            } else {
                Toast.makeText(getApplicationContext(), R.string.not_support_sending_voice_during_call, Toast.LENGTH_SHORT).show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the centre key during recording finishes and sends it after a 500 ms delay.
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode && isRecording()) {
            uiHandler.sendEmptyMessageDelayed(MSG_FINISH_VOICE_RECORD, 500L);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is about to become invalid, so it is closed and dropped. getCount
        // then returns 0 through getCursor.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");
        // The new intent replaces the stored one, so later getIntent calls read the new extras.
        setIntent(intent);

        String token = getIntent().getStringExtra("chatToken");

        // Only a different token, compared ignoring case, resets the screen. Repeated intents for
        // the same conversation change nothing.
        if (token != null && !token.equalsIgnoreCase(chatToken)) {
            contact = getIntent().getParcelableExtra("chatContact");
            chatToken = getIntent().getStringExtra("chatToken");
            scrollPosition = getIntent().getLongExtra("scrollPosition", -1L);
            if (contact == null && chatToken == null) {
                finish();
                return;
            }

            // Unlike onCreate, a given contact always replaces chatToken with contact.token here.
            if (contact != null) {
                chatToken = contact.token;
            } else {
                contact = ChatContact.findValidContact(chatToken);
                if (contact == null) {
                    contact = new ChatContact(chatToken);
                }
            }

            applyReadonlyState();
            fillGroupMembers();
            loadContact();
            // Restarting loader 0 makes onCreateLoader run again with the new chatToken.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");
        // The push callback is cleared while the screen is not in the foreground; onResume
        // registers it again.
        clearAutoExit();
        ChatServiceManager.registerCallback(null, null);
        resetEmojiIfHidden();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChatWithdrawnEvent(ChatWithdrawnEvent e) {
        Log.d(TAG, "onReceiveChatWithdrawnEvent");
        if (playingChat != null) {
            Chat withdrawn = e.chat;
            // Only a withdrawal of the message that is playing stops playback. Playback then
            // continues with the next unread voice when the chain is active.
            if (withdrawn != null && playingChat.rowId == withdrawn.rowId) {
                stopPlaying();
                if (playPosition > 0) {
                    uiHandler.sendEmptyMessage(MSG_PLAY_NEXT_VOICE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveContactUpdatedEvent(ContactUpdatedEvent e) {
        Log.d(TAG, "onReceiveContactUpdatedEvent " + e.chatContact);
        ChatContact c = e.chatContact;
        // Updates for other conversations are ignored. A null contact in the event means this
        // token is looked up again, and an invalid or missing result closes the screen.
        if (c != null && chatToken != null && !chatToken.equalsIgnoreCase(c.token)) {
            return;
        }
        if (c == null) {
            c = ChatContact.findValidContact(chatToken);
        }
        if (c != null && c.isValid()) {
            contact = c;
            setTitleText(buildTitle());
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMqttConnectionChangeEvent(MqttConnectionChangeEvent e) {
        // Any pending banner change is cancelled first. A reconnect within 5 s of a disconnect
        // therefore cancels the delayed "show" message, and the banner never flashes for short
        // MQTT drops.
        uiHandler.removeMessages(MSG_TOGGLE_NETWORK_ERROR);
        Message msg = new Message();
        msg.what = MSG_TOGGLE_NETWORK_ERROR;
        msg.obj = e.connected;
        if (e.connected) {
            uiHandler.sendMessage(msg);
        } else {
            uiHandler.sendMessageDelayed(msg, 5000L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNetworkChangeEvent(NetworkChangeEvent e) {
        // Network changes update the banner at once and cancel any delayed MQTT-based change.
        uiHandler.removeMessages(MSG_TOGGLE_NETWORK_ERROR);
        Message msg = new Message();
        msg.what = MSG_TOGGLE_NETWORK_ERROR;
        msg.obj = e.connected;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        // Registers for pushes of this conversation's token only, the counterpart of the
        // unregister in onPause and onDestroy.
        ChatServiceManager.registerCallback(messageListener, contact != null ? contact.token : null);
        autoPlay = false;
        Log.d(TAG, "ChatActivity mAutoPlay = " + autoPlay + "; ChatContact = " + contact.toString());
        if (autoPlay) {
            Utils.wakeUpAndUnlock(this);
            restartAutoExit();
        } else {
            uiHandler.removeMessages(MSG_AUTO_EXIT);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with a zero timestamp are skipped.
        if (event.timestamp == 0L) {
            return;
        }

        // Near means the ear is close: the screen lock turns the display off and audio moves to
        // the earpiece. Far releases the lock and routes audio to the speaker.
        if (isProximityNear(event)) {
            if (!proximityWakeLock.isHeld()) {
                // The one-minute timeout makes the lock expire even when no far reading follows.
                proximityWakeLock.acquire(60000L);//1分钟超时
            }
            LinphoneManager.getAudioManager().routeAudioToEarPiece();
            Log.i(TAG, "onSensorChanged routeAudioToEarPiece");
        } else {
            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
            LinphoneManager.getAudioManager().routeAudioToSpeaker();
            Log.i(TAG, "onSensorChanged routeAudioToSpeaker");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        uiHandler.postDelayed(mHideMenuRunnable, 1000L);
        // initLoader reuses loader 0 when it already exists, so returning to the screen does not
        // query again.
        getLoaderManager().initLoader(0, null, this);

        // Requests focus on the voice call stream, the stream playVoice also uses.
        audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (chatPopup != null) {
            chatPopup.close();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Stopping the activity discards any recording in progress and deletes the file, unlike
        // finishVoiceRecord, which sends it.
        stopRecording(true);
    }

    public final void toggleVoiceInput() {
        if (animating) {
            return;
        }

        // Flips between the voice button and the text field. Voice mode hides the emoji toggle and
        // collapses all panels; text mode focuses the field and forces the soft keyboard open.
        voiceMode = !voiceMode;
        voiceInput.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
        inputEdit.setVisibility(!voiceMode ? View.VISIBLE : View.GONE);
        if (voiceMode) {
            chatList.setNextFocusDownId(R.id.voice_input);
        } else {
            chatList.setNextFocusDownId(R.id.input);
        }

        if (voiceMode) {
            emojiToggle.setVisibility(View.GONE);
            hideAllPanels();
        } else {
            emojiToggle.setVisibility(View.VISIBLE);
            emojiToggle.setImageResource(R.drawable.ic_chat_emoji);
            inputEdit.requestFocus();
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }

        // The send button appears only in text mode with non-empty text; in every other case the
        // more button shows.
        if (!voiceMode && inputEdit.getText().toString().length() != 0) {
            sendButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
        voiceToggle.setImageResource(!voiceMode ? R.drawable.ic_chat_voice_toggle : R.drawable.ic_chat_keyboard_toggle);
    }

    public final void fillGroupMembers() {
        // Does nothing for one-to-one chats. For groups, the map is rebuilt from contact.groupVo,
        // so members removed since the last call disappear.
        if (!contact.isGroup()) {
            return;
        }

        groupMembers.clear();

        for (int i = 0; i < contact.groupVo.memberPoList.size(); i++) {
            groupMembers.put(contact.groupVo.memberPoList.get(i).memberMqNumber, contact.groupVo.memberPoList.get(i));
        }
    }

    public final String buildTitle() {
        // Groups show their member count, for example a group named Team with five members is
        // titled "Team(5)"; one-to-one chats show the contact's name only.
        return contact.isGroup() ? contact.getShowName(this) + "(" + contact.groupVo.memberPoList.size() + ")" : contact.getShowName(this);
    }

    public final boolean hasInputText() {
        // Treats a missing field the same as empty text.
        return inputEdit != null && !TextUtils.isEmpty(inputEdit.getText());
    }

    public final void hideAllPanels() {
        // A panel counts as hidden when its translationY equals its height. A visible panel slides
        // down by the remaining distance and then becomes INVISIBLE; an invisible one jumps
        // straight to the hidden offset.
        if (emojiInputView.getTranslationY() != emojiInputView.getHeight()) {
            if (emojiInputView.getVisibility() == View.VISIBLE) {
                AnimationSlideDown animator = new AnimationSlideDown(emojiInputView);
                animator.setDistance((int) (emojiInputView.getHeight() - emojiInputView.getTranslationY()));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        emojiInputView.setVisibility(View.INVISIBLE);
                    }
                });
                animator.animate();
            } else {
                emojiInputView.setTranslationY(emojiInputView.getHeight());
            }
        }

        if (actionsLayout.getTranslationY() != actionsLayout.getHeight()) {
            if (actionsLayout.getVisibility() == View.VISIBLE) {
                AnimationSlideDown animator = new AnimationSlideDown(actionsLayout);
                animator.setDistance((int) (actionsLayout.getHeight() - actionsLayout.getTranslationY()));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        actionsLayout.setVisibility(View.INVISIBLE);
                    }
                });
                animator.animate();
            } else {
                actionsLayout.setTranslationY(actionsLayout.getHeight());
            }
        }

        // Also hides the soft keyboard when the input method is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        // The message body is shifted back to translation 0. animating stays set until that slide
        // ends, which blocks the panel toggles meanwhile.
        if (holderView.getTranslationY() != 0.0F) {
            animating = true;

            AnimationSlideDown animator = new AnimationSlideDown(holderView);
            animator.setDistance((int) -holderView.getTranslationY());
            animator.setListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });
            animator.animate();
        }
    }

    public final void resetInputPanels() {
        hideAllPanels();
        // Also restores the emoji icon on the toggle, which showing the emoji panel had switched
        // to the keyboard icon.
        emojiToggle.setImageResource(R.drawable.ic_chat_emoji);
    }

    public final void resetEmojiIfHidden() {
        // Collapses the input area on pause unless the emoji panel is showing.
        if (emojiInputView.getVisibility() != View.VISIBLE) {
            // 若emoji panel隐藏
            resetInputPanels();
        }
    }

    public final void hideNewMessageNotice() {
        // Clears the flag even when the notice view is missing or already hidden.
        newMessageNoticeShown = false;
        if (newMessageNotice != null && newMessageNotice.getVisibility() == View.VISIBLE) {
            new AnimationFadeOut(newMessageNotice).animate();
        }
    }

    public final void hideVoiceNotice() {
        // Fades out the recording overlay. Once it is no longer VISIBLE, mUpdateMarkerRunnable
        // stops rescheduling itself.
        if (sendVoiceNotice != null && sendVoiceNotice.getVisibility() == View.VISIBLE) {
            new AnimationFadeOut(sendVoiceNotice).animate();
        }
    }

    public final void initFields() {
        // Resets all playback and selection positions to -1 and clears the chosen message.
        playingPosition = -1;
        pendingPlayPosition = -1;
        playPosition = -1;
        selectedPosition = -1;
        currentChat = null;

        maxImageSize = getResources().getDimensionPixelSize(R.dimen.chat_image_max_size);
    }

    public final void initViews() {
        // Builds the title and toolbar, the list with its listeners, the emoji and actions panels,
        // the text field with its watcher and the voice button's touch handling. It uses contact
        // throughout, so contact must already be set.
        setTitleText(buildTitle());
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        leftButton = (ImageView) titleLayout.findViewById(R.id.left);
        leftButton.setVisibility(View.VISIBLE);

        rightButton = (ImageView) titleLayout.findViewById(R.id.right);
        rightButton.setOnClickListener(this);

        boolean isValid = contact.isValid();
        if (!isValid) {
            rightButton.setVisibility(View.GONE);
        }

        sendButton = findViewById(R.id.button_send);
        sendButton.setOnClickListener(this);

        sendVoiceNotice = findViewById(R.id.send_voice_notice);
        sendVoiceIcon = (ImageView) sendVoiceNotice.findViewById(R.id.send_voice_notice_icon);
        sendVoiceNoticeCancel = (TextView) sendVoiceNotice.findViewById(R.id.send_voice_notice_cancel_notice);

        audioRouteNotice = findViewById(R.id.layout_audio_route_notice);
        audioRouteIcon = (ImageView) findViewById(R.id.audio_route_iv);
        audioRouteText = (TextView) findViewById(R.id.audio_route_tv);

        updateEarpieceIcon();

        emptyView = findViewById(R.id.empty);
        networkErrorView = findViewById(R.id.layout_network_error);
        // The banner starts from the current connectivity, before any network or MQTT event
        // arrives.
        networkErrorView.setVisibility(!NetworkUtils.isConnected(this) ? View.VISIBLE : View.GONE);

        chatList = (ListView) findViewById(R.id.chat_list);
        // The adapter starts without a cursor and is not attached here. refreshMessageList
        // attaches it on the first refresh after the loader delivers.
        messageAdapter = new MessageAdapter(this, null, 0);
        messageAdapter.setOnItemChildClickListener(childClickListener);
        chatList.setOnItemClickListener(itemClickListener);
        chatList.setOnItemLongClickListener(itemLongClickListener);

        chatList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                Log.d(TAG, "onItemSelected mCurrent = " + selectedPosition);

                // Selecting the last row while the new-message notice shows hides the notice.
                if (newMessageNoticeShown && chatList != null && chatList.getCount() - 1 == position) {
                    hideNewMessageNotice();
                }

                if (view != null && view.getTag() instanceof ViewHolder) {
                    ViewHolder vh = (ViewHolder) view.getTag();

                    if (vh != null) {
                        // D-pad selection also sets currentChat, so menu actions work without a
                        // long press.
                        currentChat = (Chat) vh.messageText.getTag();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected");

                selectedPosition = -1;
                currentChat = null;
            }
        });

        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still handles the touch itself; the flag only marks
                // the next scroll as user-driven.
                listTouched = true;
                return false;
            }
        });

        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A user scroll collapses the panels only when the body is shifted and no
                // animation is running.
                if (listTouched && holderView.getTranslationY() != 0.0F && !animating) {
                    resetInputPanels();
                }

                listTouched = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        emojiInputView = (EmojiInputView) findViewById(R.id.emojiInputView);
        emojiInputView.setVisibility(View.INVISIBLE);

        // A stored height larger than 0 sizes the emoji panel like the keyboard; otherwise the
        // panel uses the default height from resources as its hidden offset. isF21Pro devices
        // always use the default.
        int h = SharedPreferenceUtils.getInstance().getInt(SHARED_PREF_KEYBOARD_HEIGHT, 0);
        if (h > 0 && !BribenixApp.isF21Pro()) {
            applyKeyboardHeight(h);
        } else {
            emojiInputView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.emoji_layout_height));
        }
        emojiInputView.setOnItemClickListener(new EmojiInputView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emojiCode, int resId) {
                // The text is parsed for emoji here directly. Setting the flag false makes
                // afterTextChanged skip its own re-parse and only switch the flag back on.
                textWatcherEnabled = false;
                String fromText = inputEdit.getText().toString();
                String toText;
                int selectionPos;
                if (TextUtils.isEmpty(fromText)) {
                    toText = emojiCode;
                    selectionPos = emojiCode.length();
                } else {
                    int selStart = inputEdit.getSelectionStart();
                    int selEnd = inputEdit.getSelectionEnd();
                    // The selection replaces the picked range with the emoji code. For text "abcd"
                    // with selection 1..3, toText becomes "a"+code+"d" and the cursor goes right
                    // after the code. A selection outside the text leaves the text unchanged.
                    if (selStart >= 0 && selStart <= fromText.length() && selEnd >= 0 && selEnd <= fromText.length()) {
                        toText = fromText.substring(0, selStart) + emojiCode;
                        selectionPos = toText.length();
                        toText += fromText.substring(selEnd);
                    } else {
                        toText = fromText;
                        selectionPos = toText.length();
                    }
                }
                // The text is rebuilt as a spannable string at the field's text size, so codes
                // show as emoji images.
                inputEdit.setText(EmojiManager.getInstance().getExpressionString(getApplicationContext(), toText, null, (int) inputEdit.getTextSize()));
                inputEdit.setSelection(selectionPos);
                inputEdit.requestFocus();
            }
        });

        deleteButton = emojiInputView.findViewById(R.id.delete);
        // Starts disabled and follows the text watcher: it is enabled only while the field holds
        // text.
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a down and an up DEL key event to the field, so deletion goes through the
                // field's own key handling.
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                inputEdit.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
            }
        });

        actionsLayout = (ChatActionsLayout) findViewById(R.id.layout_chat_actions);
        if (contact.isGroup()) {
            // Groups get a different action set through updateActions(true).
            actionsLayout.updateActions(true);
        }
        actionsLayout.setVisibility(View.INVISIBLE);
        // Starts hidden: invisible and shifted down by its own height, the state that
        // hideAllPanels and onBackPressed treat as closed.
        actionsLayout.setTranslationY(getResources().getDimensionPixelSize(R.dimen.chat_actions_layout_height));
        actionsLayout.setOnItemClickListener(new ChatActionsLayout.ActionClickListener() {
            @Override
            public void onItemClick(int action) {
                switch (action) {
                    // Action index 0 opens the picker, 1 the camera, and 2 starts a call without
                    // confirmation. Other indexes do nothing.
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                    case 2:
                        startCall(false);
                        break;
                    default:
                        break;
                }
            }
        });

        inputFrame = findViewById(R.id.input_frame);

        holderView = findViewById(R.id.holder);
        inputEdit = (EditText) findViewById(R.id.input);
        inputEdit.setNextFocusDownId(R.id.input);
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiToggle.setImageResource(R.drawable.ic_chat_emoji);
                // On isF21Pro devices, tapping the field also collapses any open panel before the
                // keyboard is requested.
                if (BribenixApp.isF21Pro()) {
                    hideAllPanels();
                }
                inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches between the send and more buttons and enables the emoji delete key
                // according to whether the text is empty.
                if (s.toString().length() > 0) {
                    moreButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);

                    deleteButton.setEnabled(true);

                } else {
                    sendButton.setVisibility(View.GONE);

                    moreButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);

                    deleteButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasSpan = false;
                // Looks for an input-method composing span; while the input method is still
                // composing a word, replacing the text would break the composition.
                Object[] spans = s.getSpans(0, s.length(), Object.class);
                if (spans != null) {
                    for (int i = 0; i < spans.length; i++) {
                        if ((s.getSpanFlags(spans[i]) & Spanned.SPAN_COMPOSING) != 0) {
                            hasSpan = true;
                            break;
                        }
                    }
                }

                //输入法组词时不做表情替换
                if (textWatcherEnabled && !hasSpan) {
                    // Both flags are set before setText, so the nested afterTextChanged call skips
                    // the re-parse and also skips the re-enable branch because spanning is true.
                    // The outer call then restores the selection and turns the watcher back on.
                    textWatcherEnabled = false;
                    spanning = true;

                    String fromText = s.toString();
                    int selStart = inputEdit.getSelectionStart();
                    int selEnd = inputEdit.getSelectionEnd();
                    inputEdit.setText(emojiHelper.getExpressionString(getApplicationContext(), fromText, null, (int) inputEdit.getTextSize()));
                    inputEdit.setSelection(selStart, selEnd);

                    textWatcherEnabled = true;
                    spanning = false;
                    inputEdit.requestLayout();
                } else if (!spanning) {
                    textWatcherEnabled = true;
                    inputEdit.requestLayout();
                }

            }
        });

        voiceInput = (TextView) findViewById(R.id.voice_input);
        voiceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Press starts recording unless a call is active, dragging updates the hint, and
                // release either sends or cancels depending on the distance.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();

                        // A press while already recording, or during a call, falls through to
                        // return false; the call case shows a toast first.
                        if (!isRecording()) {
                            if (!MqUtils.isInCall()) {
                                clearInput();
                                beginVoiceRecord();
                                return true;
                            }
                            Toast.makeText(getApplicationContext(), R.string.not_support_sending_voice_during_call, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Hint shown while dragging: beyond 200 px on either axis shows "release to
                    // cancel", between 101 and 200 px shows the cancel warning, and within 100 px
                    // shows the normal hint. For example, a drag of 150 px up and 20 px sideways
                    // shows the warning.
                    case MotionEvent.ACTION_MOVE: {
                        // 获得触摸坐标
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        int deviationX = Math.abs(touchDownX - x);
                        int deviationY = Math.abs(touchDownY - y);

                        if (deviationX > 200 || deviationY > 200) {//超过200, 取消发送
                            sendVoiceNoticeCancel.setText(R.string.chat_send_voice_release_cancel_hint);
                        } else if (deviationX > 100 || deviationY > 100) {
                            sendVoiceNoticeCancel.setText(R.string.chat_send_voice_cancel_hint);
                        } else {
                            sendVoiceNoticeCancel.setText(R.string.chat_send_voice_hint);
                        }

                        break;
                    }
                    // Releasing more than 200 px away on either axis discards the recording; a
                    // shorter drag sends it. The same threshold as the move hint keeps both in
                    // agreement.
                    case MotionEvent.ACTION_UP: {
                        // 获得触摸点的坐标
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        int deviationX = Math.abs(touchDownX - x);
                        int deviationY = Math.abs(touchDownY - y);

                        if (deviationX > 200 || deviationY > 200) {//超过200, 取消发送
                            cancelVoiceSend();
                        } else {
                            finishVoiceRecord();
                        }

                        return true;
                    }
                    default:
                        break;
                }

                return false;
            }
        });

        voiceToggle = (ImageView) findViewById(R.id.voice_text_toggle);
        voiceToggle.setOnClickListener(this);

        emojiToggle = (ImageView) findViewById(R.id.emoji_text_toggle);
        emojiToggle.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.button_more);
        moreButton.setImageResource(R.drawable.chat_btn_more);
        moreButton.setOnClickListener(this);
    }

    public final boolean isRecording() {
        // Recording state is defined by the recorder's existence, so a failed start in
        // startRecording reads as not recording.
        return mediaRecorder != null;
    }

    public final void openCamera() {
        // Without camera permission, this requests it and returns. onPermissionsGranted then calls
        // openCamera again.
        if (!checkCameraPermission(true)) {
            return;
        }
        prepareCameraOutput();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Uri uri = getPhotoUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app gets read and write grants on the FileProvider Uri. The same Uri is also
        // set as clip data, which carries these grant flags for an EXTRA_OUTPUT Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri));
        try {
            startActivityForResult(intent, OPEN_CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            reportError(null, getString(R.string.camera_not_found));
        }
    }

    public final void openGallery() {
        // Also prepares photoFile and photoUri, because handlePickedImage copies the picked image
        // into them before compressing.
        prepareCameraOutput();

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        Uri uri = getPhotoUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri));
        try {
            startActivityForResult(intent, PICK_MEDIA_REQUEST);
        } catch (ActivityNotFoundException e) {
            reportError(null, getString(R.string.photo_picker_not_found));
        }
    }

    public final Uri getPhotoUri() {
        // Only valid after prepareCameraOutput; calling it earlier throws.
        if (photoUri == null) {
            throw new RuntimeException("Please Prepare savePath!");
        }
        return photoUri;
    }

    public final void onAudioFocusLost() {
        // Stops and releases the player and its row animation like stopPlaying, but leaves audio
        // focus, the proximity listener, playingChat and the auto-exit timer unchanged. The dim
        // wake lock is released only when the player was still playing.
        Log.i(TAG, "onAudioFocusLost");
        uiHandler.removeMessages(MSG_PLAY_NEXT_VOICE);
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    releaseWakeLock();
                }
            } catch (Exception ex) {
                //do nothing
            }
            mediaPlayer.release();
            mediaPlayer = null;
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }
        if (playingAudioView != null) {
            playingAudioView.startPlayOnceSlow();
            playingAudioView = null;
        }

        playingPosition = -1;
    }

    public final void handleCameraResult() {
        File file = photoFile;
        // Compressed mode sends the small copy and deletes the original. When compression fails,
        // file becomes null and nothing is sent.
        if (compressEnabled) {
            if (ChatFileUtils.generateSmallImage(file, compressedFile, false, true)) {
                photoFile.delete();
                file = compressedFile;
            } else {
                file = null;
            }
        }
        if (file != null) {
            sendImageMessage(file, "image/jpeg");
        }
    }

    public void beginVoiceRecord() {
        // Without storage and microphone permission, this only requests them; the user must press
        // again after granting.
        if (!checkRecordPermission(RC_RECORD_PERMISSION)) {
            return;
        }
        // Any playback stops first, so recording and playback never overlap.
        if (playingAudioView != null) {
            stopPlaying();
        }
        showVoiceNotice();
        startRecording();
        recordSeconds = 0;
        if (inputFrame != null) {
            inputFrame.setPressed(true);
        }
        voiceInput.setText(R.string.speech_over_tips);

        // Starts the once-per-second tick that enforces the roughly 60-second limit.
        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD_TIME, 1000L);
    }

    public final void postponeAutoExit() {
        Log.d(TAG, "postponeAutoExit mAutoPlay = " + autoPlay + "; notplay = " + (mediaPlayer == null));
        // Only pushes an already pending exit 10 s further out. New messages delay the close but
        // never start it.
        if (autoPlay && uiHandler.hasMessages(MSG_AUTO_EXIT)) {
            uiHandler.removeMessages(MSG_AUTO_EXIT);
            uiHandler.sendEmptyMessageDelayed(MSG_AUTO_EXIT, 10000L);
            Log.i(TAG, "MSG_AUTO_EXIT postponed");
        }
    }

    public final void prepareCameraOutput() {
        // Both files share a millisecond timestamp name, the compressed one with a "_compress"
        // suffix.
        String name = "" + System.currentTimeMillis();
        photoFile = ChatFileUtils.createImageFile(getActivity(), name);
        photoUri = FileProvider.getUriForFile(this, getFileProviderAuthority(), photoFile);
        if (compressEnabled) {
            compressedFile = ChatFileUtils.createImageFile(getActivity(), name + "_compress");
        }
    }

    public final void releaseAll() {
        // Interrupts any pending download thread, drops the photo request listeners and cancels
        // thumbnail loading.
        if (pendingDownload != null) {
            pendingDownload.interrupt();
            pendingDownload = null;
        }
        listeners.clear();
        if (thumbnailLoader != null) {
            thumbnailLoader.cancelAll();
            thumbnailLoader = null;
        }
    }

    public final void releaseWakeLock() {
        Log.d(TAG, "releaseWakeLock");
        // Releases only a held lock and drops the reference. A timed-out lock stays referenced
        // until the next acquireWakeLock replaces it.
        if (screenWakeLock != null && screenWakeLock.isHeld()) {
            screenWakeLock.release();
            screenWakeLock = null;
        }
    }

    public final void resendFailedChat() {
        if (currentChat != null) {
            resendFailed(currentChat);
        }
    }

    public final void restartAutoExit() {
        Log.d(TAG, "restartAutoExit mAutoPlay = " + autoPlay + "; notplay = " + (mediaPlayer == null));
        // Replaces any pending exit with one 10 s from now, only in auto-play mode.
        if (autoPlay) {
            uiHandler.removeMessages(MSG_AUTO_EXIT);
            uiHandler.sendEmptyMessageDelayed(MSG_AUTO_EXIT, 10000L);
            Log.i(TAG, "MSG_AUTO_EXIT restarted");
        }
    }

    public final void sendTextInput() {
        if (hasInputText()) {
            // Texts of up to 240 characters are sent and the field is cleared. Longer text stays
            // in the field, and a toast reports the limit and the current length, for example 240
            // and 241.
            if (inputEdit.getText().length() <= 240) {
                sendTextMessage(inputEdit.getText().toString());
                clearInput();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.text_message_count_limit, 240, inputEdit.getText().length()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void showActionsPanel() {
        // The emoji panel fades out quickly, the actions panel fades in, and the keyboard is
        // hidden. animating is set until the fade-in ends.
        if (emojiInputView.getVisibility() == View.VISIBLE) {
            emojiToggle.setImageResource(R.drawable.ic_chat_emoji);
            AnimationFadeOut animator = new AnimationFadeOut(emojiInputView);
            animator.setDuration(100L);
            animator.animate();
        }
        if (actionsLayout.getVisibility() != View.VISIBLE) {
            animating = true;
            AnimationFadeIn animator = new AnimationFadeIn(actionsLayout);
            animator.setListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });
            animator.animate();
        }
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        slideBodyByActions();
    }

    public final void hideEmojiShowActions() {
        // The actions panel is still shifted off screen, so it slides up by its current offset
        // instead of fading in.
        if (emojiInputView.getVisibility() == View.VISIBLE) {
            emojiToggle.setImageResource(R.drawable.ic_chat_emoji);
            AnimationFadeOut animator = new AnimationFadeOut(emojiInputView);
            animator.setDuration(100L);
            animator.animate();
        }
        if (actionsLayout.getTranslationY() != 0.0F) {
            actionsLayout.setVisibility(View.VISIBLE);
            AnimationSlideUp animator = new AnimationSlideUp(actionsLayout);
            animator.setDistance((int) actionsLayout.getTranslationY());
            animator.animate();
        }

        slideBodyByActions();
    }

    public final void showClearChatDialog() {
        // Only one dialog is shown at a time. Confirming deletes every message of this
        // conversation's token.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new AlertDialog.Builder(this).setMessage(R.string.clear_chat_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Chat.deleteByToken(getContentResolver(), chatToken);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public final void showDeleteDialog() {
        // On confirm, a message younger than two minutes is withdrawn through the push service.
        // Local deletion of the row and its files runs 500 ms later and reads currentChat at that
        // moment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new AlertDialog.Builder(this).setMessage(R.string.delete_confirm_notice)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ChatServiceManager signaling = BribenixApp.getInstance().getPushManager();
                        //两分钟内的消息同时撤回
                        if (signaling != null && System.currentTimeMillis() - currentChat.timeStamp <= 120000L) {
                            signaling.withdrawMessage("" + currentChat.rowId);
                        }
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Chat.deleteWithFiles(getContentResolver(), Chat.ChatColumns.CHAT_URI, currentChat);
                            }
                        }, 500L);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public final void showEmojiPanel() {
        // Mirrors showActionsPanel: the actions fade out, the emoji panel fades in, the keyboard
        // hides, and the body slides by the emoji panel's height.
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            AnimationFadeOut animator = new AnimationFadeOut(actionsLayout);
            animator.setDuration(100L);
            animator.animate();
        }
        if (emojiInputView.getVisibility() != View.VISIBLE) {
            animating = true;
            AnimationFadeIn animator = new AnimationFadeIn(emojiInputView);
            animator.setListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });
            animator.animate();
        }
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        slideBodyByEmoji();
    }

    public final void showEmojiInputPanel() {
        // The emoji panel is still shifted off screen, so it becomes visible and slides up by its
        // current offset.
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            AnimationFadeOut animator = new AnimationFadeOut(actionsLayout);
            animator.setDuration(100L);
            animator.animate();
        }
        if (emojiInputView.getTranslationY() != 0.0F) {
            emojiInputView.setVisibility(View.VISIBLE);
            AnimationSlideUp animator = new AnimationSlideUp(emojiInputView);
            animator.setDistance((int) emojiInputView.getTranslationY());
            animator.animate();
        }

        slideBodyByEmoji();
    }

    public final void showNewMessageNotice() {
        // Sets the flag even when the notice view is missing; the fade-in runs only for a hidden
        // view.
        newMessageNoticeShown = true;
        if (newMessageNotice != null && newMessageNotice.getVisibility() != View.VISIBLE) {
            new AnimationFadeIn(newMessageNotice).animate();
        }
    }

    public final void showVoiceNotice() {
        // Each time the overlay appears, the hint is reset and the volume icon loop starts.
        if (sendVoiceNotice != null && sendVoiceNotice.getVisibility() != View.VISIBLE) {
            sendVoiceNoticeCancel.setText(R.string.chat_send_voice_hint);
            new AnimationFadeIn(sendVoiceNotice).animate();

            uiHandler.post(mUpdateMarkerRunnable);
        }
    }

    @Override
    public ArrayList<BribeNixPopupMenu.MenuItem> getPopupMenuItems() {
        ArrayList<BribeNixPopupMenu.MenuItem> entries = new ArrayList<>();

        if (menuIds != null) {
            menuIds.clear();
        } else {
            menuIds = new ArrayList<>();
        }
        //添加语音通话
        if (!contact.isGroup()) {
            entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_voice_call));
            menuIds.add(0);
        }
        entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_picture));
        menuIds.add(1);
        entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_capture));
        menuIds.add(2);

        return entries;
    }

    public final void showInputKeyboard() {
        // Both panels snap to translation 0 and fade out, so later toggles find them unshifted.
        // The body then slides by the keyboard height.
        if (emojiInputView.getTranslationY() != 0.0F) {
            emojiInputView.setTranslationY(0.0F);
        }
        if (emojiInputView.getVisibility() == View.VISIBLE) {
            AnimationFadeOut animator = new AnimationFadeOut(emojiInputView);
            animator.setDuration(100L);
            animator.animate();
        }
        if (actionsLayout.getTranslationY() != 0.0F) {
            actionsLayout.setTranslationY(0.0F);
        }
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            AnimationFadeOut animator = new AnimationFadeOut(actionsLayout);
            animator.setDuration(100L);
            animator.animate();
        }

        slideBodyByKeyboard();
    }

    public final void startRecording() {
        // The recorder writes AMR narrowband audio to a new path from
        // ChatFileUtils.createRecordingPath. A recorder that already exists is only prepared and
        // started again.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(ChatFileUtils.createRecordingPath(BribenixApp.appContext, chatToken));
        }
        // Any failure in prepare or start releases the recorder and sets it to null, so
        // isRecording turns false. The wake lock and focus taken just before stay held until
        // stopRecording.
        try {
            acquireWakeLock();
            audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            mediaRecorder.prepare();
            mediaRecorder.start();
            Log.d(TAG, "startRecording");
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public final boolean checkRecordPermission(int requestCode) {
        // Playback and recording both need storage and microphone permission here. When either is
        // missing, one request is made and the caller gets false.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        }
        EasyPermissions.requestPermissions(this, getString(R.string.require_permissions), requestCode, permissions);
        return false;
    }

    public final void applyKeyboardHeight(int height) {
        // Ignored on isF21Pro devices and for heights of 0 or less. Otherwise the emoji panel
        // takes the keyboard's height and is placed that far down, which is its hidden position.
        if (BribenixApp.isF21Pro()) {
            return;
        }
        if (height <= 0) {
            return;
        }
        emojiInputView.setTranslationY(height);
        ViewGroup.LayoutParams params = emojiInputView.getLayoutParams();
        params.height = height;
        emojiInputView.setLayoutParams(params);
    }

    public final void acquireWakeLock() {
        // Any held lock is released before a new one is created. The three-minute timeout ends the
        // lock even if releaseWakeLock never runs.
        if (screenWakeLock != null && screenWakeLock.isHeld()) {
            screenWakeLock.release();
        }
        screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getPackageName() + TAG);

        screenWakeLock.acquire(180000L);//3分钟
        Log.d(TAG, "acquireWakeLock");
    }

    public final void slideBodyByActions() {
        // Target translation is minus the actions panel's height. With the panel 300 px tall and
        // the body at -100, the body slides up 200 px; at -400 it slides down 100 px. When already
        // at -300 nothing runs and animating stays unchanged.
        if (holderView.getTranslationY() != -actionsLayout.getHeight()) {
            animating = true;
            if (holderView.getTranslationY() > -actionsLayout.getHeight()) {
                AnimationSlideUp animator = new AnimationSlideUp(holderView);
                animator.setDistance((int) (holderView.getTranslationY() + actionsLayout.getHeight()));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }
                });
                animator.animate();
            } else {
                AnimationSlideDown animator = new AnimationSlideDown(holderView);
                animator.setDistance((int) (-actionsLayout.getHeight() - holderView.getTranslationY()));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }
                });
                animator.animate();
            }
        }
    }

    public final void slideBodyByEmoji() {
        // Same rule as slideBodyByActions, using the emoji panel's height as the target offset.
        if (holderView.getTranslationY() != -emojiInputView.getHeight()) {
            animating = true;
            if (holderView.getTranslationY() > -emojiInputView.getHeight()) {
                AnimationSlideUp animator = new AnimationSlideUp(holderView);
                animator.setDistance((int) (holderView.getTranslationY() + emojiInputView.getHeight()));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }
                });
                animator.animate();
            } else {
                AnimationSlideDown animator = new AnimationSlideDown(holderView);
                animator.setDistance((int) (-emojiInputView.getHeight() - holderView.getTranslationY()));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }
                });
                animator.animate();
            }
        }
    }

    public final void slideBodyByKeyboard() {
        // Same rule, using the last reported keyboard height. Sliding up also scrolls to the last
        // row and clears listTouched, so that programmatic scroll does not collapse the panels.
        if (holderView.getTranslationY() != -keyboardHeight) {
            animating = true;
            if (holderView.getTranslationY() > -keyboardHeight) {
                AnimationSlideUp animator = new AnimationSlideUp(holderView);
                animator.setDistance((int) (holderView.getTranslationY() + keyboardHeight));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }
                });
                animator.animate();

                listTouched = false;

                chatList.smoothScrollToPosition(chatList.getCount() - 1);
            } else {
                AnimationSlideDown animator = new AnimationSlideDown(holderView);
                animator.setDistance((int) (-keyboardHeight - holderView.getTranslationY()));
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }
                });
                animator.animate();
            }
        }
    }

    public final void cancelVoiceSend() {
        // The recording overlay hides, and a recording with a path is stopped and deleted before
        // the input is reset.
        hideVoiceNotice();
        if (ChatFileUtils.recordingPath != null) {
            stopRecording(true);
        }
        clearInput();
    }

    public final void clearInput() {
        // Clears text and the pressed state, restores the voice hint and forgets the recording
        // path. Callers that send a recording must do so before calling this.
        inputEdit.setText("");
        if (inputFrame != null) {
            inputFrame.setPressed(false);
        }
        voiceInput.setText(R.string.speech_tips);
        ChatFileUtils.recordingPath = null;
    }

    public final void clearAutoExit() {
        Log.d(TAG, "clearAutoExit mAutoPlay = " + autoPlay + "; notplay = " + (mediaPlayer == null));
        // Only auto-play mode schedules exits, so only it removes them.
        if (autoPlay) {
            uiHandler.removeMessages(MSG_AUTO_EXIT);
        }
    }

    public final void copyMessage() {
        // Copies the raw message text, without emoji spans, to the clipboard.
        if (currentChat != null) {
            clipData = ClipData.newPlainText("Examplo chat", currentChat.messageText);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getApplicationContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshMessageList() {
        if (messageAdapter != null && chatList != null) {
            // The first refresh attaches the adapter; later ones notify it. The empty view follows
            // the row count.
            if (chatList.getAdapter() == null) {
                chatList.setAdapter(messageAdapter);
            } else {
                messageAdapter.notifyDataSetChanged();
            }
            if (emptyView != null) {
                emptyView.setVisibility(messageAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            boolean noDisturbMode = WTConfig.isNoDisturbEnabled(BribenixApp.appContext);
            boolean autoPlayEnabled = WTConfig.isAutoPlayEnabled();
            Log.d(TAG, "noDisturbMode" + noDisturbMode + "; autoPlay " + autoPlayEnabled
                    + "; isPlaying = " + (mediaPlayer != null) + "; isRecording = " + (mediaRecorder != null));
            // Auto-play of unread voice starts only when not in do-not-disturb, the setting is on,
            // nothing is playing or recording, and no scan is queued. It scans from row 0
            // immediately, or in auto-play mode from the last row after 2 s.
            if (!noDisturbMode && autoPlayEnabled && mediaPlayer == null && mediaRecorder == null && !uiHandler.hasMessages(MSG_PLAY_NEXT_VOICE)) {
                playPosition = autoPlay ? messageAdapter.getCount() - 1 : 0;
                if (autoPlay) {
                    uiHandler.sendEmptyMessageDelayed(MSG_PLAY_NEXT_VOICE, 2000L);
                } else {
                    uiHandler.sendEmptyMessage(MSG_PLAY_NEXT_VOICE);
                }
            }
            // When a refresh shrinks the list below the focused selection, the selection moves to
            // the new last row.
            if (chatList.hasFocus() && chatList.getSelectedItemPosition() >= messageAdapter.getCount()) {
                selectedPosition = messageAdapter.getCount() - 1;

                uiHandler.post(mSetSelectionRunnable);
            }

            // Finds the row whose rowId matches the requested message and selects it after layout.
            // The request is then cleared, whether or not a row matched.
            if (scrollPosition != -1L) {
                for (int i = 0; i < messageAdapter.getCount(); i++) {
                    if (scrollPosition == messageAdapter.getItem(i).rowId) {
                        selectedPosition = i;
                        chatList.post(mSetSelectionRunnable);
                        break;
                    }
                }
                scrollPosition = -1L;
            }
        }
    }

    public final void confirmDeleteChat() {
        // Both dialogs need a chosen message; without one, nothing happens.
        if (currentChat != null) {
            showDeleteDialog();
        }
    }

    public final void confirmClearChat() {
        if (currentChat != null) {
            showClearChatDialog();
        }
    }

    public final void toggleEmojiPanel() {
        if (animating) {
            return;
        }
        // keyboard is true when the emoji panel already shows, in which case the toggle returns to
        // the soft keyboard. Otherwise the panel appears, fading if it is unshifted or sliding up
        // if it is still offset.
        boolean keyboard = emojiInputView.getVisibility() == View.VISIBLE;
        if (!keyboard) {
            if (emojiInputView.getTranslationY() == 0.0F) {
                showEmojiPanel();
            } else {
                showEmojiInputPanel();
            }
        } else {
            inputEdit.requestFocus();
            if (BribenixApp.isF21Pro()) {
                hideAllPanels();
            }
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }
        // D-pad navigation points down into the emoji grid while it shows, and back to each
        // control itself once it hides.
        if (!keyboard) {
            emojiToggle.setImageResource(R.drawable.ic_chat_keyboard_toggle);
            inputEdit.setNextFocusDownId(R.id.emojiGridView);
            emojiToggle.setNextFocusDownId(R.id.emojiGridView);
            voiceToggle.setNextFocusDownId(R.id.emojiGridView);
            moreButton.setNextFocusDownId(R.id.emojiGridView);
        } else {
            emojiToggle.setImageResource(R.drawable.ic_chat_emoji);
            inputEdit.setNextFocusDownId(R.id.input);
            emojiToggle.setNextFocusDownId(R.id.emoji_text_toggle);
            voiceToggle.setNextFocusDownId(R.id.voice_text_toggle);
            moreButton.setNextFocusDownId(R.id.button_more);
        }
    }

    public final void loadContact() {
        // Only one-to-one chats load contact details. A load that finishes copies the records into
        // contact, queues an avatar load, and broadcasts ContactUpdatedEvent, which this activity
        // also receives to refresh its title.
        if (!contact.isGroup()) {
            //加载联系人信息
            ((ChatDelegate) getDelegate()).startObserve(new ChatContract.Listener() {
                @Override
                public void onContactLoaded(ContactVO vo) {
                    contact.contactPo = vo.contactPo;
                    contact.basicPo = vo.basicPo;
                    BribenixApp.getInstance().queueAvatarLoadForContact(contact);
                    EventBus.getDefault().post(new ContactUpdatedEvent(contact));
                    //在黑名单中时显示隐私提示
                    PrivacyPO privacyPo = vo.privacyPo;
                    if (privacyPo != null && privacyPo.isInBlacklist()) {
                        showLongToast(R.string.privacy_contact_in_blacklist_toast);
                    }
                }

                @Override
                public void onContactLoadFailed() {
                    // A failed load marks the contact invalid and locks the input area.
                    contact.valid = false;
                    applyReadonlyState();
                }
            });

            getDelegate().doOneAndBasic(contact.token);
        }
    }

    public String getFileProviderAuthority() {
        // Authority string for FileProvider, read from resources, used by prepareCameraOutput.
        return getString(R.string.photo_file_provider_authority);
    }

    public final void sendChatMessage(Chat chat) {
        Log.i(TAG, "sendChatMessage " + chat.rowId + "; contact valid " + contact.isValid());

        // Invalid contacts never send.
        if (!contact.isValid()) {
            return;
        }

        ChatServiceManager signaling = BribenixApp.getInstance().getPushManager();
        if (signaling != null) {
            // Only the row id goes to the push service, which reads the message from storage by
            // that id.
            signaling.sendMessage("" + chat.rowId);
        }
        // The bound row shows the progress spinner for 30 s after the message timestamp. This
        // refresh 30 s later rebinds the row, so a message still unsent then shows its failed
        // icon.
        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_MESSAGE, 30000L);
    }

    public final void playOrDownload(Chat chat) {
        // Playback also needs storage and microphone permission; without them only a request is
        // made.
        if (!checkRecordPermission(RC_PLAY_PERMISSION)) {
            return;
        }
        // A missing path or a missing file both start a background download that plays when
        // finished; an existing file plays at once.
        if (TextUtils.isEmpty(chat.mediaPath)) {
            //文件不存在，先下载
            downloadAndNotify(chat, true);
        } else if (new File(chat.mediaPath).exists()) {
            requestPlay(chat);
        } else {
            downloadAndNotify(chat, true);
        }
    }

    public final void stopRecording(boolean delete) {
        // Cancels the record-time tick before stopping, so no tick arrives after the recorder is
        // released. The file is deleted only when delete is true.
        uiHandler.removeMessages(MSG_UPDATE_RECORD_TIME);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                Log.d(TAG, "stopRecording");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        releaseWakeLock();
        if (delete) {
            ChatFileUtils.clearRecordingPath();
        }
    }

    public final void playVoice(Chat chat) {
        Log.d(TAG, "play position = " + playPosition + "; chat = " + chat);
        // A missing path, or a file that no longer exists, shows the expired toast instead of
        // playing.
        if (chat != null && !TextUtils.isEmpty(chat.mediaPath)) {
            String path = chat.mediaPath;
            if (new File(path).exists()) {
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            stopPlaying();
                        }
                    } catch (Exception ex) {
                        //do nothing
                    }
                }
                // A new player is created for each message. On completion it stops itself and,
                // while playPosition is above 0, queues the scan for the next unread voice.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        stopPlaying();
                        if (playPosition > 0) {
                            uiHandler.sendEmptyMessage(MSG_PLAY_NEXT_VOICE);
                        }
                    }
                });
                try {
                    acquireWakeLock();
                    setProximityEnabled(true);
                    audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    // Routing priority: the speaker setting wins, then a connected Bluetooth
                    // device, otherwise the earpiece.
                    if (ChatConfig.getAudioToSpeaker()) {
                        LinphoneManager.getAudioManager().routeAudioToSpeaker();
                    } else if (LinphoneManager.getAudioManager().isBluetoothConnected()) {
                        LinphoneManager.getAudioManager().routeAudioToBluetooth();
                    } else {
                        LinphoneManager.getAudioManager().routeAudioToEarPiece();
                    }
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // The row icon chosen before playback starts animating now, and the pending
                    // position becomes the playing one.
                    playingAudioView = pendingAudioView;
                    pendingAudioView = null;
                    if (playingAudioView != null) {
                        playingAudioView.start();
                    }
                    playingPosition = pendingPlayPosition;
                    pendingPlayPosition = -1;
                    Chat.markReadById(BribenixApp.getInstance().getContentResolver(), "" + chat.rowId);
                    playingChat = chat;
                    clearAutoExit();
                    Log.d(TAG, "play mCurrentPlayPosition = " + playingPosition + "; getFirstVisiblePosition "
                            + chatList.getFirstVisiblePosition() + "; getLastVisiblePosition " + chatList.getLastVisiblePosition());
                    // The row is selected only when it is on screen, so playback started by the
                    // chain does not jump the list again.
                    if (playingPosition >= chatList.getFirstVisiblePosition() && playingPosition <= chatList.getLastVisiblePosition()) {
                        selectedPosition = playingPosition;
                        uiHandler.post(mSetSelectionRunnable);
                    }
                    Log.d(TAG, "play started " + path);
                } catch (Exception ex) {
                    // Any failure while setting up or starting playback is undone through
                    // stopPlaying.
                    ex.printStackTrace();
                    stopPlaying();
                }
            } else {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                Toast.makeText(BribenixApp.appContext, R.string.audio_file_expired, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Toast.makeText(BribenixApp.appContext, R.string.audio_file_expired, Toast.LENGTH_SHORT).show();
    }

    public void requestPlay(Chat chat) {
        // Goes through uiHandler because downloadAndNotify calls this from its background thread,
        // and playback must start on the main thread.
        Message msg = new Message();
        msg.what = MSG_PLAY_VOICE;
        msg.obj = chat;
        uiHandler.sendMessage(msg);
    }

    public final void toggleActionsPanel(View view) {
        if (animating) {
            return;
        }
        boolean visible = actionsLayout.getVisibility() == View.VISIBLE;
        // Opening the actions panel first switches to text mode. It slides in when still offset
        // and fades in when already at translation 0; an open panel collapses everything.
        if (!visible) {
            showKeyboardMode();
            if (actionsLayout.getTranslationY() == 0.0F) {
                showActionsPanel();
            } else {
                hideEmojiShowActions();
            }
        } else {
            hideAllPanels();
        }
        // D-pad down points into the actions grid while it shows, and back to each control once it
        // hides.
        if (!visible) {
            inputEdit.setNextFocusDownId(R.id.chat_actions_grid);
            emojiToggle.setNextFocusDownId(R.id.chat_actions_grid);
            voiceToggle.setNextFocusDownId(R.id.chat_actions_grid);
            moreButton.setNextFocusDownId(R.id.chat_actions_grid);
        } else {
            inputEdit.setNextFocusDownId(R.id.input);
            emojiToggle.setNextFocusDownId(R.id.emoji_text_toggle);
            voiceToggle.setNextFocusDownId(R.id.voice_text_toggle);
            moreButton.setNextFocusDownId(R.id.button_more);
        }
    }

    @Override
    public void goBack() {
        // Hides the keyboard, reports RESULT_CANCELED to the caller and closes.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public ArrayList<BribeNixPopupMenu.MenuItem> getPopupMenuItems(boolean fromLongPress) {
        ArrayList<BribeNixPopupMenu.MenuItem> entries = new ArrayList<>();
        if (menuIds != null) {
            menuIds.clear();
        } else {
            menuIds = new ArrayList<>();
        }
        if (currentChat == null) {
            return entries;
        }
        //已发送两分钟内的消息可撤回
        if ("out".equalsIgnoreCase(currentChat.type) && contact.isValid()) {
            // Withdraw is offered only for sent outgoing messages that are not notices, calls or
            // timestamps, within 120000 ms of their timestamp, and only for a valid contact.
            if (currentChat.sent && !"notice".equalsIgnoreCase(currentChat.messageType) && !"call".equalsIgnoreCase(currentChat.messageType)
                    && !"timeStamp".equalsIgnoreCase(currentChat.messageType) && System.currentTimeMillis() - currentChat.timeStamp <= 120000L) {
                entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu__withdraw));
                menuIds.add(10);
            }
        }
        if ("out".equalsIgnoreCase(currentChat.type) && ("text".equalsIgnoreCase(currentChat.messageType) || "image".equalsIgnoreCase(currentChat.messageType)
                || "voice".equalsIgnoreCase(currentChat.messageType) || "contact".equalsIgnoreCase(currentChat.messageType)) && !currentChat.sent) {
            entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_resend));
            menuIds.add(0);
        }
        if ("text".equalsIgnoreCase(currentChat.messageType)) {
            entries.add(new BribeNixPopupMenu.MenuItem(-1, android.R.string.copy));
            menuIds.add(3);
        }
        entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_delete));
        menuIds.add(4);
        entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_delete_all));
        menuIds.add(5);
        // Voice messages offer the opposite of the current route: earpiece when speaker is set,
        // speaker otherwise.
        if ("voice".equalsIgnoreCase(currentChat.messageType)) {
            if (ChatConfig.getAudioToSpeaker()) {
                entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_to_ear_piece));
                menuIds.add(7);
            } else {
                entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_to_speaker));
                menuIds.add(6);
            }
        }
        if (!currentChat.read) {
            entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_mark_as_read));
            menuIds.add(8);
            entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_mark_all_ready));
            menuIds.add(9);
        }
        return entries;
    }

    public final void setProximityEnabled(boolean enabled) {
        //仅在听筒模式下注册距离传感器
        if (enabled) {
            // The sensor is registered at most once, and only while ChatConfig.getAudioToSpeaker() is
            // true. Unregistering also frees the proximity wake lock, so the screen is not left
            // off.
            if (!sensorRegistered && ChatConfig.getAudioToSpeaker()) {
                // Unregistering is done in the else branch.
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                sensorRegistered = true;
            }
        } else if (sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
        }
    }

    public final void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The row is stored first; the push service then sends it by the row id taken from the
        // inserted Uri.
        Chat chat = new Chat(chatToken);
        chat.messageType = "text";
        chat.messageText = content;

        boolean send = true;
        // In a group with one member or fewer, the message is stored as already sent and not
        // transmitted.
        if (contact.isGroup()) {
            //群聊，设置GroupContactToken
            chat.groupContactToken = MqConfig.getMqNumberNotNull();
            if (contact.groupVo.memberPoList.size() <= 1) {
                chat.sent = true;
                send = false;
            }
        }
        Uri uri = Chat.insert(getContentResolver(), chat);
        // A failed insert or a lone group stops here. The 30 s refresh then turns an unconfirmed
        // message into a failed one on screen.
        if (uri != null && send) {
            ChatServiceManager signaling = BribenixApp.getInstance().getPushManager();
            if (signaling != null) {
                signaling.sendMessage(uri.getLastPathSegment());
            }
            uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_MESSAGE, 30000L);

            Log.d(TAG, "sendTextMessage " + content + "; " + uri);
        }
    }

    public final void sendVoiceMessage(String voicePath) {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }

        Log.d(TAG, "sendVoiceMessage " + voicePath);

        File file = new File(voicePath);
        if (file.exists()) {
            // Recordings made for an invalid contact are deleted rather than stored.
            if (!contact.isValid()) {
                file.delete();
                return;
            }

            Chat chat = new Chat(chatToken);
            chat.messageType = "voice";
            chat.mediaPath = voicePath;
            chat.serverMediaPath = ChatConfig.getServerMediaPath(chat);
            chat.voiceLength = MqUtils.getAudioDuration(chat.mediaPath);
            // Durations are in milliseconds, so an 800 ms recording is deleted with a too-short
            // toast, while 1000 ms or more continues.
            if (chat.voiceLength < 1000L) {
                //时长小于1秒，删除文件返回
                file.delete();
                Toast.makeText(getApplicationContext(), R.string.file_too_short, Toast.LENGTH_SHORT).show();
                return;
            }

            boolean send = true;
            if (contact.isGroup()) {
                chat.groupContactToken = MqConfig.getMqNumberNotNull();
                if (contact.groupVo.memberPoList.size() <= 1) {
                    chat.sent = true;
                    send = false;
                }
            }

            Uri uri = Chat.insert(getContentResolver(), chat);
            if (uri != null && send) {
                // The row id from the insert goes on the Chat so the upload can refer to this row.
                // The upload name is the part after the last slash, for example "c.amr" from
                // "a/b/c.amr".
                chat.rowId = Long.parseLong(uri.getLastPathSegment());

                QnManager.upload(uiHandler, file, chat, chat.serverMediaPath.substring(chat.serverMediaPath.lastIndexOf("/") + 1));
                Log.d(TAG, "sendVoiceMessage " + chat.rowId + "; server_media_path " + chat.serverMediaPath);
            }
        }
    }

    public final String buildMemberNames(Chat chat) {
        // Joins the names from the message's user map with commas. Keys and values come from the
        // same unmodified HashMap, so index i of both lists refers to the same user.
        StringBuilder builder = new StringBuilder();
        HashMap<String, String> inviteMap = chat.getUserMap();
        ArrayList<String> inviteList = new ArrayList<>(inviteMap.keySet());
        ArrayList<String> nameList = new ArrayList<>(inviteMap.values());
        for (int i = 0; i < inviteList.size(); i++) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            String token = inviteList.get(i);
            // Name order: "you" for the own account, then the group member's display name, then
            // the name in the message. A name equal to the token is treated as missing and
            // replaced by the default nickname built from the number.
            if (token.equalsIgnoreCase(MqConfig.getMqNumberNotNull())) {
                builder.append(getString(R.string.you));
            } else {
                GroupContactPO po = groupMembers.get(token);
                String name = po != null ? po.getShowName(this) : null;
                if (TextUtils.isEmpty(name)) {
                    name = nameList.get(i);
                }
                if (Objects.equals(name, token)) {
                    name = null;
                }
                if (!TextUtils.isEmpty(name)) {
                    builder.append(name);
                } else {
                    builder.append(getString(R.string.shared_default_nick_name, MqUtils.mqNumberToDisplay(token)));
                }
            }
        }

        return builder.toString();
    }

    @Override
    public void onKeyboardHeight(int height) {
        Log.i(TAG, "onKeyboardHeight: " + height);
        // Non-positive heights are ignored. Valid ones are kept for slideBodyByKeyboard, saved for
        // the next start and applied to the emoji panel.
        if (height <= 0) {
            return;
        }

        keyboardHeight = height;
        SharedPreferenceUtils.getInstance().putInt(SHARED_PREF_KEYBOARD_HEIGHT, height);

        applyKeyboardHeight(height);
    }

    public void startCall(boolean confirm) {
        // Needs a token or a contact; a missing contact is rebuilt from the token.
        if (chatToken == null && contact == null) {
            return;
        }
        if (contact == null) {
            contact = new ChatContact(chatToken);
        }

        Log.d(TAG, "start call " + chatToken + "; mCurrentContact = " + contact.toString());

        //去除旧的Dialog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (NetworkUtils.isConnected(this)) {
            if (!MqUtils.isInCall()) {
                // PrepareCallEvent is posted before confirmation, so it goes out even when the
                // user then cancels the dialog.
                EventBus.getDefault().post(new PrepareCallEvent(contact));
                if (confirm) {
                    ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_text_content, null);
                    TextView textContent = (TextView) contentView.findViewById(R.id.text_content);
                    textContent.setText(getString(R.string.call_confirm_msg, contact.getShowName(this)));

                    showDialog(contentView, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            EventBus.getDefault().post(new StartCallEvent(contact));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                } else {
                    // Without confirmation, StartCallEvent follows 200 ms after PrepareCallEvent.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new StartCallEvent(contact));
                        }
                    }, 200L);
                }
            } else {
                showShortToast(R.string.not_support_call_during_call);
            }
        } else {
            showShortToast(R.string.no_network);
        }
    }

    public final void resendFailed(Chat chat) {
        // The message becomes unsent with a fresh timestamp, so its row shows the spinner for
        // another 30 s.
        chat.sent = false;
        chat.timeStamp = System.currentTimeMillis();
        if ("text".equalsIgnoreCase(chat.messageType)) {
            Log.d(TAG, "MQTT send failure resend TextMessage " + chat.rowId);

            Chat.updateByUri(getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);
            sendChatMessage(chat);
        } else if ("image".equalsIgnoreCase(chat.messageType) || "voice".equalsIgnoreCase(chat.messageType)) {
            // Media with a server path already set was uploaded, so only the message is sent
            // again. With only a local path, a new server path is made and the file is uploaded
            // again. With no path at all, the row and its files are deleted.
            if (!TextUtils.isEmpty(chat.serverMediaPath)) {
                //文件已上传，仅重发消息
                Log.d(TAG, "MQTT send failure resend VoiceMessage " + chat.rowId);

                Chat.updateByUri(getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);
                sendChatMessage(chat);
            } else if (!TextUtils.isEmpty(chat.mediaPath)) {
                //文件上传失败，重新上传
                Log.d(TAG, "QN upload failure resend VoiceMessage " + chat.rowId);
                File file = new File(chat.mediaPath);
                if (file.exists()) {
                    chat.serverMediaPath = ChatConfig.getServerMediaPath(chat);
                    Chat.updateByUri(BribenixApp.appContext.getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);

                    QnManager.upload(uiHandler, file, chat, chat.serverMediaPath.substring(chat.serverMediaPath.lastIndexOf("/") + 1));
                    Log.d(TAG, "resend VoiceMessage " + chat.rowId + "; server_media_path " + chat.serverMediaPath);
                } else {
                    //本地文件丢失
                    Toast.makeText(this, R.string.audio_file_expired, Toast.LENGTH_SHORT).show();
                    Chat.deleteWithFiles(getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);
                    Log.w(TAG, "local audio file is lost, message is deleted");
                }
            } else {
                Toast.makeText(this, R.string.audio_file_expired, Toast.LENGTH_SHORT).show();
                Chat.deleteWithFiles(getContentResolver(), Chat.ChatColumns.CHAT_URI, chat);
                Log.w(TAG, "local audio file is lost, message is deleted");
            }
        }
    }

    public final void downloadAndNotify(final Chat chatItem, final boolean play) {
        // Downloads on a new thread and stores the path and duration when the download succeeds.
        // The play request is made even when mediaPath is null, and playVoice then shows the
        // expired toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                chatItem.mediaPath = ChatFileUtils.downloadMedia(BribenixApp.appContext, chatItem.token, chatItem.serverMediaPath, chatItem.messageType, chatItem);

                Log.d(TAG, "downloadFile id = " + chatItem.rowId + "; media_path = " + chatItem.mediaPath);
                if (chatItem.mediaPath != null) {
                    //获取文件长度
                    chatItem.voiceLength = MqUtils.getAudioDuration(chatItem.mediaPath);

                    Chat.updateByUri(BribenixApp.getInstance().getContentResolver(), Chat.ChatColumns.CHAT_URI, chatItem);
                }

                if (play) {
                    requestPlay(chatItem);
                }
            }
        }).start();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted: " + requestCode + ", " + perms.size());
        // Only the camera request is resumed automatically, and only when the permission check now
        // passes.
        if (requestCode == RC_CAMERA_PERMISSION && checkCameraPermission(false)) {
            openCamera();
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied: " + requestCode);
    }

    @Override
    public void onMenuSelected(boolean longPress, int position) {
        // Positions are mapped back to ids through menuIds, filled by getPopupMenuItems. The short
        // menu handles call, picture and capture; the long-press menu handles message actions.
        super.onMenuSelected(longPress, position);

        int menuId = menuIds.get(position);

        if (!longPress) {
            switch (menuId) {
                case 0:
                    startCall(false);
                    break;
                case 1:
                    openGallery();
                    break;
                case 2:
                    openCamera();
                    break;
                default:
                    break;
            }
        } else {
            switch (menuId) {
                case 0:
                    //重新发送
                    resendFailedChat();
                    break;
                case 3:
                    //复制消息到剪贴板
                    copyMessage();
                    break;
                case 4:
                    //删除消息
                    confirmDeleteChat();
                    break;
                case 5:
                    //清空聊天记录
                    confirmClearChat();
                    break;
                case 6:
                    //切换扬声器播放
                    stopPlaying();
                    LinphoneManager.getAudioManager().routeAudioToSpeaker();
                    ChatConfig.setAudioToSpeaker(true);
                    updateEarpieceIcon();
                    uiHandler.sendEmptyMessage(MSG_SWITCH_AUDIO_ROUTE);
                    break;
                case 7:
                    //切换听筒播放
                    stopPlaying();
                    LinphoneManager.getAudioManager().routeAudioToEarPiece();
                    ChatConfig.setAudioToSpeaker(false);
                    updateEarpieceIcon();
                    uiHandler.sendEmptyMessage(MSG_SWITCH_AUDIO_ROUTE);
                    break;
                case 8:
                    //标记为已读
                    Chat.markReadById(getContentResolver(), "" + currentChat.rowId);
                    break;
                case 9:
                    //一键清除未读
                    Chat.markTokenRead(getContentResolver(), contact.token);
                    break;
                case 10:
                    //撤回消息
                    ChatServiceManager signaling = BribenixApp.getInstance().getPushManager();
                    if (signaling != null) {
                        if (System.currentTimeMillis() - currentChat.timeStamp > 120000L) {
                            showToast(getString(R.string.chat_withdraw_timeout));
                        } else {
                            signaling.withdrawMessage("" + currentChat.rowId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onKeyboardShowed(int height) {
        Log.i(TAG, "onKeyboardShowed: " + height);
        // Non-positive heights are ignored. Otherwise the height is kept, and both panels close in
        // favour of the keyboard.
        if (height <= 0) {
            return;
        }

        keyboardHeight = height;

        emojiToggle.setImageResource(R.drawable.ic_chat_emoji);

        showInputKeyboard();
    }

    @Override
    public void onKeyboardHided() {
        // Collapses only when neither panel is showing; hiding the keyboard to open a panel must
        // not undo that panel.
        if (emojiInputView.getTranslationY() == 0.0F && emojiInputView.getVisibility() != View.VISIBLE && actionsLayout.getVisibility() != View.VISIBLE) {
            hideAllPanels();
        }
    }

    public boolean checkCameraPermission(boolean showRationale) {
        String[] permissions = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        }
        // showRationale false only checks, which onPermissionsGranted uses to avoid asking twice.
        if (showRationale) {
            EasyPermissions.requestPermissions(this, getString(R.string.require_permissions_camera), RC_CAMERA_PERMISSION, permissions);
        }
        return false;
    }

    public final void sendImageMessage(File file, String mimeType) {
        if (file == null) {
            return;
        }

        Log.d(TAG, "sendImageMessage " + file.getAbsolutePath());

        if (file.exists()) {
            if (!contact.isValid()) {
                file.delete();
                return;
            }

            Chat chat = new Chat(chatToken);
            chat.messageType = "image";
            chat.mediaPath = file.getAbsolutePath();
            chat.serverMediaPath = ChatConfig.getServerMediaPath(chat);
            String extension = "";
            // Only "image/jpeg" adds ".jpg" to the server path; other types keep the path without
            // an extension.
            if ("image/jpeg".equalsIgnoreCase(mimeType)) {
                extension = ".jpg";
            }

            if (!TextUtils.isEmpty(extension)) {
                chat.serverMediaPath += extension;
            }
            boolean send = true;
            if (contact.isGroup()) {
                chat.groupContactToken = MqConfig.getMqNumberNotNull();
                if (contact.groupVo.memberPoList.size() <= 1) {
                    chat.sent = true;
                    send = false;
                }
            }

            // GIFs get no thumbnail; bindView shows them through GifView from the full file.
            if (!Utils.isGif(chat.mediaPath)) {
                ChatFileUtils.generateThumbnail(this, chat);
            }

            Uri uri = Chat.insert(getContentResolver(), chat);
            if (uri != null && send) {
                // The row id goes on the Chat before uploading; the upload name is the last path
                // segment, as for voice.
                chat.rowId = Long.parseLong(uri.getLastPathSegment());

                QnManager.upload(uiHandler, file, chat, chat.serverMediaPath.substring(chat.serverMediaPath.lastIndexOf("/") + 1));
                Log.d(TAG, "sendImageMessage " + chat.rowId + "; server_media_path " + chat.serverMediaPath);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        Log.d(TAG, "onLoadFinished");
        Cursor oldCursor = cursor;
        // The same cursor delivered again needs no swap.
        if (newCursor == oldCursor) {
            return;
        }
        cursor = newCursor;

        if (messageAdapter != null) {
            // The adapter gets the new cursor before the old one is closed, so the list never
            // reads a closed cursor. A selection past the new end moves to the last row.
            messageAdapter.swapCursor(newCursor);
            if (messageAdapter.getCount() > 0 && chatList.getSelectedItemPosition() >= messageAdapter.getCount()) {
                chatList.setSelection(messageAdapter.getCount() - 1);
            }
        }

        if (oldCursor != null) {
            oldCursor.close();
        }

        // The refresh is debounced to 100 ms, and a pending auto-exit is pushed back because the
        // conversation changed.
        uiHandler.removeMessages(MSG_REFRESH_MESSAGE_LIST);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_MESSAGE_LIST, 100L);
        postponeAutoExit();
    }

    public final void downloadMedia(final Chat chatItem, final boolean play) {
        // Downloads on a new thread and stores the path and duration. The play flag is not used
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                chatItem.mediaPath = ChatFileUtils.downloadMedia(BribenixApp.appContext, chatItem.token, chatItem.serverMediaPath, chatItem.messageType, chatItem);

                Log.d(TAG, "downloadFile id = " + chatItem.rowId + "; media_path = " + chatItem.mediaPath);
                if (chatItem.mediaPath != null) {
                    chatItem.voiceLength = MqUtils.getAudioDuration(chatItem.mediaPath);

                    Chat.updateByUri(BribenixApp.getInstance().getContentResolver(), Chat.ChatColumns.CHAT_URI, chatItem);
                }
            }
        }).start();
    }

    public final Boolean isProximityNear(SensorEvent event) {
        // Near means closer than the smaller of the sensor's range and 4.001 cm. A sensor with a 5
        // cm range uses 4.001, so 0 is near and 5 is far; a sensor with a 1 cm range uses 1, so 0
        // is near and 1 is far.
        float distanceInCm = event.values[0];
        float maxDistance = event.sensor.getMaximumRange();
        Log.d(TAG, "[Manager] Proximity sensor report [" + distanceInCm + "] , for max range [" + maxDistance + "]");
        // 阈值取传感器量程与4.001厘米中的较小者
        float threshold = maxDistance <= 4.001F ? maxDistance : 4.001F;
        return distanceInCm < threshold;
    }

    /**
     * Turns the call's JSON "status" and "errReason" into a text. Status codes with no specific
     * text, and empty text or JSON without a "status" key, fall back to "aborted".
     */
    public final String buildCallText(Chat chat) {
        JSONObject map = JSON.parseObject(chat.messageText);
        Integer status = map != null ? map.getInteger("status") : null;
        if (status == null) {
            return getString(R.string.call_aborted);
        }

        // A successful call shows its duration; the stored voiceLength is passed as the seconds
        // value.
        if (Call.Status.Success.toInt() == status) {
            return getString(R.string.call_duration, formatDuration(chat.voiceLength));
        } else if (Call.Status.EarlyAborted.toInt() == status) {
            //呼出未接通
            if (Reason.None.toInt() == map.getInteger("errReason").intValue()) {
                // An early abort with reason None reads as "disabled"; any other reason falls
                // through to the "aborted" text at the end.
                return getString(R.string.call_disabled);
            }
        } else if (Call.Status.Aborted.toInt() == status) {
            // Known abort reasons get their own text; the rest read as "aborted".
            int reason = map.getInteger("errReason");
            if (Reason.Busy.toInt() == reason) {
                return getString(R.string.call_busy);
            } else if (Reason.NotAnswered.toInt() == reason) {
                return getString(R.string.call_not_answer);
            } else if (Reason.NoResponse.toInt() == reason) {
                return getString(R.string.call_no_response);
            } else if (Reason.Declined.toInt() == reason) {
                return getString(R.string.call_declined);
            }

            return getString(R.string.call_aborted);
        } else if (Call.Status.Missed.toInt() == status) {
            return getString(R.string.call_missed);
        } else if (Call.Status.Declined.toInt() == status) {
            return getString(R.string.call_declined);
        }

        return getString(R.string.call_aborted);
    }

    public final String formatDuration(long seconds) {
        long minutes;
        // Splits seconds into minutes and seconds. 125 gives 2 minutes and 5 seconds; 45 gives 0
        // and 45.
        if (seconds >= 60L) {
            minutes = seconds / 60L;
            seconds -= 60L * minutes;
        } else {
            minutes = 0L;
        }
        return getString(R.string.callDetailsDurationFormat, "" + minutes, "" + seconds);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied: " + requestCode + ", " + perms.size());
        // Nothing is shown while the activity finishes. Permanently denied permissions lead to the
        // system settings dialog; ordinary denials only log.
        if (isFinishing()) {
            return;
        }

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle(R.string.require_permissions_title);
            builder.setRationale(R.string.require_permissions);
            builder.build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted: " + requestCode);
    }

    public final boolean copyUri(Uri fromUri, Uri toUri) {
        // Copies the content of fromUri into toUri in 16 KB chunks. It returns false for a null
        // Uri, or when opening, reading or writing fails, and logs the failure.
        if (fromUri == null || toUri == null) {
            return false;
        }

        try (FileOutputStream os = getContentResolver().openAssetFileDescriptor(toUri, "rw").createOutputStream();
             InputStream is = getContentResolver().openInputStream(fromUri)) {

            byte[] buffer = new byte[16384];
            int total = 0;
            for (int count; (count = is.read(buffer)) > 0; ) {
                os.write(buffer, 0, count);
                total += count;
            }

            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Wrote " + total + " bytes for photo " + fromUri.toString());
            }

        } catch (IOException | NullPointerException e) {
            reportError("Failed to write photo: " + fromUri.toString() + " because: " + e, null);
            return false;
        }

        return true;
    }

    public void reportError(String message, String toast) {
        // Logs message when present and shows toast when present; either may be null.
        if (message != null) {
            Log.e(TAG, message);
        }
        if (toast != null) {
            showToast(toast);
        }
    }

    public final void handlePickedImage(Uri pickedUri) {
        // The picked image is copied into the prepared photo file, so compression and sending
        // follow the same path as camera photos. A compression failure sends nothing.
        String mimeType = getContentResolver().getType(pickedUri);
        Log.e(TAG, "mSaveUri = " + photoUri + "; uri = " + pickedUri + ", mime type: " + mimeType);
        if (photoUri != pickedUri) {
            copyUri(pickedUri, photoUri);
        }
        File file = photoFile;
        if (compressEnabled) {
            if (ChatFileUtils.generateSmallImage(file, compressedFile, false, true)) {
                photoFile.delete();
                file = compressedFile;
            } else {
                file = null;
            }
        }

        if (file != null) {
            // The picked content's MIME type picks the server file extension in sendImageMessage.
            sendImageMessage(file, mimeType);
        }
    }

    public final void onRecordTick() {
    }

    @Override
    public void onRangeChanged(int first, int last) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ItemChildClickListener {
    }

    public class MessageAdapter extends CursorAdapter {
        /**
         * EmojiManager instance that bindView uses to turn text messages into spannable strings
         * with emoji images.
         */
        public EmojiManager contactCache = EmojiManager.getInstance();

        public MessageAdapter(Context context, Cursor c, int flags) {
            // The cursor comes from onLoadFinished through swapCursor.
            super(context, c, flags);
            new HashSet<>();
        }

        public final void animateVisibility(View v, boolean visible) {
            // Showing fades the view to full alpha over the system's short animation time; hiding
            // is immediate.
            if (visible) {
                int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
                v.setVisibility(View.VISIBLE);
                v.animate().setDuration(duration).alpha(1.0F);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Chat chat = new Chat(cursor);

            final ViewHolder vh = (ViewHolder) view.getTag();
            // Click and selection handlers read the message back from this tag.
            vh.messageText.setTag(chat);

            if ("text".equalsIgnoreCase(chat.messageType)) {
                ArrayList<String> shrinkString = new ArrayList<>();
                // getExpressionString also fills shrinkString, and its first entry is used to
                // measure the text's width.
                SpannableString spannableString = contactCache.getExpressionString(getApplicationContext(), chat.messageText, shrinkString, (int) vh.messageText.getTextSize());
                ((ChatTextView) vh.messageText).setTextForMeasure(shrinkString.get(0));
                vh.messageText.setText(spannableString);
            } else if ("timeStamp".equalsIgnoreCase(chat.messageType)) {
                String text = Utils.formatTimeStampStringExtend(timeNow, timeCompare, BribenixApp.appContext, chat.timeStamp, false);

                vh.messageText.setText(text);
            } else if ("contact".equalsIgnoreCase(chat.messageType)) {
                // The contact card is JSON with "name", "mqNumber" and "avatar". A missing name
                // shows the default nickname built from the number.
                JSONObject map = JSON.parseObject(chat.messageText);
                String contactName = map.getString("name");
                String contactMQId = map.getString("mqNumber");
                String avatarPath = map.getString("avatar");

                if (!TextUtils.isEmpty(contactName)) {
                    vh.contactCardName.setText(contactName);
                } else {
                    vh.contactCardName.setText(getString(R.string.shared_default_nick_name, MqUtils.mqNumberToDisplay(contactMQId)));
                }
                vh.contactCardMqNumber.setText(MqUtils.mqNumberToDisplay(contactMQId));
                vh.contactCardAvatar.setTag(contactMQId);
                Utils.setContactAvatar(vh.contactCardAvatar, 31, contactMQId, avatarPath, ChatActivity.this);

            } else if ("notice".equalsIgnoreCase(chat.messageType)) {

                JSONObject map = JSON.parseObject(chat.messageText);
                // Each notice event builds its own text. Unknown events leave the text view as it
                // was.
                switch (map.getString("event")) {
                    case "withdrawn":
                        if ("in".equalsIgnoreCase(chat.type)) {
                            vh.messageText.setText(R.string.chat_be_withdrawn);
                        } else {
                            vh.messageText.setText(R.string.menu__withdrawn);
                        }
                        break;
                    case "changeManager": {
                        String name = map.getString("operator");
                        String mqNumber = map.getString("operatorId");
                        if (TextUtils.isEmpty(name)) {
                            name = MqUtils.mqNumberToDisplay(mqNumber);
                        }

                        String targetName = map.getString("target");
                        String targetMQId = map.getString("targetId");
                        if (TextUtils.isEmpty(targetName)) {
                            targetName = MqUtils.mqNumberToDisplay(targetMQId);
                        }
                        vh.messageText.setText(getString(R.string.group_notice_change_manager, name, targetName));
                        break;
                    }
                    case "request_member": {
                        String name = map.getString("operator");
                        String mqNumber = map.getString("operatorId");

                        // The operator falls back to its number when no name is given.
                        String operatorName = !TextUtils.isEmpty(name) ? name : mqNumber;

                        StringBuilder noticeText = new StringBuilder();
                        // The names are HTML-escaped because the whole string goes through
                        // Html.fromHtml below.
                        noticeText.append(getString(R.string.group_notice_invite,
                                TextUtils.htmlEncode(operatorName != null ? operatorName : ""),
                                TextUtils.htmlEncode(buildMemberNames(chat))));
                        // An unsent request gets a clickable "approve" suffix added.
                        if (!chat.sent) {
                            noticeText.append(getString(R.string.clickable_string, getString(R.string.approve)));
                        }
                        vh.messageText.setText(Html.fromHtml(noticeText.toString()));
                        break;
                    }
                    case "createGroup": {
                        String name = map.getString("operator");
                        String mqNumber = map.getString("operatorId");
                        if (TextUtils.isEmpty(name)) {
                            name = mqNumber;
                        }
                        // The own account is shown as "you", both as operator and among the
                        // invitees, whose names are joined with an ideographic comma.
                        if (MqConfig.getMqNumberNotNull().equalsIgnoreCase(mqNumber)) {
                            name = getString(R.string.you);
                        }
                        JSONArray invites = map.getJSONArray("items");
                        if (invites != null && invites.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int k = 0; k < invites.size(); k++) {
                                JSONObject item = invites.getJSONObject(k);
                                String inviteName = item.getString("user");
                                String inviteId = item.getString("userId");
                                if (Objects.equals(inviteName, inviteId)) {
                                    inviteName = null;
                                }

                                if (builder.length() > 0) {
                                    builder.append("\u3001");
                                }

                                if (MqConfig.getMqNumberNotNull().equalsIgnoreCase(inviteId)) {
                                    builder.append(getString(R.string.you));
                                } else {
                                    if (TextUtils.isEmpty(inviteName)) {
                                        inviteName = getString(R.string.shared_default_nick_name, MqUtils.mqNumberToDisplay(inviteId));
                                    }
                                    builder.append(inviteName);
                                }
                            }

                            vh.messageText.setText(getString(R.string.group_notice_invite, name, builder.toString()));
                        } else {
                            vh.messageText.setText(getString(R.string.group_notice_created, name));
                        }
                        break;
                    }
                    case "added":
                        // In a group, "added" lists the added members; in a one-to-one chat it
                        // shows a fixed notice.
                        if (contact.isGroup()) {
                            vh.messageText.setText(getString(R.string.group_notice_added, buildMemberNames(chat)));
                        } else {
                            vh.messageText.setText(getString(R.string.notice_added));
                        }
                        break;
                    case "deleted":
                        vh.messageText.setText(getString(R.string.group_notice_deleted, buildMemberNames(chat)));
                        break;
                    case "exited":
                        vh.messageText.setText(getString(R.string.group_notice_exited, buildMemberNames(chat)));
                        break;
                    case "destroy":
                        vh.messageText.setText(R.string.group_destroyed);
                        break;
                    case "renameGroup": {
                        String newName = map.getString("group");
                        String operatorId = map.getString("contactId");
                        // The operator's number is replaced by "you" or by the member's display
                        // name when known. Otherwise the raw id, which may be null, goes into the
                        // text.
                        if (operatorId != null) {
                            if (MqConfig.getMqNumberNotNull().equalsIgnoreCase(operatorId)) {
                                operatorId = getString(R.string.you);
                            } else if (contact.isGroup()) {
                                GroupContactPO memberPO = groupMembers.get(operatorId);
                                if (memberPO != null) {
                                    operatorId = memberPO.getShowName(getApplicationContext());
                                }
                            }
                        }

                        vh.messageText.setText(getString(R.string.group_notice_rename_group, operatorId, newName));
                        break;
                    }
                    // The missed-call notice includes the formatted time of the record.
                    case "missedCall": {
                        //未接通或通话遗漏通知
                        String nowString = Utils.formatTimeStampStringExtend(timeNow, timeCompare, BribenixApp.appContext, chat.timeStamp, false);
                        vh.messageText.setText(getString(R.string.missed_call_notice, nowString));
                        break;
                    }
                    case "rejected":
                        vh.messageText.setText(R.string.chat_msg_rejected);
                        break;
                    default:
                        break;
                }
            } else if ("image".equalsIgnoreCase(chat.messageType)) {
                if (!TextUtils.isEmpty(chat.mediaPath)) {
                    // GIFs are sized from their own pixel size and shown by GifView.
                    if (Utils.isGif(chat.mediaPath)) {
                        applyImageSize(vh.messageImage, chat.mediaPath);
                        ((GifView) vh.messageImage).setGifPath(chat.mediaPath);
                    } else {
                        // A thumbnail is used when its file exists; otherwise the full image is
                        // loaded into a square box of maxImageSize.
                        boolean displayThumb = !TextUtils.isEmpty(chat.thumbPath) && new File(chat.thumbPath).exists();

                        // The row position is tagged on the image view. Glide loads
                        // asynchronously, so the callback sets the image only if the view has not
                        // been reused for another row since.
                        final int position = cursor.getPosition();

                        vh.messageImage.setTag(R.id.image_id, position);

                        //异步加载时只在条目未被复用时设置图片
                        if (!displayThumb) {
                            applyChatImageSize(vh.messageImage, false, chat);
                            Glide.with(BribenixApp.appContext).load(new File(chat.mediaPath))
                                    .placeholder(android.R.color.transparent)
                                    .into(new SimpleTarget<Drawable>(maxImageSize, maxImageSize) {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            if (position == ((Integer) vh.messageImage.getTag(R.id.image_id)).intValue()) {
                                                vh.messageImage.setImageDrawable(resource);
                                            }
                                        }
                                    });
                        } else {
                            applyChatImageSize(vh.messageImage, true, chat);
                            Glide.with(BribenixApp.appContext).load(new File(chat.thumbPath))
                                    .placeholder(android.R.color.transparent)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            if (position == ((Integer) vh.messageImage.getTag(R.id.image_id)).intValue()) {
                                                vh.messageImage.setImageDrawable(resource);
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    // Images without a local path show a transparent placeholder until downloaded.
                    vh.messageImage.setImageResource(android.R.color.transparent);
                }
            } else if ("voice".equalsIgnoreCase(chat.messageType)) {
                // Duration shown in whole seconds from 1 to 60. For example 800 ms gives 0, raised
                // to 1; 75000 ms gives 75, capped at 60; 12345 ms gives 12.
                long voiceLength = chat.voiceLength / 1000L;
                if (voiceLength < 1L) {
                    voiceLength++;
                } else if (voiceLength > 60L) {
                    voiceLength = 60L;
                }
                ((ChatAudioDurationTextView) vh.messageText).setText(voiceLength);
            } else if (!"call".equalsIgnoreCase(chat.messageType) && !"groupMsg".equalsIgnoreCase(chat.messageType)) {
                vh.messageText.setText(R.string.chat_msg_not_supported);
            }

            // Unread missed incoming calls show the status mark. Call rows always show the
            // conversation's avatar, even for outgoing calls.
            if ("call".equalsIgnoreCase(chat.messageType)) {
                JSONObject callJson = JSON.parseObject(chat.messageText);
                Integer status = callJson != null ? callJson.getInteger("status") : null;

                String text = buildCallText(chat);
                if ("in".equalsIgnoreCase(chat.type) && status != null && Call.Status.Missed.toInt() == status && !chat.read) {
                    vh.messageStatus.setVisibility(View.VISIBLE);
                } else {
                    vh.messageStatus.setVisibility(View.GONE);
                }

                ((ChatTextView) vh.messageText).setTextForMeasure(text);
                vh.messageText.setText(text);

                vh.avatar.setTag(chatToken);
                Utils.setContactAvatar(vh.avatar, 31, chatToken, contact.contactPo.avatarPath, ChatActivity.this);

            } else if ("text".equalsIgnoreCase(chat.messageType) || "image".equalsIgnoreCase(chat.messageType) || "voice".equalsIgnoreCase(chat.messageType)
                    || "contact".equalsIgnoreCase(chat.messageType) || "groupMsg".equalsIgnoreCase(chat.messageType)) {
                // In a group, incoming rows show the sender's display name, or the raw token when
                // the sender is not a member; outgoing rows show "me".
                if (contact.isGroup()) {
                    if ("in".equalsIgnoreCase(chat.type)) {
                        GroupContactPO memberPO = groupMembers.get(chat.groupContactToken);
                        if (memberPO != null) {
                            vh.nameText.setText(memberPO.getShowName(getApplicationContext()));
                        } else {
                            vh.nameText.setText(chat.groupContactToken);
                        }
                    } else {
                        vh.nameText.setText(R.string.me);
                    }
                }

                // Incoming voice shows the unread mark until played; other incoming types hide it.
                if ("in".equalsIgnoreCase(chat.type)) {
                    if ("voice".equalsIgnoreCase(chat.messageType) && !chat.read) {
                        vh.messageStatus.setVisibility(View.VISIBLE);
                    } else if (vh.messageStatus != null) {
                        vh.messageStatus.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // An unsent message shows the spinner while less than 30 s have passed since
                    // its timestamp, and the failed icon afterwards. A message stamped at t
                    // switches at t+30000 ms, when sendChatMessage's delayed refresh rebinds it.
                    if (!chat.sent) {
                        //发送中
                        if (chat.timeStamp + 30000L > System.currentTimeMillis()) {
                            if (vh.progress != null) {
                                animateVisibility(vh.progress, true);
                            }
                            if (vh.messageStatus != null) {
                                vh.messageStatus.setVisibility(View.INVISIBLE);
                            }
                            //发送超时
                        } else {
                            if (vh.progress != null) {
                                animateVisibility(vh.progress, false);
                            }
                            if (vh.messageStatus != null) {
                                vh.messageStatus.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (vh.progress != null) {
                            animateVisibility(vh.progress, false);
                        }
                        if (vh.messageStatus != null) {
                            vh.messageStatus.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            if ("text".equalsIgnoreCase(chat.messageType)
                    || "image".equalsIgnoreCase(chat.messageType)
                    || "voice".equalsIgnoreCase(chat.messageType)
                    || "call".equalsIgnoreCase(chat.messageType)
                    || "contact".equalsIgnoreCase(chat.messageType)
                    || "groupMsg".equalsIgnoreCase(chat.messageType)) {
                // Incoming group rows use the sender's avatar, incoming one-to-one rows the
                // contact's, and outgoing rows the own account's; each avatar's tag holds the
                // token that avatarClickListener opens.
                if ("in".equalsIgnoreCase(chat.type)) {
                    if (contact.isGroup()) {
                        vh.avatar.setTag(chat.groupContactToken);
                        GroupContactPO member = groupMembers.get(chat.groupContactToken);
                        String avatar = member != null ? member.avatarPath : null;
                        Utils.setContactAvatar(vh.avatar, 31, chat.groupContactToken, avatar, ChatActivity.this);
                    } else {
                        vh.avatar.setTag(chatToken);
                        Utils.setContactAvatar(vh.avatar, 31, chatToken, contact.contactPo.avatarPath, ChatActivity.this);
                    }
                } else {
                    vh.avatar.setTag(MqConfig.getMqNumberNotNull());
                    Utils.setContactAvatar(vh.avatar, 31, MqConfig.getMqNumberNotNull(), selfContact != null ? selfContact.contactPo.avatarPath : "", ChatActivity.this);
                }
            }

            //语音和通话之外的收到消息在显示后标记为已读
            if (!chat.read && "in".equalsIgnoreCase(chat.type) && !"voice".equalsIgnoreCase(chat.messageType) && !"call".equalsIgnoreCase(chat.messageType)) {
                // Marked read only in memory here and queued; onDestroy writes the queue through
                // releaseUnreadChats.
                chat.read = true;
                unreadChats.add(chat);
            }
        }

        @Override
        public int getCount() {
            // With no cursor the list is empty instead of failing.
            return getCursor() != null ? getCursor().getCount() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, not the row id, so ids change when rows are inserted
            // above.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions past the cursor are treated as an error, as in CursorAdapter.
            if (!getCursor().moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            View view = convertView;
            if (view == null) {
                view = newView(BribenixApp.appContext, getCursor(), parent);
            } else {
                //布局类型不一致时不复用
                Chat chat = new Chat(getCursor());
                // A reused view is discarded and rebuilt when its old message belongs to another
                // conversation, has a different type, or, for non-notice and non-timestamp rows, a
                // different direction. An image with a different media path is also rebuilt,
                // because newView chooses the GIF or still layout by path.
                Chat cur = (Chat) ((ViewHolder) view.getTag()).messageText.getTag();
                if (cur != null && !cur.token.equalsIgnoreCase(chatToken)) {
                    view = newView(BribenixApp.appContext, getCursor(), parent);
                } else if (cur != null && (!cur.messageType.equalsIgnoreCase(chat.messageType)
                        || !"notice".equalsIgnoreCase(chat.messageType) && !"timeStamp".equalsIgnoreCase(chat.messageType)
                        && !cur.type.equalsIgnoreCase(chat.type))) {
                    view = newView(BribenixApp.appContext, getCursor(), parent);
                } else if (cur != null && cur.messageType.equalsIgnoreCase(chat.messageType) && "image".equalsIgnoreCase(chat.messageType)
                        && !Utils.pathEquals(chat.mediaPath, cur.mediaPath)) {
                    view = newView(BribenixApp.appContext, getCursor(), parent);
                }
            }

            bindView(view, BribenixApp.appContext, getCursor());

            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh != null && vh.avatar != null) {
                //点击头像跳转到进入联系人界面
                vh.avatar.setOnClickListener(avatarClickListener);
            }

            // Voice icons are tagged with their position, which MSG_PLAY_NEXT_VOICE uses to find
            // them. The playing row becomes playingAudioView again, so a rebind keeps its
            // animation.
            BribeNixAudioView amrView = (BribeNixAudioView) view.findViewById(R.id.message_icon);
            if (amrView != null) {
                amrView.setTag(position);
                if (position == playingPosition) {
                    playingAudioView = amrView;
                    amrView.start();
                } else {
                    amrView.startPlayOnce();
                }
            }
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Timestamp rows are disabled; every other row can be clicked.
            if (getCursor() == null || !getCursor().moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
            return !"timeStamp".equalsIgnoreCase(new Chat(getCursor()).messageType);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Layout choice: notice and timestamp layouts first, then by direction, group flag and
            // type, with GIF layouts for image paths ending as GIFs. Any unmatched type falls back
            // to the notice layout.
            Chat chat = new Chat(cursor);
            LayoutInflater inflater = LayoutInflater.from(ChatActivity.this);
            View view;
            if ("notice".equalsIgnoreCase(chat.messageType)) {
                view = inflater.inflate(R.layout.chat_message_item_notice, parent, false);
            } else if ("timeStamp".equalsIgnoreCase(chat.messageType)) {
                view = inflater.inflate(R.layout.chat_item_timestamp, parent, false);
            } else if ("in".equalsIgnoreCase(chat.type)) {
                if (contact.isGroup()) {
                    if ("text".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_recv_text, parent, false);
                    } else if ("image".equalsIgnoreCase(chat.messageType)) {
                        if (Utils.isGif(chat.mediaPath)) {
                            view = inflater.inflate(R.layout.chat_group_item_recv_image_gif, parent, false);
                        } else {
                            view = inflater.inflate(R.layout.chat_group_item_recv_image, parent, false);
                        }
                    } else if ("voice".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_recv_voice, parent, false);
                    } else if ("call".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_recv_call, parent, false);
                    } else if ("contact".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_recv_contact, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.chat_message_item_notice, parent, false);
                    }
                } else {
                    if ("text".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_recv_text, parent, false);
                    } else if ("image".equalsIgnoreCase(chat.messageType)) {
                        if (Utils.isGif(chat.mediaPath)) {
                            view = inflater.inflate(R.layout.chat_item_recv_image_gif, parent, false);
                        } else {
                            view = inflater.inflate(R.layout.chat_item_recv_image, parent, false);
                        }
                    } else if ("voice".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_recv_voice, parent, false);
                    } else if ("call".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_recv_call, parent, false);
                    } else if ("contact".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_recv_contact, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.chat_message_item_notice, parent, false);
                    }
                }
            } else {
                if (contact.isGroup()) {
                    if ("text".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_send_text, parent, false);
                    } else if ("image".equalsIgnoreCase(chat.messageType)) {
                        if (Utils.isGif(chat.mediaPath)) {
                            view = inflater.inflate(R.layout.chat_group_item_send_image_gif, parent, false);
                        } else {
                            view = inflater.inflate(R.layout.chat_group_item_send_image, parent, false);
                        }
                    } else if ("voice".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_send_voice, parent, false);
                    } else if ("call".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_send_call, parent, false);
                    } else if ("contact".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_group_item_send_contact, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.chat_message_item_notice, parent, false);
                    }
                } else {
                    if ("text".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_send_text, parent, false);
                    } else if ("image".equalsIgnoreCase(chat.messageType)) {
                        if (Utils.isGif(chat.mediaPath)) {
                            view = inflater.inflate(R.layout.chat_item_send_image_gif, parent, false);
                        } else {
                            view = inflater.inflate(R.layout.chat_item_send_image, parent, false);
                        }
                    } else if ("voice".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_send_voice, parent, false);
                    } else if ("call".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_send_call, parent, false);
                    } else if ("contact".equalsIgnoreCase(chat.messageType)) {
                        view = inflater.inflate(R.layout.chat_item_send_contact, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.chat_message_item_notice, parent, false);
                    }
                }
            }
            // The holder is created once per inflated view and reused by getView and bindView.
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public Chat getItem(int i) {
            // Returns null for positions the cursor cannot reach.
            return (getCursor() != null && getCursor().moveToPosition(i)) ? new Chat(getCursor()) : null;
        }

        public void setOnItemChildClickListener(ItemChildClickListener listener) {
        }

        public final void applyChatImageSize(View v, boolean thumb, Chat chat) {
            // Thumbnails use their stored size, or wrap content when either side is 0. Full images
            // use a maxImageSize square. Layout params change only when the size differs, to avoid
            // needless layout passes.
            int w, h;
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (thumb) {
                if (chat == null || chat.thumbWidth == 0L || chat.thumbHeight == 0L) {
                    w = ViewGroup.LayoutParams.WRAP_CONTENT;
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    w = (int) chat.thumbWidth;
                    h = (int) chat.thumbHeight;
                }
            } else {
                w = maxImageSize;
                h = maxImageSize;
            }
            if (w != params.width || h != params.height) {
                params.width = w;
                params.height = h;
                v.setLayoutParams(params);
            }
        }

        public final void applyImageSize(View v, String path) {
            // Sizes a GIF view from cached or decoded pixel sizes. An 800×400 GIF with
            // maxImageSize 300 scales by 0.375 to 300×150; a 200×100 GIF wraps its content; an
            // unreadable one gets a maxImageSize square.
            int w = 0;
            int h = 0;
            ViewGroup.LayoutParams params = v.getLayoutParams();

            Point size = imageSizes.get(path);
            if (size != null) {
                w = size.x;
                h = size.y;
            } else {
                try {
                    GifDrawable gifDrawable = new GifDrawable(path);
                    w = gifDrawable.getIntrinsicWidth();
                    h = gifDrawable.getIntrinsicHeight();

                    imageSizes.put(path, new Point(w, h));
                } catch (Exception ex) {
                    //无法读取尺寸时使用最大尺寸
                }
            }

            int width;
            int height;
            if (w != 0 && h != 0) {
                int maxSide = Math.max(w, h);
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (maxSide > maxImageSize) {
                    float ratio = maxImageSize * 1.0f / maxSide;
                    width = (int) (w * 1.0f * ratio);
                    height = (int) (h * 1.0f * ratio);
                } else {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                width = maxImageSize;
                height = maxImageSize;
            }

            if (width != params.width || height != params.height) {
                params.width = width;
                params.height = height;
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * Views a layout lacks stay null. bindView checks progress and messageStatus before use, and
     * getView checks avatar.
     */
    public static class ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView messageText;
        public ImageView messageStatus;
        public View progress;
        public ImageView contactCardAvatar;
        public TextView contactCardName;
        public TextView contactCardMqNumber;
        public ImageView messageImage;

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            view.findViewById(R.id.message);
            nameText = (TextView) view.findViewById(R.id.name_text);
            messageText = (TextView) view.findViewById(R.id.message_text);
            BribeNixAudioView messageIcon = (BribeNixAudioView) view.findViewById(R.id.message_icon);
            messageStatus = (ImageView) view.findViewById(R.id.message_status);
            ImageView callIcon = (ImageView) view.findViewById(R.id.callIcon);
            progress = view.findViewById(R.id.progress);
            contactCardAvatar = (ImageView) view.findViewById(R.id.contact_card_avatar);
            contactCardName = (TextView) view.findViewById(R.id.contact_card_name);
            contactCardMqNumber = (TextView) view.findViewById(R.id.contact_card_mq_number);
            messageImage = (ImageView) view.findViewById(R.id.message_image);
        }
    }
}
