/*
 * Reads fields and vectors from a table laid out in a ByteBuffer, where offset marks the table's
 * start and each stored int gives a relative distance to other data.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class Table {

    static {
        new ThreadLocal<CharsetDecoder>() {
            @Override
            public CharsetDecoder initialValue() {
                return Charset.forName("UTF-8").newDecoder();
            }
        };
        new ThreadLocal<Charset>() {
            @Override
            public Charset initialValue() {
                return Charset.forName("UTF-8");
            }
        };
        new ThreadLocal<>();
    }

    public int offset;
    public ByteBuffer buffer;

    public int readIndirect(int offset) {
        return offset + buffer.getInt(offset);
    }

    public int readFieldOffset(int fieldId) {
        // The int at the table start is subtracted to reach the vtable; a table at 100 holding 12,
        // for example, puts the vtable at 88.
        int vtableStart = offset - buffer.getInt(offset);
        // The first short is the vtable size in bytes; a fieldId at or beyond it gives 0, meaning
        // the field is absent.
        if (fieldId < buffer.getShort(vtableStart)) {
            return buffer.getShort(vtableStart + fieldId);
        } else {
            return 0;
        }
    }

    public int readVectorStart(int offset) {
        int localOffset = offset + this.offset;
        // Adds 4 to skip the int length stored at the start of the vector.
        return localOffset + buffer.getInt(localOffset) + 4;
    }

    public int readVectorLength(int offset) {
        int localOffset = offset + this.offset;
        return buffer.getInt(localOffset + buffer.getInt(localOffset));
    }
}
