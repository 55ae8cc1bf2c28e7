/*
 * Copies a readable channel into a file channel, forces the written data to storage, and closes
 * both channels in finally whether or not the copy succeeded.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class FileCopyUtil {

    @SuppressLint("LambdaLast")
	public static void copyChannel(ReadableByteChannel source, FileChannel dest) throws IOException {
		try {
            // API 23 and below copy through streams in 4 KB chunks, stopping at the first read
            // that returns 0 or -1; newer versions use transferFrom starting at file position 0.
            if (Build.VERSION.SDK_INT <= 23) {
                InputStream is = Channels.newInputStream(source);
                OutputStream os = Channels.newOutputStream(dest);
                byte[] buffer = new byte[4096];
                int cnt;
                while ((cnt = is.read(buffer)) > 0) {
                    os.write(buffer, 0, cnt);
                }
            } else {
                dest.transferFrom(source, 0, Long.MAX_VALUE);
            }
            // force(false) flushes file content but not file metadata.
            dest.force(false);
		} finally {
            source.close();
            dest.close();
		}
    }
}
