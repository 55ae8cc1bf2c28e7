/*
 * Declares a buffered reading contract that joins Source and ReadableByteChannel and exposes its
 * read-ahead buffer as an okio Buffer. Callers read fixed-width numbers, strings, byte arrays and
 * ByteStrings from it, search it with indexOf, and control buffering with require, request and
 * skip, all declared to throw IOException.
 */
package unnamed;

import java.io.IOException;
import okio.Buffer;
import okio.ByteString;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A source that reads ahead and keeps a buffer of its contents.
 */
public interface BufferedByteSource extends Source, ReadableByteChannel {
    Buffer getBuffer();

    boolean exhausted() throws IOException;

    void require(long byteCount) throws IOException;

    byte readByte() throws IOException;

    short readShort() throws IOException;

    short readShortLe() throws IOException;

    int readInt() throws IOException;

    int readIntLe() throws IOException;

    long readLongLe() throws IOException;

    String readString(Charset charset) throws IOException;

    ByteString readByteString(long byteCount) throws IOException;

    long indexOf(byte b) throws IOException;

    boolean rangeEquals(long offset, ByteString bytes) throws IOException;

    /**
     * The pattern here is a Sink, while rangeEquals takes a ByteString.
     */
    long indexOfByteString(Sink bytes) throws IOException;

    InputStream inputStream();

    byte[] readAllByteArray() throws IOException;

    byte[] readByteArray(long byteCount) throws IOException;

    void readFully(byte[] sink) throws IOException;

    void skip(long byteCount) throws IOException;

    boolean request(long byteCount) throws IOException;

    String readUtf8(long byteCount) throws IOException;

    String readUtf8Line() throws IOException;
}
