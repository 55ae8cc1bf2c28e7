/*
 * Builds the bytes of a JVM class file. setHeader and the add methods fill a constant pool with no
 * duplicates, fields and methods hang off two linked lists, and toBytes assembles everything. Each
 * add method probes a chained hash table of ConstantItem entries with a scratch key. On a miss it
 * appends the entry's bytes to constantPool, numbers it from nextSymbolIndex and inserts it, so
 * equal constants share one index. Dependencies are added before the referring entry's bytes,
 * keeping pool byte order in step with index order. Call toBytes last, since it reads the pool
 * count and bytes.
 */
package unnamed;

/**
 * 维护类常量
 */
public class ClassFileWriter {


    /**
     * Written as one u4, so the high 16 bits become minor_version and the low 16 bits
     * major_version; 52 gives minor 0, major 52.
     */
    public int version;

    public int accessFlags;

    public int nameIndex;

    /**
     * Zero when setHeader gets a null super name, which the class file format reads as no
     * superclass.
     */
    public int superIndex;


    /**
     * interfaceCount and interfaceIndexes stay 0 and null unless setHeader gets a non-empty
     * interface array.
     */
    public int interfaceCount;

    public int[] interfaceIndexes;

    // 字段方法集合
    public MemberInfo firstField, lastField;

    /**
     * Methods form a singly linked list through next, walked from firstMethod twice by toBytes,
     * once to size and once to write.
     */
    public CodeWriter firstMethod, lastMethod;

    // 对象序号
    public int nextSymbolIndex = 1;

    // 类常量池
    public final CodeBuffer constantPool = new CodeBuffer();
    // hash表
    public ConstantItem[] symbolTable = new ConstantItem[256];
    // hash表的阈值 当大于0.75时，需要rehash一次
    public int symbolThreshold = (int) (symbolTable.length * 0.75);
    /**
     * There are three scratch keys so nested adds don't overwrite a caller's key. addFieldSymbol
     * holds tempTypeKey while addClassSymbol and addNameTypeSymbol reuse tempNameKey and
     * addUtf8Symbol reuses tempKey. Each caller builds its entry from its own key only after those
     * calls return.
     */
    public final ConstantItem tempKey = new ConstantItem();
    public final ConstantItem tempNameKey = new ConstantItem();
    public final ConstantItem tempTypeKey = new ConstantItem();

    public ClassFileWriter() {
        this(0);
    }

    public ClassFileWriter(int flags) {
    }

    /**
     * Adds the class names as CONSTANT_Class entries. With null or empty interfaces, the interface
     * fields keep their previous values.
     */
    public void setHeader(final int v, int access, String name, String superName, String[] interfaces) {
        version = v;
        accessFlags = access;
        nameIndex = addClassSymbol(name).index;
        superIndex = superName == null ? 0 : addClassSymbol(superName).index;

        if (interfaces != null && interfaces.length > 0) {
            interfaceCount = interfaces.length;
            interfaceIndexes = new int[interfaceCount];
            for (int i = 0; i < interfaceCount; i++) {
                interfaceIndexes[i] = addClassSymbol(interfaces[i]).index;
            }
        }
    }

    // 字符串常量 格式如下所示
    /*
     *
     * CONSTANT_String_info {
     *         u1 tag;
     *         u2 string_index;
     *     }
     */
    public final ConstantItem addNameSymbol(String name) {
        // Tag 8 is CONSTANT_String, keyed on the text alone.
        tempNameKey.set(8, name, null, null);

        // 查询是否已经有了(跟hashcode取余数上)
        ConstantItem e = findSymbol(tempNameKey);

        // 若没有则把name放入常量池
        if (e == null) {
            // getUTF8 => string_index
            constantPool.putByteShort(8, addUtf8Symbol(name));

            // The UTF-8 entry took its index first, so a new string with nextSymbolIndex 5 gives
            // its UTF-8 entry 5 and this string entry 6.
            e = new ConstantItem(nextSymbolIndex++, tempNameKey);
            putSymbol(e);
        }

        return e;
    }

