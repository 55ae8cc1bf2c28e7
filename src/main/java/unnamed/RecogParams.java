/*
 * Holds settings for a speech-recognition request: three key lists filled in the constructor, a
 * temporary directory, and a paramsType that picks a preset. buildParams starts a map and lets
 * fillParams add the preset's pid and vad settings, then sets audio-data delivery and the output
 * file path.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bribenix.BribenixApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 语音识别 参数
 */
public class RecogParams {

    public ArrayList<String> inputKeys = new ArrayList<>();
    public ArrayList<String> vadKeys = new ArrayList<>();
    public ArrayList<String> audioKeys = new ArrayList<String>();

    public String tempDir;

    /**
     * The default 3 selects pid 15362 with vad set to touch.
     */
    public int paramsType = 3;

    public RecogParams() {
        super();
        String[] tmp = new String[]{"vad", "infile"};
        inputKeys.addAll(Arrays.asList(tmp));
        tmp = new String[]{"pid", "vad.endpoint-timeout"};

        vadKeys.addAll(Arrays.asList(tmp));
        tmp = new String[]{"accept-audio-data", "accept-audio-volume"};
        audioKeys.addAll(Arrays.asList(tmp));

        tmp = new String[]{"_language", "_model"};
        inputKeys.addAll(Arrays.asList(tmp));
        tmp = new String[]{"prop"};
        vadKeys.addAll(Arrays.asList(tmp));
        tmp = new String[]{"disable-punctuation"}; // disable punctuation
        audioKeys.addAll(Arrays.asList(tmp));
    }

    /**
     * Tries a folder under the external storage root, falls back to the app's own external files
     * folder of the same name, and throws RuntimeException if neither can be created.
     */
    public void prepareTempDir(Context ctx) {
        tempDir = Environment.getExternalStorageDirectory().toString() + "/baiduASR";
        if (!FileUtil.makeDir(tempDir)) {
            tempDir = ctx.getExternalFilesDir("baiduASR").getAbsolutePath();
            if (!FileUtil.makeDir(tempDir)) {
                throw new RuntimeException("创建临时目录失败 :" + tempDir);
            }
        }
    }

    /**
     * fillParams runs first, so the two puts after it win if a branch ever sets the same keys;
     * outfile carries the path of the voice recording's PCM file.
     */
    public Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        fillParams(params, paramsType);
        params.put("accept-audio-data", true);
        params.put("outfile", BribenixApp.getInstance().voiceRecordPcmPath);
        return params;
    }


    /**
     * Odd types set vad to touch, and even types set an endpoint timeout in milliseconds instead,
     * 3000 or 800. Types outside 1 to 6 add nothing, leaving only the keys buildParams puts.
     */
    public final void fillParams(Map<String, Object> params, int type) {
        Log.d("CommonRecogParams", "parseParamArr: paramsType = " + type);
        switch (type) {
            case 1:
                params.put("pid", 1536);
                params.put("vad", "touch");
                break;
            case 2:
                params.put("pid", 1536);
                params.put("vad.endpoint-timeout", 3000);
                break;
            case 3:
                params.put("pid", 15362);
                params.put("vad", "touch");
                break;
            case 4:
                params.put("pid", 15362);
                params.put("vad.endpoint-timeout", 800);
                break;
            case 5:
                params.put("pid", 15372);
                params.put("vad", "touch");
                break;
            case 6:
                params.put("pid", 15372);
                params.put("vad.endpoint-timeout", 3000);
                break;
            default:
                break;
        }
    }
}
