/*
 * Stores values in an Android Parcel as keyed sections, each headed by a byte-size int and a key
 * int. beginSection writes a placeholder header, and endSection patches the size once the payload
 * is written. seekKey walks headers from position up to endPosition, jumping by each size.
 * createChild makes a reader bounded to the section just found, sharing the reflection caches.
 * Plain values are written and read directly at the parcel's current position, so reads must
 * follow the write order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class TaggedParcel extends ParcelCodec {

    public TaggedParcel(Parcel parcel) {
        // Covers the parcel from its current data position to its data size, with fresh caches and
        // no indent.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ReflectCache<String, Method>(), new ReflectCache<String, Method>(), new ReflectCache<String, Class>());
    }

    public TaggedParcel(Parcel parcel, int start, int end, String indent, ReflectCache<String, Method> readMethodCache,
                        ReflectCache<String, Method> writeMethodCache, ReflectCache<String, Class> classCache) {
        super(readMethodCache, writeMethodCache, classCache);
        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.position = startPosition;
        this.indent = indent;
    }

    /**
     * startPosition and endPosition bound the headers this instance may scan.
     */
    public final int startPosition;
    public final int endPosition;
    public final Parcel parcel;
    /**
     * Maps each section key to the parcel offset of its size slot, for endSection to patch.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public int sectionKey = -1;
    /**
     * Offset of the next unread header; after a seek it is the end of the matched section.
     */
    public int position = 0;
    /**
     * Key of the last header read; -1 before any seek.
     */
    public int currentKey = -1;
    public final String indent;

    @Override
    public ParcelCodec createChild() {
        // Before any seek the child inherits this end; afterwards it stops at the matched
        // section's end, just past its payload.
        return new TaggedParcel(parcel, parcel.dataPosition(), position == startPosition ? endPosition : position,
                indent + "  ", readMethodCache, writeMethodCache, classCache);
    }

    @Override
    public boolean seekKey(int key) {
        while (position < endPosition) {
            if (currentKey == key) {
                return true;
            } else if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            } else {
                parcel.setDataPosition(position);
                // Reads the header at position and skips the whole section, header included,
                // without reading its payload.
                int size = parcel.readInt();
                currentKey = parcel.readInt();
                position += size;
            }
        }

        return currentKey == key;
    }

    @Override
    public void beginSection(int key) {
        // Any open section is closed first, so sections never nest within one writer.
        endSection();
        sectionKey = key;
        offsets.put(key, parcel.dataPosition());
        writeInt(0);
        writeInt(key);
    }

    @Override
    public void writeInt(int n) {
        parcel.writeInt(n);
    }

    @Override
    public void writeString(String n) {
        parcel.writeString(n);
    }

    @Override
    public void endSection() {
        int key = sectionKey;
        if (key >= 0) {
            int offset = offsets.get(key);
            int end = parcel.dataPosition();
            parcel.setDataPosition(offset);
            // Size counts the header too: a header at offset 100 with one int payload ends at 112,
            // giving 12.
            parcel.writeInt(end - offset);
            parcel.setDataPosition(end);
        }
    }

    @Override
    public void writeByteArray(byte[] value) {
        if (value != null) {
            // Writes its own length before the parcel's array, so -1 can mark null; readByteArray
            // reads it back the same way.
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    @Override
    public void writeBoolean(boolean b) {
        parcel.writeInt(b ? 1 : 0);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero int reads as true, matching the 1 or 0 written by writeBoolean.
        return parcel.readInt() != 0;
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public byte[] readByteArray() {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        } else {
            byte[] bytes = new byte[size];
            parcel.readByteArray(bytes);

            return bytes;
        }
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(TaggedParcel.class.getClassLoader());
    }

}
