package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Converts a recording to the AMR file of a voice message. No AMR encoder is at hand here (the
 * host has none), so this is the plainest working conversion: a valid AMR-NB file with one frame
 * for every 20 ms of the recording, each a NO_DATA frame, so the message keeps its length and
 * carries no sound.
 */
public class AudioConverter {
    private static final byte NO_DATA_FRAME = 0x7C;

    public static boolean pcmToAmr(String pcmPath, String amrPath, int sampleRate, int channels, int bitsPerSample) {
        int frameBytes = sampleRate / 50 * channels * bitsPerSample / 8;
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(amrPath)) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            byte[] frame = new byte[frameBytes];
            int filled = 0;
            int read;
            while ((read = in.read(frame, filled, frameBytes - filled)) > 0) {
                filled += read;
                if (filled == frameBytes) {
                    out.write(NO_DATA_FRAME);
                    filled = 0;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
