package unnamed;

/**
 * The recogniser's listener: keeps the status of the recognition in msgId (3 ready, 4 speaking,
 * 6 finished, 7 long speech finished, 8 stopped and analysing, 2 none).
 */
public class RecogListenerBase {
    public int msgId = 2;

    public void reset() {
        msgId = 2;
    }

    public void onInit(RecogResult recogResult) {
    }

    public void onReady() {
        msgId = 3;
    }

    public void onBegin() {
        msgId = 4;
    }

    public void onPartialResult(String[] message, RecogResult recogResult) {
    }

    public void onFinalResult(String[] message, RecogResult recogResult) {
        msgId = 6;
    }

    public void onFinishError(int what, int subErrorCode, String errorMessage, RecogResult message) {
        msgId = 6;
    }

    public void onLongSpeechFinish() {
        msgId = 7;
    }

    public void onStopped() {
        msgId = 8;
    }

    public void onMessage(String message) {
    }

    public void onVolume(int volume, int level) {
    }

    public void onAudioData(byte[] data, int offset, int length) {
    }
}