    // UTF-8编码对象
    /**
     * CONSTANT_Utf8_info
     *
     * The CONSTANT_Utf8_info structure is used to represent constant string values. The bytes array
     * contains the bytes of the string.
     *
     * s CONSTANT_Utf8_info { u1 tag; u2 length; u1 bytes[length]; }
     *
     * @param name 字符串
     * @return 常量序号
     */
    public int addUtf8Symbol(final String name) {
        // Tag 1 entries hold the encoded bytes directly; text already added returns its existing
        // index without touching the pool.
        this.tempKey.set(1, name, null, null);
        ConstantItem entry = findSymbol(this.tempKey);
        if (entry == null) {
            this.constantPool.putByte(1);
            this.constantPool.putUtf8(name);
            entry = new ConstantItem(this.nextSymbolIndex++, this.tempKey);
            putSymbol(entry);
        }
        return entry.index;
    }

    /**
     * Grows when nextSymbolIndex, already bumped for the new entry, passes the threshold. Capacity
     * 256 becomes 513 with threshold 384, and every chain is relinked by hash modulo the new
     * length before entry goes to the head of its bucket.
     */
    public final void putSymbol(final ConstantItem entry) {
        if (this.nextSymbolIndex > this.symbolThreshold) {
            final int oldCapacity = symbolTable.length;
            final int newCapacity = oldCapacity * 2 + 1;
            final ConstantItem[] newTable = new ConstantItem[newCapacity];

            // 把原来table的元素全部转移到新table里面
            for (int i = oldCapacity - 1; i >= 0; i--) {
                ConstantItem entry1 = symbolTable[i];
                while (entry1 != null) {
                    final int index = entry1.hash % newTable.length;
                    ConstantItem next = entry1.next;
                    // Head insertion reverses each chain, which lookups do not depend on.
                    entry1.next = newTable[index];
                    newTable[index] = entry1;
                    entry1 = next;
                }
            }
            this.symbolTable = newTable;
            this.symbolThreshold = (int) (newCapacity * 0.75);
        }
        final int index = entry.hash % symbolTable.length;
        entry.next = symbolTable[index];
        symbolTable[index] = entry;
    }

    /**
     * 转变成ASM格式的字节码
     *
     * @return 字节码
     */
    public byte[] toBytes() {
        // 24 bytes cover the u4 magic and version plus eight u2 values: pool count, access, this,
        // super, and the interface, field, method and attribute counts. Each interface adds
        // another u2.
        int size = 24 + interfaceCount * 2;
        int fieldsCount = 0;

        // fields
        MemberInfo field = firstField;
        while (field != null) {
            ++fieldsCount;
            size += field.getSize();
            field = field.next;
        }

        // method
        int methodsCount = 0;
        CodeWriter method = firstMethod;
        while (method != null) {
            ++methodsCount;
            size += method.getSize();
            method = method.next;
        }

        // size(interfaceCount)+size(fields)+size(method)+size(constantPool)
        size += constantPool.length;

        // Preallocated to the summed size; the puts below follow class file order.
        final CodeBuffer clazz = new CodeBuffer(size);

        // 标识魔数CAFEBABE
        clazz.putInt(0xCAFEBABE);

        // version
        clazz.putInt(version);

        // 新的常量序号
        clazz.putShort(nextSymbolIndex);

        // 常量池
        clazz.putBytes(constantPool.data, 0, constantPool.length);

        // Clears bits 0x20000 and 0x40000, which lie above the u2 access_flags field.
        clazz.putShort(accessFlags & ~0x60000);

        //类名
        clazz.putShort(nameIndex);


        // 父类名
        clazz.putShort(superIndex);

        // With no interfaces from setHeader the count is 0 and the loop writes nothing.
        clazz.putShort(interfaceCount);
        for (int i = 0; i < interfaceCount; ++i) {
            clazz.putShort(interfaceIndexes[i]);
        }

        // fields
        clazz.putShort(fieldsCount);
        field = firstField;
        while (field != null) {
            field.write(clazz);
            field = field.next;
        }

        // methods
        clazz.putShort(methodsCount);
        method = firstMethod;
        while (method != null) {
            method.write(clazz);
            method = method.next;
        }

        // Zero class attributes, so nothing follows the methods.
        clazz.putShort(0);

        return clazz.data;
    }

