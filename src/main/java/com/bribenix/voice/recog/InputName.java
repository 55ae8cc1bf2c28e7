/*
 * Holds contact name records (remark, user name, contact id, organisation) and matches them
 * against a recognized utterance. filter normalizes a name by dropping other characters and
 * rewriting Arabic numerals as Chinese numerals, and change2dNumber and getMatcherResult handle
 * digits inside the text. findFullPinyin searches for each name's toneless pinyin inside the
 * utterance's pinyin, while findFuzzyPinyin slides a name-length window over the utterance and
 * keeps windows within FUZZY_DISTANCE. Both matchers add to the caller's contactIds list and skip
 * ids already in it, so calling them in turn with one list reports each contact at most once.
 */
package com.bribenix.voice.recog;

import android.text.TextUtils;
import android.util.Log;

import com.bribenix.voice.recog.Target.Couple;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import unnamed.ChineseNumber;
import unnamed.PinyinConverter;
import unnamed.PinyinDistance.PinyinWord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;

@Data
public class InputName {

    /**
     * Largest PinyinWord.compareTo distance that findFuzzyPinyin still accepts; a distance of
     * exactly 3 is kept.
     */
    public static final int FUZZY_DISTANCE = 3;

    public static final String TAG = "Voice.InputName";

    /**
     * findFuzzyPinyin prefers this over userName whenever it is non-empty; in records returned by
     * convertPinyin it holds toneless pinyin instead of the original text.
     */
    public String remark;

    public String userName;

    public String contactId;

    public String orgName;

    public InputName(String remark, String userName, String contactId, String orgName) {
        this.remark = remark;
        this.userName = userName;
        this.contactId = contactId;
        this.orgName = orgName;
    }

