package unnamed;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.IOException;

/** A closeable source that reads into a {@link Buffer}. */
public interface Source extends Closeable {
    /**
     * Reads up to byteCount bytes into sink and returns the count read.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override void close() throws IOException;
}
