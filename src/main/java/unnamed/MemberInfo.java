/*
 * Holds one field entry for a class file writer. Construction appends it to the writer's linked
 * list and interns its name and descriptor; write emits the entry.
 */
package unnamed;

/**
 * IR 表示一个 field 或 method
 */
public final class MemberInfo {

    public final int accessFlags;
    public MemberInfo next;

    public final int nameIndex, descriptorIndex;

    public MemberInfo(final ClassFileWriter cfw, final int accessFlags, final String name, final String desc) {
        if (cfw.firstField == null) {
            cfw.firstField = this;
        } else {
            cfw.lastField.next = this;
        }
        cfw.lastField = this;
        this.accessFlags = accessFlags;
        nameIndex = cfw.addUtf8Symbol(name);
        descriptorIndex = cfw.addUtf8Symbol(desc);
    }

    public void write(final CodeBuffer cb) {

        // drop the bits that are not written to the class file
        cb.putShort(accessFlags & ~0x60000);
        cb.putShort(nameIndex);
        cb.putShort(descriptorIndex);
        cb.putShort(0);
    }

    public int getSize() {

        // Matches the four two-byte values that write emits.
        return 8;
    }

    public void reset() {

    }
}
