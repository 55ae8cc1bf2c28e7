package unnamed;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The app's addition to jpinyin's PinyinHelper: the pinyin of a text together with its syllables.
 */
public class PinyinConverter {

    // Does not occur in recognized text or names, so it marks exactly where jpinyin puts its separator.
    private static final String SYLLABLE_MARK = "\u0000";

    /**
     * Returns what PinyinHelper.convertToPinyinString(text, separator, format) returns, and adds
     * each syllable (a character that has no pinyin counts as one) to syllables, in order.
     */
    public static String toPinyinAndSyllables(String text, String separator, PinyinFormat format,
                                              List<String> syllables) throws PinyinException {
        String marked = PinyinHelper.convertToPinyinString(text, SYLLABLE_MARK, format);
        if (!marked.isEmpty()) {
            syllables.addAll(Arrays.asList(marked.split(SYLLABLE_MARK)));
        }
        return marked.replace(SYLLABLE_MARK, separator);
    }
}
