package unnamed;

import android.content.Context;

import com.bribenix.stubspeech.SpeechRecognizer;

import java.util.Map;

/**
 * The app's wrapper of the speech recogniser: starts, stops and cancels a recognition and passes
 * the recogniser's events on to the listener.
 */
public class VoiceHelper {
    private final RecogListenerBase listener;
    private SpeechRecognizer recognizer;

    public VoiceHelper(Context context, final RecogListenerBase listener) {
        this.listener = listener;
        recognizer = new SpeechRecognizer(new SpeechRecognizer.Listener() {
            @Override
            public void onReady() {
                listener.onReady();
            }

            @Override
            public void onBegin() {
                listener.onBegin();
            }

            @Override
            public void onVolume(int volume) {
                listener.onVolume(volume, volume);
            }

            @Override
            public void onStopped() {
                listener.onStopped();
            }

            @Override
            public void onFinal(String text) {
                RecogResult result = new RecogResult();
                result.results = new String[]{text};
                listener.onFinalResult(result.results, result);
            }

            @Override
            public void onNoSpeech() {
                listener.onFinishError(2, 0, "no speech", new RecogResult());
            }
        });
    }

    public void start(Map<String, Object> params) {
        listener.reset();
        recognizer.start(params);
    }

    public void stop() {
        recognizer.stop();
    }

    public void cancel() {
        recognizer.cancel();
    }

    public void release() {
        recognizer.cancel();
    }
}
