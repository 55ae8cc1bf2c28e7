package unnamed;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * Files that a camera or cropper writes a photo into for the app.
 */
public class PhotoFileUtil {

    /**
     * A file named name + ".jpg" in the app's own pictures folder on external storage (the app's
     * private files folder when there is none), which the app's FileProvider shares. An existing
     * file of that name is replaced.
     */
    public static File createFile(Activity activity, String name) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        return file;
    }
}
