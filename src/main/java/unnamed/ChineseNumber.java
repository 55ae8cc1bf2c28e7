package unnamed;

/**
 * Arabic digits to Chinese digits for voice matching. InputName reads one- and two-digit numbers
 * itself ("35" -> "三十五"); what it hands here is read digit by digit, the way longer numbers are
 * spoken ("2018" -> "二零一八").
 */
public class ChineseNumber {

    private static final String DIGITS = "1234567890";
    private static final String CHINESE_DIGITS = "一二三四五六七八九零";

    /**
     * Replaces each digit with its Chinese digit; every other character is kept as it is.
     */
    public static String replaceDigits(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = DIGITS.indexOf(c);
            sb.append(index == -1 ? c : CHINESE_DIGITS.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Converts the digits still left anywhere in the text, runs of any length, digit by digit.
     */
    public static String convertNumbers(String text) {
        return replaceDigits(text);
    }
}
