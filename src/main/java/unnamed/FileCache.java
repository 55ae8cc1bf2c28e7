/*
 * Contract for finding a locally cached file by key, with a per-key FileCheck hook and a factory.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import java.io.File;

public interface FileCache {

    //通过key查找本地缓存的文件
    File getFile(Key key);
    void setListener(Key key,FileCheck fileCheck);
    interface Factory{
        FileCache create();
    }

    interface FileCheck{
        boolean accept(File file);
    }
}
