/*
 * Converts BigDecimal values to and from JSON text for fastjson. write picks plain or exponent
 * text, quotes whole numbers outside the JavaScript safe range when BrowserCompatible is on, and
 * can append one extra character when class names are written. deserialze delegates to
 * parseBigDecimal, which reads number tokens straight from the lexer and otherwise parses a
 * general value and casts it. Any failure during reading is rethrown as a JSONException that
 * carries the field name.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;

public class BigDecimalCodec implements ObjectSerializer, ObjectDeserializer {
    // bounds of the integer range that JavaScript represents exactly
    public static final BigDecimal MIN_SAFE = BigDecimal.valueOf(-9007199254740991L);
    public static final BigDecimal MAX_SAFE = BigDecimal.valueOf(9007199254740991L);
    public static final BigDecimalCodec INSTANCE = new BigDecimalCodec();

    public BigDecimalCodec() {
    }

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.out;
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullNumberAsZero);
        } else {
            BigDecimal val = (BigDecimal) object;
            int scale = val.scale();
            String outText;
            // Plain text is used only for scales from -100 to 99, because toPlainString on an
            // extreme scale expands into that many digits. For example, new BigDecimal("1E+5") has
            // scale -5 and is written as 100000 with the feature on, or as 1E+5 without it.
            if (out.isEnabled(SerializerFeature.WriteBigDecimalAsPlain) && scale >= -100 && scale < 100) {
                outText = val.toPlainString();
            } else {
                outText = val.toString();
            }

            // A value is quoted only when all of these hold: it is whole (scale 0), its text has
            // at least 16 characters, BrowserCompatible is on in this call or in the writer, and
            // it lies outside MIN_SAFE..MAX_SAFE. The length test filters cheaply, so
            // 9007199254740992 (16 digits) is quoted while 12345 never reaches the comparisons.
            if (scale == 0 && outText.length() >= 16 && (SerializerFeature.isEnabled(features, SerializerFeature.BrowserCompatible) || out.isEnabled(SerializerFeature.BrowserCompatible)) && (val.compareTo(MIN_SAFE) < 0 || val.compareTo(MAX_SAFE) > 0)) {
                out.writeString(outText);
            } else {
                out.write(outText);
                // With WriteClassName on and a declared type other than BigDecimal, a whole-number
                // value is followed by the character with code 46.
                if (out.isEnabled(SerializerFeature.WriteClassName) && fieldType != BigDecimal.class && val.scale() == 0) {
                    out.write(46);
                }

            }
        }
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        try {
            T value = BigDecimalCodec.parseBigDecimal(parser);
            return value;
        } catch (Exception ex) {
            throw new JSONException("parseDecimal error, field : " + fieldName, ex);
        }
    }

    /**
     * Tokens 2 and 3 both take the lexer's decimal value and advance with nextToken(16). Any other
     * token is parsed as a general value and cast with TypeUtils.castToBigDecimal, so a JSON null
     * yields null.
     */
    public static <T> T parseBigDecimal(DefaultJSONParser parser) {
        JSONLexer lexer = parser.lexer;
        BigDecimal decimalValue;
        if (lexer.token() == 2) {
            decimalValue = lexer.decimalValue();
            lexer.nextToken(16);
            return (T) decimalValue;
        } else if (lexer.token() == 3) {
            decimalValue = lexer.decimalValue();
            lexer.nextToken(16);
            return (T) decimalValue;
        } else {
            Object value = parser.parse();
            return value == null ? null : (T) TypeUtils.castToBigDecimal(value);
        }
    }

    /**
     * Matches the first token case read directly in parseBigDecimal.
     */
    @Override
    public int getFastMatchToken() {
        return 2;
    }
}
