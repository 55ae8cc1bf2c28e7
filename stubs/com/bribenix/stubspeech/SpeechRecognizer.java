package com.bribenix.stubspeech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Stand-in for the speech recognition engine behind VoiceHelper (its SDK is not served). While
 * started it records the microphone (AudioRecord) as 16 kHz mono 16-bit PCM into the "outfile"
 * parameter; when stopped it hands back, as the recognised text, the text given for the utterance
 * with say(), and nothing else.
 */
public class SpeechRecognizer {

    public interface Listener {
        void onReady();

        void onBegin();

        void onVolume(int volume);

        void onStopped();

        void onFinal(String text);

        void onNoSpeech();
    }

    private static final int SAMPLE_RATE = 16000;
    private static String utterance;

    private final Listener listener;
    private Thread recording;
    private volatile boolean running;

    public SpeechRecognizer(Listener listener) {
        this.listener = listener;
    }

    /**
     * What the user says into the microphone during the next recognition.
     */
    public static synchronized void say(String text) {
        utterance = text;
    }

    private static synchronized String takeUtterance() {
        String text = utterance;
        utterance = null;
        return text;
    }

    public void start(Map<String, Object> params) {
        cancel();
        final String outfile = (String) params.get("outfile");
        running = true;
        listener.onReady();
        recording = new Thread(() -> record(outfile), "speech-recording");
        recording.start();
        listener.onBegin();
    }

    /**
     * Ends the utterance: the recording stops and the text is handed back.
     */
    public void stop() {
        if (!endRecording()) {
            return;
        }
        listener.onStopped();
        String text = takeUtterance();
        if (text == null || text.isEmpty()) {
            listener.onNoSpeech();
        } else {
            listener.onFinal(text);
        }
    }

    public void cancel() {
        endRecording();
    }

    private boolean endRecording() {
        if (recording == null) {
            return false;
        }
        running = false;
        try {
            recording.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recording = null;
        return true;
    }

    // Reads the microphone at its rate on the system clock (a tenth of a second at a time) until
    // stopped, and up to the moment it is stopped.
    private void record(String outfile) {
        int size = SAMPLE_RATE / 10 * 2;
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(size, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        long begin = SystemClock.uptimeMillis();
        long total = 0;
        byte[] buffer = new byte[size];
        try (OutputStream out = new FileOutputStream(outfile)) {
            audioRecord.startRecording();
            while (true) {
                long due = (SystemClock.uptimeMillis() - begin) * SAMPLE_RATE * 2 / 1000;
                if (total >= due) {
                    if (!running) {
                        break;
                    }
                    Thread.sleep(20);
                    continue;
                }
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
                total += read;
                long sum = 0;
                for (int i = 0; i + 1 < read; i += 2) {
                    sum += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                }
                listener.onVolume((int) (sum * 200 / Math.max(1, read) / Short.MAX_VALUE));
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }
}
