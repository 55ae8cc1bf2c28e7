package unnamed;

import android.content.Context;

import com.bribenix.BribenixApp;

import java.io.File;

/**
 * Where voice commands keep their recordings: one directory per account.
 */
public class VoiceFileUtils {
    /**
     * The voice message being made from the last recording, until it is sent or dropped.
     */
    public static String pendingRecord;

    public static String getRecordDir(Context context, String token) {
        return new File(context.getFilesDir(), "voice_" + token).getPath() + "/";
    }

    /**
     * The voice message made from the current recording: its PCM file's name with ".amr".
     */
    public static String getAmrPath(Context context, String token) {
        String pcm = new File(BribenixApp.getInstance().voiceRecordPcmPath).getName();
        pendingRecord = getRecordDir(context, token) + pcm.replace(".pcm", ".amr");
        return pendingRecord;
    }
}
