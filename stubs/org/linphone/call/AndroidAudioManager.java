/*
 * Stand-in for linphone-android's org.linphone.call.AndroidAudioManager (not served): the audio
 * route of calls and voice messages. The route is kept in the system AudioManager (speakerphone,
 * Bluetooth SCO); no sound is played or recorded here.
 */
package org.linphone.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

public class AndroidAudioManager {
    private final AudioManager mAudioManager;

    public AndroidAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void routeAudioToEarPiece() {
        stopBluetoothSco();
        mAudioManager.setSpeakerphoneOn(false);
    }

    public void routeAudioToSpeaker() {
        stopBluetoothSco();
        mAudioManager.setSpeakerphoneOn(true);
    }

    public void routeAudioToBluetooth() {
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
    }

    public boolean isSpeakerEnabled() {
        return mAudioManager.isSpeakerphoneOn();
    }

    public boolean isBluetoothRouteActive() {
        return mAudioManager.isBluetoothScoOn();
    }

    /** Whether a Bluetooth headset is connected, so audio can be routed to it. */
    public boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Prepares the audio of the call that is shown. The stand-in has no audio streams, so the
     * route set before is all there is.
     */
    public void start() {
    }

    /**
     * Volume keys change the call volume and are consumed; other keys are left to the caller.
     */
    public boolean consumesKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return false;
    }

    /**
     * A key pressed while an incoming call rings silences the ringtone. The stand-in plays no
     * ringtone, so there is nothing to silence.
     */
    public void onKeyPressed() {
    }

    private void stopBluetoothSco() {
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }
}
