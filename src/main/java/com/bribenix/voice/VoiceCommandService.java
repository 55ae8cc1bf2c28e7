/*
 * Runs an Android bound service that records a spoken command, relays recognition progress to one
 * registered IVoiceCommandCallback, and sends the recording as a voice chat message. Client binder
 * calls start, stop or cancel recording through VoiceHelper, whose events return on
 * messageHandler, while recognition states posted elsewhere arrive over EventBus in
 * onReceiveXiaoaiState. Sending converts the PCM file at BribenixApp's voiceRecordPcmPath to AMR,
 * stores a Chat row, uploads the file, asks the push manager to send the row, and reports the
 * outcome as a state-6 event. Audio focus is requested at start, and losing it ends the session.
 */
package com.bribenix.voice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.BribenixApp;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.VoiceFileUtils;
import unnamed.VoiceHelper;
import org.greenrobot.eventbus.EventBus;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.AppExecutors;
import unnamed.AppPreferences;
import com.bribenix.bribenix_sdk_android.MqConfig;
import org.greenrobot.eventbus.Subscribe;
import com.qiniu.android.http.ResponseInfo;
import unnamed.VoiceRecogListener;
import unnamed.AudioConverter;
import com.bribenix.bribenix_sdk_android.qiniu.QnManager;
import unnamed.RecogParams;
import com.bribenix.bribenix_sdk_android.chat.ChatConfig;
import com.bribenix.bribenix_sdk_android.chat.ChatServiceManager;
import com.qiniu.android.storage.UpCompletionHandler;

public class VoiceCommandService extends Service
{
	private static final String TAG = "VoiceCommandService";
	private final RecogParams paramsProvider = new RecogParams ();
	/**
	 * Holds the scene passed to the latest start call; being static, it is shared by all
	 * instances.
	 */
	public static int recognitionScene;
	private VoiceHelper voiceHelper;
	private AudioManager audioManager;
	private Handler workHandler;
	/**
	 * Caps a recording at 61 seconds: start restarts it, stop, cancel and focus loss cancel it,
	 * and expiry calls stopVoice.
	 */
	private CountDownTimer timeoutTimer;

