/*
 * Maps JSON values to constants of one enum type. The constructor hashes each constant's name, or
 * its non-empty annotation name, both as written and with A to Z lowered, and adds any annotation
 * alternate names. It then sorts the keys and lines up a parallel array of constants for binary
 * search. deserialize reads the current lexer token: an integer picks a constant by ordinal, a
 * string is hashed the same two ways and looked up, a null token gives null, and anything else is
 * parsed and rejected.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EnumDeserializer implements JsonDeserializer {


    public final Class<?> enumClass;
    public final Enum[] enumConstants;
    public final Enum[] sortedEnums;
    /**
     * Sorted ascending; sortedEnums[i] is the constant for hashKeys[i].
     */
    public long[] hashKeys;

    public EnumDeserializer(Class<?> clazz) {
        this.enumClass = clazz;
        enumConstants = (Enum[]) clazz.getEnumConstants();
        Map<Long, Enum> map = new HashMap<>();

        for (int i = 0; i < enumConstants.length; ++i) {
            Enum e = enumConstants[i];
            String name = e.name();

            JsonFieldAnnotation annotation = null;
            try {
                // Enum constants are public fields named after the constant, so this finds the
                // annotation; any failure leaves the Java name in use.
                Field field = clazz.getField(name);
                annotation = field.getAnnotation(JsonFieldAnnotation.class);
                if (annotation != null) {
                    String annotationName = annotation.name();
                    if (annotationName != null && annotationName.length() > 0) {
                        name = annotationName;
                    }
                }
            } catch (Exception ex) {
                // skip
            }

            // FNV-1a 64位哈希
            long hash = -3750763034362895579L;
            long hash2 = -3750763034362895579L;
            for (int j = 0; j < name.length(); ++j) {
                final char c = name.charAt(j);
                hash ^= c;
                // Only ASCII capitals are lowered, by adding 32: for a constant Red, hash covers
                // Red and hash2 covers red.
                if (c >= 'A' && c <= 'Z') {
                    // to lower
                    final char c1 = (char) (c + 32);
                    hash2 ^= c1;
                } else {
                    hash2 ^= c;
                }
                hash *= 1099511628211L;
                hash2 *= 1099511628211L;
            }

            // When two names give the same key, the later constant replaces the earlier one in the
            // map.
            map.put(hash, e);
            if (hash != hash2) {
                map.put(hash2, e);
            }

            // Alternate names are hashed as written only, and skipped when they equal this
            // constant's own keys.
            if (annotation != null) {
                String[] alternateNames = annotation.alternateNames();
                for (String alterName : alternateNames) {
                    long hash_alter = -3750763034362895579L;
                    for (int j = 0; j < alterName.length(); ++j) {
                        char c = alterName.charAt(j);
                        hash_alter ^= c;
                        hash_alter *= 1099511628211L;
                    }
                    if (hash_alter != hash && hash_alter != hash2) {
                        map.put(hash_alter, e);
                    }
                }
            }

        }

        hashKeys = new long[map.size()];

        {
            int k = 0;
            for (Long key : map.keySet()) {
                hashKeys[k++] = key;
            }
        }

        // binarySearch in findByHash needs sorted keys; the loop below fills sortedEnums in the
        // same order.
        Arrays.sort(hashKeys);
        sortedEnums = new Enum[hashKeys.length];
        for (int i = 0; i < sortedEnums.length; ++i) {
            sortedEnums[i] = map.get(hashKeys[i]);
        }
    }

    public Enum findByHash(long hash) {
        if (sortedEnums == null) {
            return null;
        }
        // A negative result means the hash is absent.
        int index = Arrays.binarySearch(hashKeys, hash);
        if (index < 0) {
            return null;
        }
        return sortedEnums[index];
    }

    public Enum<?> findByOrdinal(int ordinal) {
        // No range check here, so an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        return enumConstants[ordinal];
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T deserialize(final DefaultJsonParser parser, final Type type, final Object fieldName) {
        try {
            final JsonLexer lexer = parser.lexer;
            final int token = lexer.token();
            // 2：整数
            if (token == 2) {
                // Advances past the number before checking it, then rejects values outside 0 to
                // length-1, such as 3 for a three-constant enum.
                int intValue = lexer.intValue();
                // 16：逗号
                lexer.nextToken(16);
                if (intValue < 0 || intValue >= this.enumConstants.length) {
                    throw new JsonException("parse enum " + this.enumClass.getName() + " error, value : " + intValue);
                }

                return (T) enumConstants[intValue];
            }

            // 4：字符串
            if (token == 4) {
                String name = lexer.stringVal();
                lexer.nextToken(16);

                // An empty string maps to null rather than an error.
                if (name.length() == 0) {
                    return null;
                }

                // parse long hash code;

                long ENUM_FNV1A_64_MAGIC_HASHCODE = -3750763034362895579L;
                long ENUM_FNV1A_64_MAGIC_PRIME = 1099511628211L;

                long hash = ENUM_FNV1A_64_MAGIC_HASHCODE;
                long hash2 = ENUM_FNV1A_64_MAGIC_HASHCODE;

                for (int i = 0; i < name.length(); ++i) {
                    final char c = name.charAt(i);
                    hash ^= c;
                    if (c >= 'A' && c <= 'Z') {
                        // to lower
                        hash2 ^= (char) (c + 32);
                    } else {
                        hash2 ^= c;
                    }
                    hash *= ENUM_FNV1A_64_MAGIC_PRIME;
                    hash2 *= ENUM_FNV1A_64_MAGIC_PRIME;
                }

                // Tries the exact form first, then the lowercased one. Input RED misses on hash,
                // but its hash2 equals the red key stored for Red.
                Enum e = findByHash(hash);
                if (e == null && hash != hash2) {
                    e = findByHash(hash2);
                }

                // Without ErrorOnEnumNotMatch an unknown name yields null.
                if ((e == null) && lexer.isEnabled(JsonFeature.ErrorOnEnumNotMatch)) {
                    throw new JsonException("not match enum value, " + this.enumClass.getName() + " : " + name);
                }
                return (T) e;
            }

            // 8：null
            if (token == 8) {
                lexer.nextToken(16);
                return null;
            }

            // The value is parsed only to put it in the error message.
            Object value = parser.parse();
            throw new JsonException("parse enum " + this.enumClass.getName() + " error, value : " + value);
        } catch (Exception e) {
            // A JsonException passes through unchanged; any other exception is wrapped with its
            // message and cause.
            if (e instanceof JsonException) {
                throw (JsonException) e;
            }

            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public int getFastMatchToken() {
        // Matches the integer-token branch of deserialize.
        return 2;
    }

}
