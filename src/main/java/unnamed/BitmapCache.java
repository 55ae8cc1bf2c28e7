package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images of the gallery, kept by file key in a few slots (one per decode size) that each
 * hold the most recently used images up to a byte budget.
 */
public class BitmapCache {
    private static BitmapCache instance;

    private final LruCache<String, Bitmap>[] slots = new LruCache[3];

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private BitmapCache() {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
    }

    public Bitmap get(int slot, String key) {
        return slots[slot].get(key);
    }

    public void put(int slot, String key, Bitmap bitmap) {
        slots[slot].put(key, bitmap);
    }
}