	/**
	 * These methods run on binder threads, so sendRecord hands its work to workHandler.
	 */
	private final IVoiceCommandService.Stub binder = new IVoiceCommandService.Stub ()
	{
		@Override
		public boolean start ( int scene ) throws RemoteException
		{
			Log.i ( TAG, "start: " );
			recognitionScene = scene;
			requestAudioFocus ();
			if ( voiceHelper != null )
			{
				voiceHelper.cancel ();
			}
			// voiceHelper is null only before onCreate; then nothing is recorded but true is still
			// returned.
			if ( voiceHelper != null )
			{
				String accountToken = MqConfig.getMqNumberNotNull ();
				String dir = VoiceFileUtils.getRecordDir ( BribenixApp.appContext, accountToken );
				File dirFile = new File ( dir );
				if ( !dirFile.exists () )
				{
					// mkdir creates only the last directory level, so the parent must already
					// exist.
					dirFile.mkdir ();
				}
				// The directory is joined directly to the name, so it must end in a separator,
				// e.g. "/r/" and time 123 give "/r/123.pcm". transferRecord reads this shared
				// field later, so a start must come before any send.
				BribenixApp.getInstance ().voiceRecordPcmPath = dir + System.currentTimeMillis () + ".pcm";
				Map < String, Object > params = fetchParams ();
				voiceHelper.start ( params );
				// Cancel then start restarts the full 61 s window instead of continuing an earlier
				// countdown.
				getTimeoutTimer ().cancel ();
				getTimeoutTimer ().start ();
			}
			return true;
		}

		@Override
		public boolean isLoggedIn () throws RemoteException
		{
			Log.i ( TAG, "isLoggedIn(): " );
			try
			{
				// Only an empty account number gives false; if reading preferences throws, the
				// exception is printed and true is returned.
				if ( TextUtils.isEmpty ( AppPreferences.getInstance ().getMqNumber () ) )
				{
					Log.e ( TAG, "isLoggedIn: mq number is empty" );
					return false;
				}
			} catch ( Exception e )
			{
				e.printStackTrace ();
			}
			return true;
		}

		@Override
		public boolean cancel () throws RemoteException
		{
			Log.d ( TAG, "cancel: " );
			try
			{
				// Cancels the helper session rather than stopping it, then releases focus; errors
				// are printed and true is always returned.
				cancelRecognition ();
				abandonAudioFocus ();
				if ( getTimeoutTimer () != null )
				{
					getTimeoutTimer ().cancel ();
				}
			} catch ( Exception e )
			{
				e.printStackTrace ();
			}
			return true;
		}

		@Override
		public boolean onTransact ( int code, Parcel data, Parcel reply, int flags )
				throws RemoteException
		{
			try
			{
				// The stub's own return value is not used, so true is reported for every code; a
				// RuntimeException is printed and rethrown so it still reaches the binder.
				super.onTransact ( code, data, reply, flags );
				return true;
			} catch ( RuntimeException e )
			{
				e.printStackTrace ();
				throw e;
			}
		}

		@Override
		public boolean stop () throws RemoteException
		{
			Log.i ( TAG, "stop: " );
			try
			{
				// The timer is cancelled so onFinish does not call stopVoice again later.
				stopVoice ();
				if ( getTimeoutTimer () != null )
				{
					getTimeoutTimer ().cancel ();
				}
			} catch ( Exception e )
			{
				e.printStackTrace ();
			}
			return true;
		}

		@Override
		public void registerCallback ( IVoiceCommandCallback callback ) throws RemoteException
		{
			// Only one client callback is kept; a second registration replaces the first.
			VoiceCommandService.this.callback = callback;
		}

		@Override
		public void unregisterCallback () throws RemoteException
		{
			VoiceCommandService.this.callback = null;
		}

		@Override
		public void sendRecord ( final String token, final String name ) throws RemoteException
		{
			workHandler.post ( new Runnable ()
			{
				@Override
				public void run ()
				{
					if ( getCallback () != null )
					{
						try
						{
							// Notifies the client with state 5 that sending to name has begun,
							// before the clip is converted.
							getCallback ().onStateMessage ( "", 5, "正在给:" + name + " 发送" );
						} catch ( RemoteException e )
						{
							e.printStackTrace ();
						}
					}
					// False means the clip was too short and was discarded; the state-11 event is
					// forwarded to the client by onReceiveXiaoaiState.
					if ( !transferRecord ( token ) )
					{
						VoiceCommandState vcs = new VoiceCommandState ();
						vcs.state = 11;
						vcs.tts = "你说的太多了，请重试";
						EventBus.getDefault ().post ( vcs );
					}
				}
			} );
		}
	};
	/**
	 * Called for focus obtained in requestAudioFocus; every case delegates to updateAudioFocus,
	 * which acts only on the two loss codes.
	 */
	private final OnAudioFocusChangeListener focusListener = new OnAudioFocusChangeListener ()
	{
		@Override
		public void onAudioFocusChange ( int focusChange )
		{
			Log.i ( TAG, "<onAudioFocusChange> focusChange = " + focusChange );
			switch ( focusChange )
			{
			case AudioManager.AUDIOFOCUS_GAIN:
				synchronized ( this )
				{
					updateAudioFocus ( AudioManager.AUDIOFOCUS_GAIN );
					break;
				}
			case AudioManager.AUDIOFOCUS_LOSS:
				synchronized ( this )
				{
					updateAudioFocus ( AudioManager.AUDIOFOCUS_LOSS );
					break;
				}
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				synchronized ( this )
				{
					updateAudioFocus ( AudioManager.AUDIOFOCUS_LOSS_TRANSIENT );
				}
			}
		}
	};
	/**
	 * Set and cleared from binder threads and read on the main and voice_helper threads; each use
	 * checks it for null first.
	 */
	private IVoiceCommandCallback callback;

	@Override
	public IBinder onBind ( Intent intent )
	{
		return binder;
	}

	@Override
	public void onCreate ()
	{
		super.onCreate ();
		// EventBus throws if the same subscriber registers twice, hence the check.
		if ( !EventBus.getDefault ().isRegistered ( this ) )
		{
			EventBus.getDefault ().register ( this );
		}
		paramsProvider.prepareTempDir ( this );
		// Recognition events from the helper are delivered to messageHandler.
		VoiceRecogListener recognitionResultHelper = new VoiceRecogListener ( messageHandler );
		voiceHelper = new VoiceHelper ( this, recognitionResultHelper );

		audioManager = (AudioManager) getSystemService ( Context.AUDIO_SERVICE );

		// 61000 ms in total with 1000 ms ticks; onTick does nothing, only expiry matters.
		timeoutTimer = new CountDownTimer ( 61_000, 1000 )
		{
			@Override
			public void onTick ( long millisUntilFinished )
			{
			}

			@Override
			public void onFinish ()
			{
				Log.i ( TAG, "onFinish: " );
				try
				{
					stopVoice ();
				} catch ( Exception e )
				{
					e.printStackTrace ();
				}
			}
		};
		// One looper thread runs the send work from sendRecord and state-5 events in order, so two
		// sends never overlap.
		HandlerThread thread = new HandlerThread ( "voice_helper" );
		thread.start ();
		workHandler = new Handler ( thread.getLooper () );
		// Initializes push only when no push manager exists yet; onUploadComplete needs it to send
		// the message.
		initChatServiceManager2 ();

	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		EventBus.getDefault ().unregister ( this );
		releaseVoiceHelper ();
		if ( timeoutTimer != null )
		{
			timeoutTimer.cancel ();
		}
	}

