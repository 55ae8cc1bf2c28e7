/*
 * Reads fields of a flat table at offset within buffer, one getter per field slot; a zero offset
 * from readFieldOffset means the field is absent, giving 0 or false.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class Item extends Table {
  public Item init(int i, ByteBuffer bb) {
    setBuffer(i, bb);
    return this;
  }

  public void setBuffer(int i, ByteBuffer bb) {
    offset = i;
    this.buffer = bb;
  }

  public short getThirdShort() {
    int o = readFieldOffset(14);
    return o != 0 ? buffer.getShort(o + offset) : 0;
  }

  public int getIntField() {
    int o = readFieldOffset(4);
    return o != 0 ? buffer.getInt(o + offset) : 0;
  }

  public short getFirstShort() {
    int o = readFieldOffset(8);
    return o != 0 ? buffer.getShort(o + offset) : 0;
  }

  public short getSecondShort() {
    int o = readFieldOffset(12);
    return o != 0 ? buffer.getShort(o + offset) : 0;
  }

  public int getIndirectOffset() {
    int o = readFieldOffset(16);
    return o != 0 ? readVectorLength(o) : 0;
  }

  public boolean getBoolField() {
    int o = readFieldOffset(6);
    return o != 0 && buffer.get(o + offset) != 0;
  }

  /**
   * Slot 16 holds a vector of ints: element j lies j * 4 bytes past its start, so j = 3 reads at
   * start + 12; getIndirectOffset returns that vector's length.
   */
  public int getVectorInt(int j) {
    int o = readFieldOffset(16);
    return o != 0 ? buffer.getInt(readVectorStart(o) + j * 4) : 0;
  }
}