    /**
     * An Integer becomes a tag 3 CONSTANT_Integer holding the value, and a String becomes a
     * CONSTANT_String. Any other type throws IllegalArgumentException.
     */
    public ConstantItem addConstant(final Object cst) {
        if (cst instanceof Integer) {
            final int val = ((Integer) cst).intValue();
            this.tempKey.setInt(val);
            ConstantItem result = findSymbol(this.tempKey);
            if (result == null) {
                this.constantPool.putByte(3);
                this.constantPool.putInt(val);
                result = new ConstantItem(this.nextSymbolIndex++, this.tempKey);
                putSymbol(result);
            }
            return result;
        } else if (cst instanceof String) {
            return addNameSymbol((String) cst);
        } else if (cst instanceof TypeInfo) {
            // A TypeInfo is re-dispatched as its internal name or descriptor string, so it ends up
            // as a string constant.
            final TypeInfo t = (TypeInfo) cst;
            // sort 10：对象类型
            return addConstant(t.sort == 10 ? t.getInternalName() : t.getDescriptor());
        } else {
            throw new IllegalArgumentException("value " + cst);
        }
    }


    public ConstantItem addClassSymbol(String className) {
        // 常量类型 7：类的全限定名
        this.tempNameKey.set(7, className, null, null);
        // 查询className存在否(跟hashcode取余数上)
        ConstantItem entry = findSymbol(this.tempNameKey);
        if (entry == null) {
            // getUTF(className)索引
            this.constantPool.putByteShort(7, addUtf8Symbol(className));
            // The argument above is evaluated before putByteShort runs, so a new UTF-8 entry is
            // appended and numbered first and this class entry takes the next index.
            entry = new ConstantItem(this.nextSymbolIndex++, this.tempNameKey);
            putSymbol(entry);
        }
        return entry;
    }

    /**
     * On a miss the class and name-and-type entries are added before the tag 9 bytes. On an empty
     * pool this gives owner UTF-8 1, class 2, name UTF-8 3, descriptor UTF-8 4, name-and-type 5,
     * field ref 6.
     */
    public ConstantItem addFieldSymbol(String className, String name, String desc) {
        // 9：字段引用 owner：类名 name 字段名+字段描述符
        this.tempTypeKey.set(9, className, name, desc);
        ConstantItem result = findSymbol(this.tempTypeKey);
        if (result == null) {
            // 类名索引
            final int owner = addClassSymbol(className).index;
            // 字段名及描述符索引
            final int nameAndType = addNameTypeSymbol(name, desc).index;
            this.constantPool.putByteShort(9, owner);
            this.constantPool.putShort(nameAndType);
            result = new ConstantItem(this.nextSymbolIndex++, this.tempTypeKey);
            putSymbol(result);
        }
        return result;
    }

    // 方法常量索引
    public ConstantItem addMethodSymbol(String className, String name, String desc, boolean isInterface) {
        // 11：接口方法引用 10：方法引用
        final int tag = isInterface ? 11 : 10;
        // Interface and class method refs differ only in tag, so the same name and descriptor
        // under both kinds yield two separate entries.
        this.tempTypeKey.set(tag, className, name, desc);
        ConstantItem result = findSymbol(this.tempTypeKey);
        if (result == null) {
            final int owner = addClassSymbol(className).index;
            // 方法名及其描述符
            final int nameAndType = addNameTypeSymbol(name, desc).index;
            // 方法名放入常量池
            this.constantPool.putByteShort(tag, owner);
            this.constantPool.putShort(nameAndType);
            result = new ConstantItem(this.nextSymbolIndex++, this.tempTypeKey);
            putSymbol(result);
        }
        return result;
    }

    // 方法名及描述符常量 放入hash表
    public ConstantItem addNameTypeSymbol(String name, String type) {
        // (desc一般是返回值和入参描述)
        this.tempNameKey.set(12, name, type, null);
        // Keyed on name and descriptor; the two UTF-8 entries are added in that order before the
        // tag 12 bytes.
        ConstantItem result = findSymbol(this.tempNameKey);
        if (result == null) {
            //名称利用utf8编码存入常量池
            int nameIndex = addUtf8Symbol(name);
            int typeIndex = addUtf8Symbol(type);
            // 名称编码索引存入常量池
            this.constantPool.putByteShort(12, nameIndex);
            this.constantPool.putShort(typeIndex);
            result = new ConstantItem(this.nextSymbolIndex++, this.tempNameKey);
            putSymbol(result);
        }
        return result;
    }

    // 用key（类名为基础）在hash表中找到中对象
    // 把key同当前的对象进行对比，若同样则表明已找到了。
    public final ConstantItem findSymbol(final ConstantItem key) {
        // The bucket is hash modulo table length. The tag is compared first, so entries of
        // different kinds with equal text stay apart.
        ConstantItem e = this.symbolTable[key.hash % this.symbolTable.length];
        while (e != null && (e.type != key.type || !key.isEqualTo(e))) {
            e = e.next;
        }
        return e;
    }
}