    /**
     * Builds new records in the same order as the input, with remark and userName replaced by
     * their filtered text as toneless pinyin joined without separators, and with contactId and
     * orgName carried over. If a conversion throws, the exception is printed and that field stays
     * null. findFullPinyin relies on the output lining up with nameList index for index.
     */
    public static List<InputName> convertPinyin(List<InputName> nameList) {
        final List<InputName> resultNameList = new ArrayList<>();
        for (InputName name : nameList) {
            InputName resultInputName;
            String instant = null, user = null;
            try {
                instant = PinyinHelper.convertToPinyinString(InputName.filter(name.remark), "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
            try {
                user = PinyinHelper.convertToPinyinString(InputName.filter(name.userName), "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
            resultInputName = new InputName(instant, user, name.contactId, name.orgName);
            Log.i(TAG, "convertPinyin: resultInputName = " + resultInputName.toString());
            resultNameList.add(resultInputName);
        }
        return resultNameList;
    }

    /**
     * Deletes every character outside the classes written in the bracket, so for example letters
     * and digits are removed and CJK characters kept.
     */
    public static String filterChinese(String text) {
        return text.replaceAll("[^(\\u4e00-\\u9fa5)]", "");
    }

    public static String filterNumber(String text) {
        return text.replaceAll("[^(0-9)]", "");
    }

    public static String filterAlphabet(String text) {
        return text.replaceAll("[^(A-Za-z)]", "");
    }

    /**
     * 去掉字母、数字、汉字以外的字符, 并把阿拉伯数字转成中文数字
     */
    public static String filter(String text) {
        // Keeps only the characters listed in the class, which include ASCII letters, digits and
        // the CJK range; a result shorter than two characters is returned without any numeral
        // rewriting.
        String pureText = text.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
        // Parallel lookup strings: the Chinese numeral for a digit c is num.charAt(ch.indexOf(c)),
        // so '0' at index 9 maps to 零.
        String ch = "1234567890";
        String num = "一二三四五六七八九零";
        // With exactly two characters that are both digits, 1x becomes 十x ("15" → 十五) and two
        // nonzero digits become d十d ("23" → 二十三), while pairs containing 0 such as "10" or "05"
        // stay as digits; if either character is not a digit the pair goes to
        // ChineseNumber.replaceDigits.
        if (pureText.length() == 2) {
            if (!(ch.indexOf(pureText.charAt(0)) == -1 || ch.indexOf(pureText.charAt(1)) == -1)) {
                if (String.valueOf(num.charAt(ch.indexOf(pureText.charAt(0)))).equals("一")
                        && !String.valueOf(num.charAt(ch.indexOf(pureText.charAt(1)))).equals("零")) {
                    pureText = "十" + num.charAt(ch.indexOf(pureText.charAt(1)));
                } else if (!String.valueOf(num.charAt(ch.indexOf(pureText.charAt(0)))).equals("零")
                        && !String.valueOf(num.charAt(ch.indexOf(pureText.charAt(1)))).equals("零")) {
                    pureText = num.charAt(ch.indexOf(pureText.charAt(0))) + "十" + num.charAt(ch.indexOf(pureText.charAt(1)));
                }
            } else {
                pureText = ChineseNumber.replaceDigits(pureText);
            }
        } else if (pureText.length() >= 2) {
            if (!(ch.indexOf(pureText.charAt(0)) == -1 || ch.indexOf(pureText.charAt(1)) == -1 || ch.indexOf(pureText.charAt(2)) != -1)) {
                if (String.valueOf(num.charAt(ch.indexOf(pureText.charAt(0)))).equals("一")
                        && !String.valueOf(num.charAt(ch.indexOf(pureText.charAt(1)))).equals("零")) {
                    pureText = "十" + num.charAt(ch.indexOf(pureText.charAt(1))) + pureText.substring(2);
                } else if (!String.valueOf(num.charAt(ch.indexOf(pureText.charAt(0)))).equals("零")
                        && !String.valueOf(num.charAt(ch.indexOf(pureText.charAt(1)))).equals("零")) {
                    pureText = num.charAt(ch.indexOf(pureText.charAt(0))) + "十" + num.charAt(ch.indexOf(pureText.charAt(1))) + pureText.substring(2);
                } else {
                    if (pureText.startsWith("10")) {
                        pureText = "十" + pureText.substring(2);
                    }
                }
            }
            // The same two-digit rule applied at the end of the string, which must be preceded by
            // a non-digit, e.g. "李23" → 李二十三; it reads the string as already rewritten at its
            // start.
            if (!(ch.indexOf(pureText.charAt(pureText.length() - 1)) == -1
                    || ch.indexOf(pureText.charAt(pureText.length() - 2)) == -1
                    || ch.indexOf(pureText.charAt(pureText.length() - 3)) != -1)) {
                if (String.valueOf(num.charAt(ch.indexOf(pureText.charAt(pureText.length() - 2)))).equals("一")
                        && !String.valueOf(num.charAt(ch.indexOf(pureText.charAt(pureText.length() - 1)))).equals("零")) {
                    pureText = pureText.substring(0, pureText.length() - 2) + "十" + num.charAt(ch.indexOf(pureText.charAt(pureText.length() - 1)));
                } else if (!String.valueOf(num.charAt(ch.indexOf(pureText.charAt(pureText.length() - 2)))).equals("零")
                        && !String.valueOf(num.charAt(ch.indexOf(pureText.charAt(pureText.length() - 1)))).equals("零")) {
                    pureText = pureText.substring(0, pureText.length() - 2) + num.charAt(ch.indexOf(pureText.charAt(pureText.length() - 2))) + "十" + num.charAt(ch.indexOf(pureText.charAt(pureText.length() - 1)));
                }
            }
            // Digits in the middle are left to change2dNumber, whose patterns need a non-digit on
            // both sides.
            pureText = change2dNumber(pureText);
        }

        return pureText;
    }


    /**
     * 把夹在非数字字符之间的一位和两位阿拉伯数字转成中文数字
     */
    public static String change2dNumber(String str) {
        // Five passes run in order, each rescanning the previous output: lone digits, then 1x
        // ("a15b" → a十五b, "a10b" → a十b), then 0x, then x0 ("a30b" gives 3 as a numeral plus 十),
        // then any remaining two-digit run as d十d. Running the 1x and 0x passes before the general
        // two-digit pass keeps "15" and "05" out of the d十d form.
        StringBuilder temp2 = new StringBuilder();
        temp2.append(str);
        final Pattern r = Pattern.compile("\\D[\\d]\\D");
        final Matcher m = r.matcher(temp2.toString());
        temp2 = getMatcherResult(temp2.toString(), m, -1);
        System.out.println("final 0 : " + temp2.toString());

        final Pattern r1 = Pattern.compile("\\D1[\\d]\\D");
        final Matcher m1 = r1.matcher(temp2.toString());
        temp2 = getMatcherResult(temp2.toString(), m1, 1);
        System.out.println("final 1 : " + temp2.toString());

        final Pattern r2 = Pattern.compile("\\D0[\\d]\\D");
        final Matcher m2 = r2.matcher(temp2.toString());
        temp2 = getMatcherResult(temp2.toString(), m2, 0);
        System.out.println("final 2 : " + temp2.toString());

        final Pattern r3 = Pattern.compile("\\D[\\d]0\\D");
        final Matcher m3 = r3.matcher(temp2.toString());
        temp2 = getMatcherResult(temp2.toString(), m3, 2);

        final Pattern r4 = Pattern.compile("\\D[\\d][\\d]\\D");
        final Matcher m4 = r4.matcher(temp2.toString());
        temp2 = getMatcherResult(temp2.toString(), m4, 2);
        String temp = ChineseNumber.convertNumbers(temp2.toString());
        System.out.println("final 3 : " + temp);
        System.out.println("final org : " + str);
        return temp;
    }

    /**
     * 把每个匹配到的数字按 flag 指定的方式转成中文数字
     */
    private static StringBuilder getMatcherResult(String str, Matcher matcher, int flag) {

        StringBuilder result = new StringBuilder();
        List<Integer> list = new ArrayList<>();
        while (matcher.find()) {
            // Every pattern starts with one non-digit, so start() + 1 is the index of the first
            // digit; exactly two characters from there are replaced, which for the lone-digit
            // pattern are the digit and the non-digit after it.
            list.add(matcher.start() + 1);
        }
        System.out.println(Arrays.toString(list.toArray()));
        // Replace from the end so earlier indices stay valid when the length changes.
        Collections.reverse(list);
        result.append(str);
        // Each step rebuilds the string as the part before digitIndex, the rewritten pair and the
        // rest from digitIndex + 2.
        for (Integer digitIndex : list) {
            final String previous = result.toString();
            result = new StringBuilder();
            final String preStr = previous.substring(0, digitIndex);
            result.append(preStr);
            System.out.println("pre: " + preStr);
            final String matcherStr = previous.substring(digitIndex, digitIndex + 2);
            // flag 1 handles a 1x pair: 十 followed by x, with x dropped when it is 0.
            if (flag == 1) {
                result.append("十");
                if (!matcherStr.endsWith("0")) {
                    result.append(ChineseNumber.replaceDigits(matcherStr.substring(1)));
                }
            } else if (flag == 0) {
                result.append(ChineseNumber.replaceDigits(matcherStr));
            } else if (flag == 2) {
                result.append(ChineseNumber.replaceDigits(matcherStr.substring(0, 1)));
                result.append("十");
                if (!matcherStr.endsWith("0")) {
                    result.append(ChineseNumber.replaceDigits(matcherStr.substring(1)));
                }
            } else if (flag == -1) {
                result.append(ChineseNumber.replaceDigits(matcherStr));
            } else {
                result.append(ChineseNumber.convertNumbers(matcherStr));
            }
            System.out.println("matcherStr: " + matcherStr);
            final String nextStr = previous.substring(digitIndex + 2);
            result.append(nextStr);
            System.out.println("next: " + nextStr);
        }
        return result;
    }

    /**
     * For each contact, compares its name (remark if non-empty, else userName) with every
     * same-length substring of the utterance; a two-character name against "打给张三" checks 打给, 给张
     * and 张三. Index and offsize are character positions in resultColloq. A contact is reported
     * only for its first window within FUZZY_DISTANCE and only if contactIds lacks its id, and the
     * passed list is mutated.
     */
    public static List<Couple> findFuzzyPinyin(String resultColloq, List<InputName> nameList, List<String> contactIds) {
        Log.i(TAG, "findFuzzyPinyin: tts " + resultColloq);
        String name;
        // 去重
        List<Couple> coupleList = new ArrayList<>();
        Couple couple;
        final int length = resultColloq.length();
        for (InputName name1 : nameList) {
            if (TextUtils.isEmpty(name1.remark))
                name = name1.userName;
            else name = name1.remark;
            Log.i(TAG, "findFuzzyPinyin: name = " + name);
            Log.i(TAG, "findFuzzyPinyin: name.length() = " + name.length() + ", tts.length() = " + resultColloq.length());
            // A name longer than the utterance has no window to compare, so it is skipped.
            if (name.length() > resultColloq.length()) continue;
            Log.i(TAG, "findFuzzyPinyin: start");
            int maxLength = name.length();
            try {
                PinyinWord word1 = new PinyinWord(name);
                Log.i(TAG, "findFuzzyPinyin: word1 " + word1);
                for (int i = 0; i < length; ++i) {
                    if ((i + maxLength) > length) break;
                    String recognizedName = resultColloq.substring(i, i + maxLength);
                    PinyinWord word2 = new PinyinWord(recognizedName);
                    Log.i(TAG, "findFuzzyPinyin: word2 " + word2);
                    int distance = word1.compareTo(word2);
                    Log.i(TAG, "findFuzzyPinyin: distance " + distance);
                    if (distance <= FUZZY_DISTANCE) {
                        couple = new Couple();
                        couple.setName(name);
                        couple.setContactId(name1.contactId);
                        couple.setScope(distance);
                        couple.setRecognizedName(recognizedName);
                        couple.setIndex(i);
                        couple.setOffsize(recognizedName.length());
                        couple.setOrgName(name1.orgName);
                        Log.i(TAG, "findFuzzyPinyin: couple = " + couple.toString());
                        if (!contactIds.contains(couple.contactId)) {
                            contactIds.add(couple.getContactId());
                            coupleList.add(couple);
                        }
                    }
                }
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }
        return coupleList;
    }

    /**
     * Matches in pinyin, so a homophone of the name in the utterance still counts, always with
     * scope 0. nameList1 lines up with nameList by index, which is how the original remark or user
     * name is recovered for the result.
     */
    public static List<Couple> findFullPinyin(String resultColloq, List<InputName> nameList, List<String> contactIds) {
        Log.i(TAG, "findFullPinyin: tts = " + resultColloq);
        // 替换成拼音进行比较
        List<InputName> nameList1 = convertPinyin(nameList);
        List<Couple> couples = new ArrayList<>();
        Couple couple;
        List<String> testPinYinList = new ArrayList<>();
        String pinyin;
        try {
            pinyin = PinyinConverter.toPinyinAndSyllables(resultColloq, "", PinyinFormat.WITHOUT_TONE, testPinYinList);
            Log.i(TAG, "findFullPinyin: textPinyin " + pinyin);
            for (int i = 0; i < nameList1.size(); ++i) {
                int instantIndex = -1, remarkIndex = -1;
                InputName inputName = nameList1.get(i);
                if (!TextUtils.isEmpty(inputName.remark))
                    remarkIndex = pinyin.indexOf(inputName.remark);
                if (!TextUtils.isEmpty(inputName.userName))
                    instantIndex = pinyin.indexOf(inputName.userName);
                // A contact is skipped when neither its remark nor its user name occurs; an empty
                // pinyin field counts as a miss.
                if (instantIndex < 0 && remarkIndex < 0) continue;
                couple = new Couple();
                //匹配到备注名
                if (remarkIndex >= 0) {
                    couple.setName(nameList.get(i).remark);
                    couple.setNameTag(0);
                }
                if (instantIndex >= 0) {
                    couple.setName(nameList.get(i).userName);
                    couple.setNameTag(1);
                }
                // When both occur, the one starting earlier wins and a tie goes to the remark;
                // e.g. remarkIndex 5 and instantIndex 2 give result 3, so userName with nameTag 1
                // is chosen (nameTag 0 means remark).
                if (remarkIndex >= 0 && instantIndex >= 0) {
                    int result = remarkIndex - instantIndex;
                    couple.setName(result > 0 ? nameList.get(i).userName : nameList.get(i).remark);
                    couple.setNameTag(result > 0 ? 1 : 0);
                }
                couple.setContactId(inputName.contactId);
                couple.setScope(0);
                couple.setOrgName(inputName.orgName);
                try {
                    // The chosen original name is converted again with comma separators so it can
                    // be split into syllables and located in testPinYinList.
                    String newPinyin = PinyinHelper.convertToPinyinString(couple.getNameTag() == 0 ? nameList.get(i).remark : nameList.get(i).userName, ",", PinyinFormat.WITHOUT_TONE);
                    String[] newPinyinList = newPinyin.split(",");
                    // Index and offsize are in syllables of testPinYinList and are set only when
                    // the syllables of the chosen name appear there contiguously; otherwise they stay unset.
                    int subIndex = Collections.indexOfSubList(testPinYinList, Arrays.asList(newPinyinList));
                    if (subIndex >= 0) {
                        couple.setIndex(subIndex);
                        couple.setOffsize(newPinyinList.length);
                    }
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
                // 判断上一轮是否扫描到当前的联系人
                if (!contactIds.contains(couple.contactId)) {
                    contactIds.add(couple.getContactId());
                    Log.i(TAG, "findFullPinyin: couple = " + couple.toString());
                    couples.add(couple);
                }
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        return couples;
    }
}
