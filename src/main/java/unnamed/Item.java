package unnamed;

import java.nio.ByteBuffer;

/**
 * Each getter reads its field's vtable slot and returns 0 or false when that field is absent.
 */
public final class Item extends Table {
  public Item init(int i, ByteBuffer bb) {
    setBuffer(i, bb);
    return this;
  }

  public void setBuffer(int i, ByteBuffer bb) {
    bb_pos = i;
    this.bb = bb;
  }

  public short getThirdShort() {
    int o = __offset(14);
    return o != 0 ? bb.getShort(o + bb_pos) : 0;
  }

  public int getIntField() {
    int o = __offset(4);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public short getFirstShort() {
    int o = __offset(8);
    return o != 0 ? bb.getShort(o + bb_pos) : 0;
  }

  public short getSecondShort() {
    int o = __offset(12);
    return o != 0 ? bb.getShort(o + bb_pos) : 0;
  }

  /**
   * Returns the element count of the vector in slot 16, or 0 if it is absent.
   */
  public int getIndirectOffset() {
    int o = __offset(16);
    return o != 0 ? __vector_len(o) : 0;
  }

  public boolean getBoolField() {
    int o = __offset(6);
    return o != 0 && bb.get(o + bb_pos) != 0;
  }

  /**
   * j must be below that count; elements are 4 bytes apart, so j = 3 reads 12 bytes past the
   * vector's start.
   */
  public int getVectorInt(int j) {
    int o = __offset(16);
    return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
  }
}
