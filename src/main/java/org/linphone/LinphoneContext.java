/*
 * Process-wide holder for the Linphone setup. The constructor sets up preferences and logging,
 * logs device and SDK details, publishes itself as the singleton, and creates the call manager and
 * the notifications manager. start() then brings up the core and attaches a call-state listener.
 * That listener shows call notifications, opens the app's incoming, outgoing and in-call screens
 * with package-scoped intents, and records each released call as a "call" chat entry. destroy()
 * detaches the listener, tears down the managers and clears the singleton.
 */
package org.linphone;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatServiceManager;

import org.linphone.compatibility.Compatibility;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.LogLevel;
import org.linphone.core.LoggingService;
import org.linphone.core.LoggingServiceListener;
import org.linphone.core.Reason;
import org.linphone.mediastream.Version;
import org.linphone.notifications.NotificationsManager;
import org.linphone.settings.LinphonePreferences;
import org.linphone.utils.LinphoneUtils;

public class LinphoneContext {
	private static final String TAG = "LinphoneContext";
	/**
	 * Set near the end of the constructor and cleared in destroy(); isReady() only reports whether
	 * it is set, not whether start() has run.
	 */
	private static LinphoneContext sInstance;
	private final LoggingServiceListener mJavaLoggingService;
	private CoreListenerStub mListener;
	private Context mContext;
	private NotificationsManager mNotificationManager;
	private LinphoneManager mLinphoneManager;

	public static boolean isReady() {
		return sInstance != null;
	}

	public static LinphoneContext instance() {
		return sInstance;
	}
	{
		mJavaLoggingService = new LoggingServiceListener() {
			@Override
			public void onLogMessageWritten(LoggingService logService, String domain, LogLevel lev, String message) {
				switch (lev) {
					case Debug:
						Log.d(domain, message);
						break;
					case Message:
						Log.i(domain, message);
						break;
					case Warning:
						Log.w(domain, message);
						break;
					case Error:
						Log.e(domain, message);
						break;
					case Fatal:
					default:
						Log.wtf(domain, message);
						break;
				}
			}
		};
	}
	
	public LinphoneContext(Context c) {
		mContext = c;
		LinphonePreferences.instance().setContext(c);
		// Log collection goes to the app's private files directory, set before logging is
		// configured.
		Factory.instance().setLogCollectionPath(c.getFilesDir().getAbsolutePath());
		boolean isDebugEnabled = LinphonePreferences.instance().isDebugEnabled();
		LinphoneUtils.configureLoggingService(isDebugEnabled, mContext.getString(R.string.app_name));

		dumpDeviceInformation();
		dumpLinphoneInformation();

		LinphonePreferences.instance().getActivityToLaunchOnIncomingReceived();
		
		sInstance = this;
		org.linphone.core.tools.Log.i("[Context] Ready");
		Log.i(TAG, TAG + " [Context] Ready");
		
		mListener = new CoreListenerStub() {
			@Override
			public void onCallStateChanged(Core core, final Call call, Call.State state, String message) {
				// When the resource flag is on, the call notification is refreshed on every state
				// change, not only on new calls.
				if (mContext.getResources().getBoolean(R.bool.enable_call_notification)) {
					mNotificationManager.displayCallNotification(call);
				}
				if (state == Call.State.IncomingReceived || state == Call.State.IncomingEarlyMedia) {

					// Both IncomingReceived and IncomingEarlyMedia reach this branch, so the
					// incoming screen can be requested on each of those states; the service is
					// started if it is not running yet.
					if (!mLinphoneManager.getCallGsmON()) onIncomingReceived(call);
					if (!LinphoneService.isReady()) {
						org.linphone.core.tools.Log.i("[Context] Service not running, starting it");
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setClass(mContext, LinphoneService.class);
						mContext.startService(intent);
					}
					
				} else if (state == Call.State.OutgoingInit) {
					onOutgoingStarted();
				} else if (state == Call.State.Connected) {
					onCallStarted();
				} else if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
					// End, Released and Error all remove the service overlay; only Released also
					// shows the missed-call notification and writes the chat entry.
					if (LinphoneService.isReady()) {
						LinphoneService.instance().destroyOverlay();
					}
					if (state == Call.State.Released) {
						if (call.getCallLog().getStatus() == Call.Status.Missed) {
							mNotificationManager.displayMissedCallNotification(call);
						}
					}

					if (state == Call.State.Released) {
						String fromUsername = call.getCallLog().getRemoteAddress().getUsername();
						Chat chat = new Chat(fromUsername);
						chat.messageType = "call";
						// The call log's start date is in seconds and the chat timestamp in
						// milliseconds, so a start of 5 becomes 5000.
						chat.timeStamp = call.getCallLog().getStartDate() * 1000L;
                        chat.voiceLength = call.getCallLog().getDuration();

                        // Direction is compared by integer code. Missed incoming calls are stored
                        // unread and set the persisted unread-missed-call flag; every other call
                        // is stored as read.
                        if (call.getCallLog().getDir().toInt() == Call.Dir.Incoming.toInt()) {
							chat.type = "in";

							if (Call.Status.Missed == call.getCallLog().getStatus()) {
								chat.read = false;
								AppPreference.getInstance().saveUnreadMissedCallAsync(true);
							} else {
								chat.read = true;
							}
						} else {
							chat.type = "out";
							chat.read = true;
						}
						// The entry's text is a JSON object with the call status and error reason
						// as integer codes under "status" and "errReason".
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("status", call.getCallLog().getStatus().toInt());
						jsonObject.put("errReason", call.getCallLog().getErrorInfo().getReason().toInt());
						chat.messageText = jsonObject.toJSONString();
						Chat.insert(mContext.getContentResolver(), chat);

						Log.i("selleviaCall", chat.toString());

						// A call that ended Aborted with reason NoResponse also sends the remote
						// user a "call" notify message carrying Missed status and NoResponse.
						if (Call.Status.Aborted.toInt() == call.getCallLog().getStatus().toInt()
								&& Reason.NoResponse.toInt() == call.getCallLog().getErrorInfo().getReason().toInt()) {
							JSONObject outgoingMessage = new JSONObject();
							outgoingMessage.put("status", Call.Status.Missed.toInt());
							outgoingMessage.put("errReason", Reason.NoResponse.toInt());
							ChatServiceManager.getInstance(mContext, null).sendNotifyMessage(fromUsername, "call", outgoingMessage.toJSONString());
						}
					}
				}
			}
		};

