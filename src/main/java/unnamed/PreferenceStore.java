/*
 * Wraps one SharedPreferences file behind a process-wide singleton that reads and writes boolean
 * and int values. init must run before any getter or setter, because only init opens the file and
 * creates the editor. getInstance alone yields a store whose fields are null. Every setter commits
 * synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static volatile PreferenceStore instance;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized(PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, String name) {
        // Replaces any existing instance, so a second init with another name redirects every
        // method, since they read the static instance rather than this.
        instance = new PreferenceStore();
        instance.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        instance.editor = instance.preferences.edit();
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return instance.preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return instance.preferences.getInt(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        instance.editor.putBoolean(key, value);
        instance.editor.commit();
    }

    public void setInt(String key, int value) {
        instance.editor.putInt(key, value);
        instance.editor.commit();
    }

}