	/**
	 * Receives states posted on EventBus, including those this service posts itself, and forwards
	 * them on the main thread; with no client registered they are dropped.
	 */
	@Subscribe ( threadMode = ThreadMode.MAIN )
	public void onReceiveXiaoaiState ( final VoiceCommandState voiceCommandState )
	{
		if ( callback == null )
		{
			return;
		}
		Log.i ( TAG, "onReceiveXiaoaiState: voiceCommandState state = " + voiceCommandState.state );
		// States 4 and 12 go to onStateValue, states 5, 6, 11 and 18 to onStateMessage; other
		// values are ignored.
		switch ( voiceCommandState.state )
		{
		case 4:
			Log.i ( TAG, "onReceiveXiaoaiState: STATUS_SPEAKING tts = " + voiceCommandState.tts );
			try
			{
				callback.onStateValue ( voiceCommandState.tts, 4, 0 );
			} catch ( RemoteException e )
			{
				e.printStackTrace ();
			}
			break;
		case 5:
			Log.i ( TAG, "onReceiveXiaoaiState: STATUS_RECOGNITION tts = " + voiceCommandState.tts );
			// Sending to contactId runs on the worker thread while the client is told about the
			// targets at once, so the notice does not wait for the upload.
			workHandler.post ( new Runnable ()
			{
				@Override
				public void run ()
				{
					if ( !transferRecord ( voiceCommandState.contactId ) )
					{
						VoiceCommandState vcs = new VoiceCommandState ();
						vcs.state = 11;
						vcs.tts = "你说的太多了，请重试";
						EventBus.getDefault ().post ( vcs );
					}
				}
			} );
			try
			{
				callback.onStateMessage ( voiceCommandState.targets, 5, voiceCommandState.tts );
			} catch ( RemoteException e )
			{
				e.printStackTrace ();
			}
			break;
		case 6:
			Log.i ( TAG, "onReceiveXiaoaiState: STATUS_FINISHED tts = " + voiceCommandState.tts );
			try
			{
				callback.onStateMessage ( "", 6, voiceCommandState.tts );
			} catch ( RemoteException e )
			{
				e.printStackTrace ();
			}
			break;
		case 11:
			Log.i ( TAG, "onReceiveXiaoaiState: STATUS_ERROR tts = " + voiceCommandState.tts );
			try
			{
				callback.onStateMessage ( "", 11, voiceCommandState.tts );
			} catch ( RemoteException e )
			{
				e.printStackTrace ();
			}
			break;

		case 12:
			Log.i ( TAG, "onReceiveXiaoaiState: volume = " + voiceCommandState.volume );
			try
			{
				callback.onStateValue ( "", 12, voiceCommandState.volume );
			} catch ( RemoteException e )
			{
				e.printStackTrace ();
			}
			break;
		case 18:
			Log.i ( TAG,
					"onReceiveXiaoaiState: STATUS_RECOGNITION_MULTI_TARGET tts = " +
							voiceCommandState.tts );
			try
			{
				callback.onStateMessage ( voiceCommandState.targets, 18, voiceCommandState.tts );
			} catch ( RemoteException e )
			{
				e.printStackTrace ();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction, so it uses that thread's looper; it turns the helper's numeric
	 * messages into client callbacks.
	 */
	private Handler messageHandler = new Handler ()
	{
		@Override
		public void handleMessage ( Message msg )
		{
			super.handleMessage ( msg );
			Log.i ( TAG, "handleMessage: msg.what " + msg.what );
			switch ( msg.what )
			{
			case 2:
				cancelRecognition ();
				break;
			case 3:

				// For codes 3, 4 and 6, text is forwarded only when arg2 is 1 and obj is present.
				if ( msg.arg2 == 1 && msg.obj != null )
				{
					if ( getCallback () != null )
					{
						Log.i ( TAG, "handleMessage: msg.obj.toString() = " + msg.obj.toString () );
						try
						{
							getCallback ().onStateValue ( msg.obj.toString (),
									3, 0 );
						} catch ( RemoteException e )
						{
							e.printStackTrace ();
						}
					}
				}

				break;
			case 4:

				if ( msg.arg2 == 1 && msg.obj != null )
				{
					if ( getCallback () != null )
					{
						Log.i ( TAG, "handleMessage: msg.obj.toString() = " + msg.obj.toString () );
						try
						{
							getCallback ().onStateValue ( msg.obj.toString (),
									4, 0 );
						} catch ( RemoteException e )
						{
							e.printStackTrace ();
						}
					}
				}

				break;
			case 6:
				Log.i ( TAG,
						"handleMessage: msg.what STATUS_FINISHED msg.arg2 " + msg.arg2 );
				if ( msg.arg2 == 1 && msg.obj != null )
				{
					if ( getCallback () != null )
					{
						Log.i ( TAG, "handleMessage: msg.what STATUS_FINISHED msg.obj " + msg.obj
								.toString () );
						try
						{
							// A code-6 message is passed to the client with code 4, the same code
							// case 4 uses.
							getCallback ().onStateValue ( msg.obj.toString (),
									4, 0 );
						} catch ( RemoteException e )
						{
							e.printStackTrace ();
						}
					}
				}
				break;
			case 7:
				cancelRecognition ();
				break;
			case 8:
				if ( getCallback () != null )
				{
					try
					{
						getCallback ().onStateMessage ( "", 8,
								"正在分析" );
					} catch ( RemoteException e )
					{
						e.printStackTrace ();
					}
				}

				break;
			case 12:
				// 更新录音强度
				if ( msg.obj != null && getCallback () != null )
				{
					String volumeMsg = msg.obj.toString ();
					Log.i ( TAG, "handleMessage: volumeMsg = " + volumeMsg );
					try
					{
						// obj must hold a decimal integer: "37" is sent as level 37 with state 12,
						// while a non-number is logged and dropped.
						int level = Integer.parseInt ( volumeMsg );
						getCallback ().onStateValue ( "", 12, level );
					} catch ( Exception e )
					{
						Log.e ( TAG, "handleMessage: NumberFormatException e" + e );
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private void cancelRecognition ()
	{
		if ( voiceHelper != null )
		{
			voiceHelper.cancel ();
		}
	}

	private Map < String, Object > fetchParams ()
	{
		Log.d ( TAG, "fetchParams: " );
		return paramsProvider.buildParams ();
	}

	private IVoiceCommandCallback getCallback ()
	{
		return callback;
	}

	private void initChatServiceManager2 ()
	{
		if ( BribenixApp.getInstance ().getPushManager () == null )
		{
			Log.d ( TAG,
					"initChatServiceManager(): chatServiceManager is null, need init here" );
			BribenixApp.getInstance ().initPush ( null );
		}
	}

	private CountDownTimer getTimeoutTimer ()
	{
		return timeoutTimer;
	}

	private void releaseVoiceHelper ()
	{
		if ( voiceHelper != null )
		{
			voiceHelper.release ();
		}
	}

	private void requestAudioFocus ()
	{
		Log.d ( TAG, "<requestAudioFocus>" );
		if ( audioManager != null )
		{
			audioManager.requestAudioFocus ( focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN );
		}
	}

	private void stopVoice ()
	{
		if ( voiceHelper != null )
		{
			voiceHelper.stop ();
		}
		abandonAudioFocus ();
	}

	/**
	 * Returns false only when the clip is too short; every other outcome, including a failed
	 * insert, returns true and is reported later through EventBus.
	 */
	private boolean transferRecord ( String receiver )
	{
		String amrFile = VoiceFileUtils.getAmrPath ( BribenixApp.appContext, MqConfig.getMqNumberNotNull () );
		Log.i ( TAG, "transfer: amrFile = " + amrFile );
		Log.i ( TAG, "transfer: pcmFile = " + BribenixApp.getInstance ().voiceRecordPcmPath );
		// The PCM source is the path the last start stored in BribenixApp.
		AudioConverter.pcmToAmr ( BribenixApp.getInstance ().voiceRecordPcmPath,
				amrFile, 16000, 1, 16 );
		File file = new File ( amrFile );
		final Chat chat = new Chat ( receiver );
		chat.messageType = "voice";
		chat.mediaPath = amrFile;
		chat.serverMediaPath = ChatConfig.getServerMediaPath ( chat );
		chat.voiceLength = MqUtils.getAudioDuration ( chat.mediaPath );
		// Durations under 1000, as measured by getAudioDuration, delete the AMR file and clear
		// pendingRecord.
		if ( chat.voiceLength < 1000 )
		{
			file.delete ();
			VoiceFileUtils.pendingRecord = null;
			return false;
		} else
		{
			ChatContact chatContact = ChatContact.findValidContact ( receiver );
			// For a group contact, groupContactToken is set to this account's own number.
			if ( chatContact != null && chatContact.isGroup () )
			{
				chat.groupContactToken = MqConfig.getMqNumberNotNull ();
			}

			Uri uri = Chat.insert ( BribenixApp.appContext.getContentResolver (), chat );
			// The row id is the URI's last segment, e.g. ".../42" gives 42; a null URI or empty
			// segment reports a send failure instead of uploading.
			if ( uri != null && !TextUtils.isEmpty ( uri.getLastPathSegment () ) )
			{
				chat.rowId = Long.parseLong ( uri.getLastPathSegment () );

				// The upload key is the text after the last slash, e.g. "a/b/c.amr" gives "c.amr";
				// with no slash lastIndexOf gives -1, so the whole path is used.
				String key = chat.serverMediaPath.substring (
						chat.serverMediaPath.lastIndexOf ( "/" ) + 1 );
				Log.d ( TAG, "transfer finishRecord: key = " + key );
				Log.d ( TAG, "transfer finishRecord: file path= " + file.getAbsolutePath () );
				QnManager.upload ( file, key, new UpCompletionHandler ()
				{
					@Override
					public void complete ( String filePath, ResponseInfo info,
									JSONObject jsonObject )
					{
						onUploadComplete ( chat, info );
					}
				} );
			} else
			{
				// The failure still reaches the client through onReceiveXiaoaiState on the main
				// thread.
				AppExecutors.diskIO ().execute ( new Runnable ()
				{
					@Override
					public void run ()
					{
						VoiceCommandState vcs = new VoiceCommandState ();
						vcs.state = 6;
						vcs.tts = "发送失败";
						EventBus.getDefault ().post ( vcs );
					}
				} );
			}
		}
		try
		{
			// Runs after both insert outcomes, so the PCM file is deleted while an upload may
			// still be running; the upload reads only the AMR file.
			File tmp = new File ( BribenixApp.getInstance ().voiceRecordPcmPath );
			tmp.delete ();
		} catch ( Exception e )
		{
			e.printStackTrace ();
		}
		VoiceFileUtils.pendingRecord = null;
		return true;
	}

	/**
	 * Called when QnManager reports completion; chat.rowId was set from the insert before the
	 * upload began.
	 */
	private void onUploadComplete ( Chat chat, ResponseInfo info )
	{
		Log.i ( TAG, "complete: chat = " + chat.toString () );
		if ( !info.isOK () )
		{
			Log.e ( TAG, "complete: upload failed " + info );
			// On failure the stored row's server media path is cleared and a state-6 failure
			// message is posted.
			Chat.clearServerMediaPath ( BribenixApp.appContext.getContentResolver (), String.valueOf ( chat.rowId ) );
			VoiceCommandState vcs = new VoiceCommandState ();
			vcs.state = 6;
			vcs.tts = "发送失败";
			EventBus.getDefault ().post ( vcs );
			return;
		}
		ChatServiceManager signaling = BribenixApp.getInstance ().getPushManager ();
		if ( signaling != null )
		{
			// The push manager is given the row id; success is posted only after this call, and
			// with no push manager no state is posted.
			signaling.sendMessage ( String.valueOf ( chat.rowId ) );
			VoiceCommandState vcs = new VoiceCommandState ();
			vcs.state = 6;
			vcs.tts = "发送成功";
			EventBus.getDefault ().post ( vcs );
		} else
		{
			Log.e ( TAG, "complete: chatServiceManager is null" );
		}

	}

	public void abandonAudioFocus ()
	{
		Log.i ( TAG, "<abandonAudioFocus>" );
		if ( audioManager != null )
		{
			audioManager.abandonAudioFocus ( focusListener );
		}
	}

	/**
	 * Synchronized on the service; AUDIOFOCUS_GAIN is logged but changes nothing.
	 */
	private synchronized void updateAudioFocus ( int focusState )
	{
		Log.i ( TAG, "<updateAudioFocus> focusState: " + focusState );
		if ( focusState == AudioManager.AUDIOFOCUS_LOSS ||
				focusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT )
		{
			if ( callback != null )
			{
				try
				{
					// The client gets state 6 first, then the helper is stopped and cancelled and
					// the timer cancelled so onFinish cannot stop again.
					callback.onStateValue ( " ", 6, 0 );
				} catch ( RemoteException e )
				{
					e.printStackTrace ();
				}
			}
			stopVoice ();
			cancelRecognition ();
			if ( timeoutTimer != null )
			{
				timeoutTimer.cancel ();
			}
		}
	}
}