		// The managers are created after sInstance is published, so code that reaches instance()
		// during construction still sees them as null.
		mLinphoneManager = new LinphoneManager(mContext);
		mNotificationManager = new NotificationsManager(mContext);
	}

	public void start(boolean isPush) {
		org.linphone.core.tools.Log.i("[Context] Starting");
		// The listener is added to the core that getCore() returns after startLibLinphone, then
		// the notification manager is told the core is ready.
		mLinphoneManager.startLibLinphone(isPush);
		LinphoneManager.getCore().addListener(mListener);
		mNotificationManager.onCoreReady();
	}
	
	public void destroy() {
		org.linphone.core.tools.Log.i("[Context] Destroying");
		// A null core is allowed, so destroy() still tears down the managers when no core is
		// available.
		Core core = LinphoneManager.getCore();
		if (core != null) {
			core.removeListener(mListener);
		}
		if (mNotificationManager != null) {
			mNotificationManager.destroy();
		}
		if (mLinphoneManager != null) {
			mLinphoneManager.destroy();
		}
		sInstance = null;
		if (LinphonePreferences.instance().useJavaLogger()) {
			Factory.instance().getLoggingService().removeListener(mJavaLoggingService);
		}
		LinphonePreferences.instance().destroy();
	}

	/**
	 * Replaces the context that later callbacks use for resources, intents and the content
	 * resolver.
	 */
	public void updateContext(Context context) {
		this.mContext = context;
	}

	public Context getApplicationContext() {
		return mContext;
	}

	public LoggingServiceListener getJavaLoggingService() {
		return mJavaLoggingService;
	}

	public NotificationsManager getNotificationManager() {
		return mNotificationManager;
	}

	public LinphoneManager getLinphoneManager() {
		return mLinphoneManager;
	}
	
	private void dumpDeviceInformation() {
		org.linphone.core.tools.Log.i("==== Phone information dump ====");
		org.linphone.core.tools.Log.i("DISPLAY NAME=" + Compatibility.getDeviceName(mContext));
		
		org.linphone.core.tools.Log.i("DEVICE=" + Build.DEVICE);
		org.linphone.core.tools.Log.i("MODEL=" + Build.MODEL);
		org.linphone.core.tools.Log.i("MANUFACTURER=" + Build.MANUFACTURER);
		org.linphone.core.tools.Log.i("ANDROID SDK=" + Build.VERSION.SDK_INT);
		StringBuilder sb = new StringBuilder();
		sb.append("ABIs=");
		for (String abi : Version.getCpuAbis()) {
			sb.append(abi).append(", ");
		}
		// Cuts the trailing ", " after the last ABI, so "ABIs=a, b, " becomes "ABIs=a, b".
		String abis = sb.substring(0,  sb.length() - 2);
		org.linphone.core.tools.Log.i(abis);
	}

	private void dumpLinphoneInformation() {
		org.linphone.core.tools.Log.i("==== Linphone information dump ====");
		org.linphone.core.tools.Log.i("VERSION NAME=1.0");
		org.linphone.core.tools.Log.i("VERSION CODE=1");
		org.linphone.core.tools.Log.i("PACKAGE=com.bribenix.bribenix_sdk_android");
		org.linphone.core.tools.Log.i("BUILD TYPE=release");
		org.linphone.core.tools.Log.i("SDK VERSION=" + mContext.getString(R.string.linphone_sdk_version));
		org.linphone.core.tools.Log.i("SDK BRANCH=" + mContext.getString(R.string.linphone_sdk_branch));
	}

	private void onIncomingReceived(Call call) {
		// Each screen intent is limited to the app's own package, and FLAG_ACTIVITY_NEW_TASK is
		// required because the stored context need not be an activity.
		Intent intent = new Intent("com.bribenix.chat.incomingCall");
		intent.setPackage(mContext.getPackageName());
		if (call != null) {
			Address address = call.getRemoteAddress();
			if (address != null) {
				String username = address.getUsername();
				if (username != null) {
					// The caller's username is added only when the call, its remote address and
					// the username are all non-null.
					intent.putExtra("contactId", username);
				}
			}
		}
		// CLEAR_TOP brings back an incoming screen already in the task instead of stacking a new
		// one, and EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
	}

	private void onOutgoingStarted() {
		Intent intent = new Intent("com.bribenix.chat.startCall");
		intent.setPackage(mContext.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
	}

	private void onCallStarted() {
		Intent intent = new Intent("com.bribenix.chat.incall");
		intent.setPackage(mContext.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
	}
}
