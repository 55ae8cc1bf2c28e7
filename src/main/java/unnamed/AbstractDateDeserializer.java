/*
 * Turns the lexer's current token into a raw date value and hands it, with the possibly replaced
 * target type, to the subclass's deserializeValue. A long becomes milliseconds, and a string is
 * tried against the given format, then a US-locale copy of it, then a seconds-only pattern, then
 * ISO 8601. Object input yields a long, optionally after a type key that swaps the target class.
 * Each branch moves the lexer past what it consumed, so the caller's parse continues at the next
 * token.
 */
package unnamed;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractDateDeserializer extends DeserializerBase implements JsonDeserializer {

    /**
     * Receives a Long, Date, String, null or whatever parser.parse returned, and must convert it
     * to the target type; clazz may already have been replaced by a class named in the input.
     */
    public abstract <T> T deserializeValue(DefaultJsonParser parser, Type clazz, Object fieldName, Object value);

    @Override
    public <T> T deserialize(DefaultJsonParser parser, Type clazz, Object fieldName) {
        // No format and zero features, so a string can only become a Date through the ISO 8601
        // attempt, and only when the lexer enables that feature.
        return deserializeWithFormat(parser, clazz, fieldName, null, 0);
    }

    @Override
    public <T> T deserializeWithFormat(DefaultJsonParser parser, Type clazz, Object fieldName,
                                       String format, int featrues) {
        Object value;

        JsonLexer lexer = parser.lexer;
        int lexerT = lexer.token();

        if (lexerT == 2) {
            long longValue = lexer.longValue();
            lexer.nextTokenExpecting(16);
            if ("unixtime".equals(format)) {
                // unix time精确到秒，而时间戳精确到毫秒，这里all in 毫秒
                longValue *= 1000;
            }
            // Stored boxed as a Long; with the "unixtime" format, 1500000000 arrives here as
            // 1500000000000.
            value = longValue;
        } else if (lexer.token() == 4) {
            String strVal = lexer.stringValue();
            lexer.nextTokenExpecting(16);
            // The raw text is kept as the fallback, so input no attempt can parse still reaches
            // deserializeValue as a String rather than null.
            Object fallback = strVal;
            value = null;

            if (format != null) {
                SimpleDateFormat dateFormat;
                try {
                    // SimpleDateFormat rejects an unquoted T with IllegalArgumentException, so the
                    // retry quotes each T: "yyyy-MM-ddTHH:mm" becomes "yyyy-MM-dd'T'HH:mm"; if
                    // that also fails, the first exception propagates.
                    dateFormat = new SimpleDateFormat(format, JsonConfig.defaultLocale);
                } catch (IllegalArgumentException e) {
                    if (format.contains("T")) {
                        String tFormat = format.replaceAll("T", "'T'");
                        try {
                            dateFormat = new SimpleDateFormat(tFormat, JsonConfig.defaultLocale);
                        } catch (IllegalArgumentException e1) {
                            throw e;
                        }
                    } else {
                        dateFormat = null;
                    }
                }
                Date date = null;

                // The configured zone is applied only when set; otherwise the formatter keeps the
                // JVM default zone.
                TimeZone timeZone = JsonConfig.defaultTimeZone;
                if (timeZone != null) {
                    dateFormat.setTimeZone(timeZone);
                }
                try {
                    // A ParseException leaves date null, which lets the later fallbacks run.
                    date = dateFormat.parse(strVal);
                } catch (ParseException e1) {
                    // ignore
                }

                // The locale is compared by reference with the CHINA constant; only then is the
                // same pattern retried with US month and day names.
                if (date == null && JsonConfig.defaultLocale == Locale.CHINA) {
                    try {
                        dateFormat = new SimpleDateFormat(format, Locale.US);
                    } catch (IllegalArgumentException e) {
                        if (format.contains("T")) {
                            String tFormat = format.replaceAll("T", "'T'");
                            try {
                                dateFormat = new SimpleDateFormat(tFormat, JsonConfig.defaultLocale);
                            } catch (IllegalArgumentException e1) {
                                throw e;
                            }
                        }
                    }

                    try {
                        date = dateFormat.parse(strVal);
                    } catch (ParseException e1) {

                    }
                }

                if (date == null) {
                    // A 19-character value such as one lacking the ".SSS" part fails the
                    // millisecond pattern, so it is retried with the seconds-only pattern.
                    if (format.equals("yyyy-MM-dd'T'HH:mm:ss.SSS") && strVal.length() == 19) {
                        try {
                            SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", JsonConfig.defaultLocale);
                            shortFormat.setTimeZone(JsonConfig.defaultTimeZone);
                            value = shortFormat.parse(strVal);
                        } catch (ParseException e1) {
                            // skip
                        }
                    }
                } else {
                    value = date;
                }
            }

            // Reached when no format was given or every format attempt failed.
            if (value == null) {
                if (lexer.isEnabled(JsonFeature.AllowISO8601DateFormat)) {
                    Iso8601Scanner iso8601Scanner = new Iso8601Scanner(strVal);
                    if (iso8601Scanner.matchesIso8601()) {
                        fallback = iso8601Scanner.getCalendar().getTime();
                    }

                    iso8601Scanner.close();
                }
                // Either the ISO 8601 Date or, when that was not enabled or did not match, the
                // original string.
                value = fallback;
            }
        } else if (lexer.token() == 8) {
            // Token 8 produces a null value that is still passed on to deserializeValue.
            value = null;
            lexer.nextToken();
        } else if (lexer.token() == 12) {
            // Expects an object whose first property name is a string, optionally a type-key
            // entry, then one long value and the closing token 13.
            lexer.nextToken();

            if (lexer.token() != 4) {
                throw new JsonReadException("syntax error");
            }

            String propertyName = lexer.stringValue();
            // The type entry's string is resolved to a class that replaces clazz; a name that
            // resolves to null leaves clazz unchanged.
            if (JsonConfig.defaultTypeKey.equals(propertyName)) {
                lexer.nextToken();

                parser.accept(17);
                String className = lexer.stringValue();
                Class<?> deserializeClass = parser.getConfig().resolveClass(className, null, lexer.getFeatures());
                if (deserializeClass != null) {
                    clazz = deserializeClass;
                }
                parser.accept(4);
                parser.accept(16);
            }

            // The name of the property read here is never compared; only its value is checked, and
            // it must be token 2.
            lexer.nextTokenWithColon(2);

            if (lexer.token() != 2) {
                throw new JsonReadException("syntax error : " + lexer.info());
            }

            value = lexer.longValue();
            lexer.nextToken();

            parser.accept(13);
        } else if (parser.getResolveStatus() == 2) {
            // Reset before consuming, so a nested call reached through parser.parse() does not
            // take this branch again.
            parser.setResolveStatus(0);
            parser.accept(16);

            if (lexer.token() != 4) {
                throw new JsonReadException("syntax error");
            }

            // The single entry must be named "val"; any other name is a syntax error.
            if (! "val".equals(lexer.stringValue())) {
                throw new JsonReadException("syntax error");
            }
            lexer.nextToken();

            parser.accept(17);
            value = parser.parse();

            parser.accept(13);
        } else {
            // Any other token is parsed generically and passed on unchanged.
            value = parser.parse();
        }

        return deserializeValue(parser, clazz, fieldName, value);
    }
}
