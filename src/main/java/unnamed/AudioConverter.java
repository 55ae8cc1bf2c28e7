package unnamed;

import org.bytedeco.javacpp.Loader;

/**
 * Converts a recording (raw PCM) to the AMR-NB file of a voice message with OpenCORE's AMR-NB
 * encoder (the one Android's media framework came with), run by the ffmpeg program of the served
 * org.bytedeco:ffmpeg package.
 */
public class AudioConverter {

    public static boolean pcmToAmr(String pcmPath, String amrPath, int sampleRate, int channels, int bitsPerSample) {
        try {
            Process ffmpeg = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-y", "-v", "error",
                    "-f", "s" + bitsPerSample + "le", "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channels),
                    "-i", pcmPath, "-ar", "8000", "-ac", "1", "-c:a", "libopencore_amrnb", amrPath).inheritIO().start();
            return ffmpeg.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
