/*
 * Reads a table from a little-endian buffer without copying it: getRootAs or wrap binds an offset
 * and buffer, and the accessors then read field 4 as an int count and field 6 as a vector of Item
 * references, so wrap must come first.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final public class Frame extends Table {
    public static Frame getRootAs (final ByteBuffer bb) {
        return getRootAs(bb, new Frame());
    }

    public void init (final int offset, final ByteBuffer bb) {
        this.offset = offset;
        this.buffer = bb;
    }

    // The root table offset is stored as a little-endian int at the buffer's current position.
    public static Frame getRootAs (final ByteBuffer bb, final Frame obj) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The stored int is relative to the position, so adding the position gives an absolute
        // offset.
        return (obj.wrap(bb.getInt(bb.position()) + bb.position(), bb));
    }

    public int getCount () {
        final int o = readFieldOffset(4);
        // A zero field offset means the field is absent, so the default 0 is returned.
        return o != 0 ? buffer.getInt(o + offset) : 0;
    }

    public Frame wrap (final int offset, final ByteBuffer bb) {
        init(offset, bb);
        return this;
    }

    public Item getItem (Item obj, final int j) {
        final int o = readFieldOffset(6);
        if (o != 0) {
            // Elements are 4-byte offsets: j = 2 reads at vector start + 8 and follows that offset
            // to the Item.
            obj.init(readIndirect(readVectorStart(o) + j * 4), buffer);
        } else {
            // Without the vector field there is no Item to bind, so null replaces the passed
            // object.
            obj = null;
        }
        return obj;
    }

    public int getSize () {
        final int o = readFieldOffset(6);
        return o != 0 ? readVectorLength(o) : 0;
    }
}
