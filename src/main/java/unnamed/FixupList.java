package unnamed;

import com.alibaba.fastjson.asm.ByteVector;
import com.alibaba.fastjson.asm.MethodWriter;

public class FixupList {
    public int flags;
    public int position;
    public int count;
    public int[] fixups;

    /**
     * Writes a two-byte branch offset. While the target is unknown (flag bit 2 clear), it records
     * the opcode position and the slot position and writes -1 until patch fills it in.
     */
    public void resolve(MethodWriter writer, ByteVector buffer, int opcodePos) {
        // bit 2 set: position already known
        if ((this.flags & 2) == 0) {
            // fixup indices
            addFixup(opcodePos, buffer.length);
            // u2 branch target position
            // placeholder until patched
            buffer.putShort(-1);
        } else {
            // Branching backward to fixed location.
            buffer.putShort(this.position - opcodePos);
        }
    }

    /**
     * Entries are stored in pairs (opcode position, slot position), and the array grows by 6 ints,
     * which is three pairs.
     */
    public final void addFixup(int idx1, int idx2) {
        if (fixups == null) {
            fixups = new int[6];
        }
        if (count >= fixups.length) {
            int[] newFixups = new int[fixups.length + 6];
            System.arraycopy(fixups, 0, newFixups, 0, fixups.length);
            fixups = newFixups;
        }
        fixups[count++] = idx1;
        fixups[count++] = idx2;
    }


    // Patch all fixups to the given position
    // and remember it as the current position
    public void patch(MethodWriter writer, int currentIdx, byte[] buffer) {
        flags |= 2;
        this.position = currentIdx;
        for (int i = 0; i < this.count; i++) {
            int fixupIdx1 = this.fixups[i++];
            int fixupIdx2 = this.fixups[i];
            // The offset is relative to the branch opcode and stored big-endian in the two-byte
            // slot, e.g. an offset of 300 is written as 0x01 0x2C.
            int off = currentIdx - fixupIdx1;
            buffer[fixupIdx2] = (byte) (off >>> 8);
            buffer[fixupIdx2 + 1] = (byte) off;
        }
    }


}
