/*
 * Matches contact names against recognised speech text by pinyin. toChineseNumberText first
 * normalises each name by stripping most other characters and rewriting Arabic digits as Chinese
 * numerals, with 十 for tens; convertPinyin then turns the result into toneless pinyin.
 * findFullPinyin reports contacts whose remark or userName pinyin occurs verbatim in the text's
 * pinyin. findFuzzyPinyin instead compares equal-length slices of the raw text with a name through
 * PinyinDistance. Both append each reported contact id to the caller's associationList and skip
 * ids already there, so running one search after the other reports a contact at most once.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates equals and hashCode over all four fields, and the toString that convertPinyin
 * writes to the log.
 */
@EqualsAndHashCode
@ToString
public class InputName {

    /**
     * In copies made by convertPinyin, remark and userName hold pinyin rather than display text,
     * while contactId and orgName are carried over unchanged.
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

    public String getOrgName() {
        return orgName;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The whole text is handled alone when it is exactly two characters. Otherwise a leading digit
     * pair and then a trailing digit pair, each bounded by a non-digit, are rewritten before
     * formatDigitSequence handles the interior.
     */
    public static String toChineseNumberText(String text) {
        // The character class keeps ASCII letters, digits, CJK ideographs from U+4E00 to U+9FA5
        // and, since they sit inside the brackets, parentheses; all other characters are removed.
        String repTxt = text.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]","");
        if(repTxt.length() < 2){
            return repTxt;
        }else if(repTxt.length() == 2){
            // If either of the two characters is not a digit, the pair goes to
            // ChineseNumber.replaceDigits instead of the tens rules.
            if(!"1234567890".contains(String.valueOf(repTxt.charAt(0)))||!"1234567890".contains(String.valueOf(repTxt.charAt(1)))){
                return ChineseNumber.replaceDigits(repTxt);
            }
            // Each digit maps to the numeral at the same index in the parallel string, so 1 maps
            // to 一 and 0 to 零. A leading 1 with a non-zero second digit drops the 一, so "17" gives
            // 十七.
            if(String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(0)))).equals("一") && !String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1)))).equals("零")){
                return "十" + ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1)));
            }else if(!String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(0)))).equals("零") && !String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1)))).equals("零")){
                // Two non-zero digits give digit, 十, digit, so "35" gives 三十五. Any pair containing
                // a 0, such as "10", "20" or "05", is returned unchanged.
                return ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(0))) + "十" + ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1)));
            }else return repTxt;
        }
        // From here the text has at least three characters, so charAt(2) is in range. A leading
        // pair followed by a non-digit gets the same tens rules, so "12号" becomes "十二号", and "10x"
        // is special-cased to "十x".
        if(("1234567890".contains(String.valueOf(repTxt.charAt(0)))&&"1234567890".contains(String.valueOf(repTxt.charAt(1)))&&!"1234567890".contains(String.valueOf(repTxt.charAt(2))))){
            if(String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(0)))).equals("一") && !String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1)))).equals("零")){
                repTxt = "十" + ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1))) + repTxt.substring(2);
            }else if(!String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(0)))).equals("零") && !String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1)))).equals("零")){
                repTxt = ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(0))) + "十" + ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(1))) + repTxt.substring(2);
            }else if(repTxt.startsWith("10")) repTxt = "十" + repTxt.substring(2);
        }
        // The trailing pair is checked on the possibly rewritten text, with no special case for a
        // final 10. For example "x35" becomes "x三十五", while "12x", already rewritten to "十二x", no
        // longer ends in digits.
        if(("1234567890".contains(String.valueOf(repTxt.charAt(repTxt.length()-1))) 
            && "1234567890".contains(String.valueOf(repTxt.charAt(repTxt.length()-2)))
            && !"1234567890".contains(String.valueOf(repTxt.charAt(repTxt.length()-3))))){
            if(String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(repTxt.length()-2)))).equals("一") && !String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(repTxt.length()-1)))).equals("零")){
                repTxt = repTxt.substring(0, repTxt.length()-2) + "十" + ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(repTxt.length()-1)));
            }else if(!String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(repTxt.length()-2)))).equals("零") && !String.valueOf(("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(repTxt.length()-1)))).equals("零")){
                repTxt = repTxt.substring(0, repTxt.length()-2) + ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(repTxt.length()-2))) + "十" + ("一二三四五六七八九零").charAt("1234567890".indexOf(repTxt.charAt(repTxt.length()-1)));
            }
        }
        // Digit runs inside the text, with a non-digit on both sides, are left to
        // formatDigitSequence.
        repTxt = InputName.formatDigitSequence(repTxt);

        return repTxt;
    }

    /**
     * Five passes run in a fixed order, each matching against the previous pass's output and
     * rewriting through replaceDigitRuns. The order is: lone digits, pairs starting with 1, pairs
     * starting with 0, pairs ending in 0, then any pair. Every pattern needs a non-digit on both
     * sides, so a run at either end of the text is not touched here.
     */
    public static String formatDigitSequence(String text){
        StringBuilder str = new StringBuilder();
        str.append(text);

        // \D[\d]\D 非数字+单数字+非数字
        String pattern1 = "\\D[\\d]\\D";
        Pattern r1 = Pattern.compile(pattern1);
        Matcher m1 = r1.matcher(str.toString());
        // Type -1 rewrites the two characters starting at the lone digit, that is the digit and
        // the non-digit after it, through ChineseNumber.replaceDigits.
        str = InputName.replaceDigitRuns(str.toString(), m1, -1);
        
        System.out.println("final 0 : " + str.toString());

        // \D1[\d]\D 非数字+以1开头的双数字+非数字
        
        String pattern2 = "\\D1[\\d]\\D";
        Pattern r2 = Pattern.compile(pattern2);
        Matcher m2 = r2.matcher(str.toString());
        // Type 1 writes 十 plus the second digit and drops a trailing 0. So "a15b" gives "a十", then
        // replaceDigits("5"), then "b", and "a10b" gives "a十b".
        str = InputName.replaceDigitRuns(str.toString(), m2, 1);

        System.out.println("final 1 : " + str.toString());

        // \D0[\d]\D 非数字+以0开头的双数字+非数字
        String pattern4 = "\\D0[\\d]\\D";
        Pattern r4 = Pattern.compile(pattern4);
        Matcher m4 = r4.matcher(str.toString());
        // A pair starting with 0 is passed whole to replaceDigits, without any 十.
        str = InputName.replaceDigitRuns(str.toString(), m4, 0);

        System.out.println("final 2 : " + str.toString());

        // \D[\d]0\D 非数字+以0结尾的双数字+非数字
        String pattern5 = "\\D[\\d]0\\D";
        Pattern r5 = Pattern.compile(pattern5);
        Matcher m5 = r5.matcher(str.toString());
        // Type 2 writes the first digit, then 十, and omits a 0 in the units place, so "a30b" gives
        // replaceDigits("3") followed by 十.
        str = InputName.replaceDigitRuns(str.toString(), m5, 2);
        
        // \D[\d][\d]\D 非数字+双数字+非数字
        String pattern3 = "\\D[\\d][\\d]\\D";
        Pattern r3 = Pattern.compile(pattern3);
        Matcher m3 = r3.matcher(str.toString());
        // The general pair pass also uses type 2, so "a35b" gives replaceDigits("3"), 十, then
        // replaceDigits("5").
        str = InputName.replaceDigitRuns(str.toString(), m3, 2);

        // Runs of three or more digits match none of the patterns and reach this call untouched.
        str = new StringBuilder(ChineseNumber.convertNumbers(str.toString()));

        System.out.println("final 3 : " + str.toString());
        System.out.println("final org : " + text);
        return str.toString();
    }

    /**
     * Offsets are collected from the unmodified text before any replacement, and the rewrites
     * apply them against the updated string from the last offset back to the first, so a
     * replacement that changes the run length, such as the three-character "x十y", only moves
     * text after the offsets still to be used.
     */
    public static StringBuilder replaceDigitRuns(String text, Matcher m,int type){
        StringBuilder suffix = new StringBuilder();
        List<Integer> mList = new ArrayList<>();

        while (m.find()) {
            // m.start() is the index of the leading non-digit, so adding 1 gives the index of the
            // run's first digit.
            mList.add(m.start() + 1);
        }
        Collections.reverse(mList);
        System.out.println(Arrays.toString(mList.toArray()));
        suffix.append(text);

        for (Integer ml : mList) {
            String str = suffix.toString();
            suffix = new StringBuilder();
            // Each rewrite rebuilds the string as the prefix up to the offset, the rewritten
            // characters, and the rest after the next two characters.
            suffix.append(str.substring(0, ml));

            System.out.println("pre: " + str.substring(0, ml));
            // Exactly two characters are taken. Every pattern ends at least one character after ml
            // + 1, so ml + 2 never passes the end of the text it was found in.
            String matcherStr = str.substring(ml, ml + 2);
            
            if(type == 1){
                suffix.append("十");
                if (!matcherStr.endsWith("0")) {
                    suffix.append(ChineseNumber.replaceDigits(matcherStr.substring(1)));
                }
            }else if(type == 0){
                suffix.append(ChineseNumber.replaceDigits(matcherStr));
            }else if(type == 2){
                suffix.append(ChineseNumber.replaceDigits(matcherStr.substring(0,1)));
                suffix.append("十");
                if (!matcherStr.endsWith("0")) {
                    suffix.append(ChineseNumber.replaceDigits(matcherStr.substring(1)));
                }
            }else if(type == -1){
                suffix.append(ChineseNumber.replaceDigits(matcherStr));
            }else{
                // No call in formatDigitSequence passes a type other than -1, 0, 1 or 2, so this
                // branch is not reached from there.
                suffix.append(ChineseNumber.convertNumbers(matcherStr));
            }
            System.out.println("matcherStr: " + matcherStr);
            suffix.append(str.substring(ml + 2));
            System.out.println("next: " + str.substring(ml + 2));
        }
        // With no matches the result is just a copy of text.
        return suffix;
    }

    /**
     * Returns new InputName objects whose remark and userName are the toneless pinyin, joined with
     * no separator, of the numeral-normalised names. A PinyinException leaves that field null but
     * still adds the copy, so index i in the result matches index i in the input, which
     * findFullPinyin relies on.
     */
    public static List<InputName> convertPinyin(List<InputName> inputNames) {
        List<InputName> resultInputNames = new ArrayList<>();
        for (InputName inputName : inputNames) {
            String remark = null;
            try {
                remark = PinyinHelper.convertToPinyinString(toChineseNumberText(inputName.remark), "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
            String userName = null;
            try {
                userName = PinyinHelper.convertToPinyinString(toChineseNumberText(inputName.userName), "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
            InputName resultInputName = new InputName(remark, userName, inputName.contactId, inputName.orgName);
            Log.i("Voice.InputName", "convertPinyin: resultInputName = " + resultInputName.toString());
            resultInputNames.add(resultInputName);
        }
        return resultInputNames;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * Compares pinyin, but reports the original remark or userName from inputNames at the same
     * index, with distance 0. The contact is reported whenever either name's pinyin is a substring
     * of the text's pinyin.
     */
    public static List<MatchResult> findFullPinyin(String tts, List<InputName> inputNames, List<String> associationList) {
        Log.i("Voice.InputName", "findFullPinyin: tts = " + tts);
        List<InputName> mySearchInput = InputName.convertPinyin(inputNames);
        List<String> plList =  new ArrayList<>();
        List<MatchResult> matchResultList = new ArrayList<>();
        try {
            // plList starts empty and is read afterwards as the sequence of spoken syllables in
            // indexOfSubList.
            String pinyin = PinyinConverter.toPinyinAndSyllables(tts,"",PinyinFormat.WITHOUT_TONE,plList);
            Log.i("Voice.InputName", "findFullPinyin: textPinyin " + pinyin);
            for (int i = 0; i < mySearchInput.size(); i++) {
                InputName item = mySearchInput.get(i);
//              过滤无效的item
                int remarkIndex;
                // An empty string would match at index 0 of any pinyin, so an empty name is given
                // -1 and never counts as found.
                if(TextUtils.isEmpty(item.remark)) remarkIndex = -1;
                else remarkIndex = pinyin.indexOf(item.remark);
                int userNameIndex;
                if(!TextUtils.isEmpty(item.userName)) {
                    userNameIndex = pinyin.indexOf(item.userName);
                }else userNameIndex = -1;
                if (remarkIndex >= 0 || userNameIndex >= 0) {//如果存在则计算出下标
                    MatchResult matchResult = new MatchResult();
                    if (remarkIndex >= 0) {
                        matchResult.setName(inputNames.get(i).remark);
                        matchResult.setNameType(0);//remark
                    }
                    if (userNameIndex >= 0) {
                        matchResult.setName(inputNames.get(i).userName);
                        matchResult.setNameType(1);//userName
                    }
                    // When both names occur, the one starting earlier in the pinyin wins, and ties
                    // favour the remark. For example, remark at 4 and userName at 9 give gap -5,
                    // so the remark is kept with type 0.
                    if (remarkIndex >= 0 && userNameIndex >= 0) {
                        int gap = remarkIndex-userNameIndex;
                        matchResult.setName(gap > 0 ? inputNames.get(i).userName : inputNames.get(i).remark);
                        matchResult.setNameType(gap > 0 ? 1 : 0);
                    }
                    matchResult.setContactId(item.contactId);
                    matchResult.setDistance(0);
                    matchResult.setOrgName(item.orgName);
                    try {
                        // The chosen original name is converted again with comma separators, so
                        // its syllables can be compared one by one with plList.
                        String useName = matchResult.getNameType() == 0 ? inputNames.get(i).remark : inputNames.get(i).userName;
                        String[] namePl = PinyinHelper.convertToPinyinString(useName,",",PinyinFormat.WITHOUT_TONE).split(",");
                        // startIndex and length are set only when the syllables of the name
                        // appear contiguously among the spoken syllables.
                        int startIndex = Collections.indexOfSubList(plList, Arrays.asList(namePl));
                        if(startIndex >= 0){
                            matchResult.setStartIndex(startIndex);
                            matchResult.setLength(namePl.length);
                        }
                    } catch (PinyinException e) {
                        e.printStackTrace();
                    }
                    // associationList is the caller's list and is updated in place, so a contact
                    // already reported here or by an earlier search is skipped.
                    if (!associationList.contains(matchResult.contactId)) {
                        associationList.add(matchResult.getContactId());
                        Log.i("Voice.InputName", "findFullPinyin: couple = " + matchResult.toString());
                        matchResultList.add(matchResult);
                    }
                }
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        return matchResultList;
    }

    /**
     * Windows are taken over the raw text, not its pinyin, so startIndex and length here count
     * characters of tts, whereas findFullPinyin counts syllables. Windows scoring above 3 are
     * dropped.
     */
    public static List<MatchResult> findFuzzyPinyin(String tts, List<InputName> inputNames, List<String> associationList) {
        Log.i("Voice.InputName", "findFuzzyPinyin: tts " + tts);
        List<MatchResult> matchResultList = new ArrayList<>();

        int ttsLen = tts.length();
        for(InputName inputName : inputNames){
            String targetStr;
            // The remark is preferred; userName is used only when the remark is null or empty.
            if(TextUtils.isEmpty(inputName.remark)){
                targetStr = inputName.userName;
            }else{
                targetStr = inputName.remark;
            }
            Log.i("Voice.InputName", "findFuzzyPinyin: name = " + targetStr);
            Log.i("Voice.InputName", "findFuzzyPinyin: name.length() = " + targetStr.length() + ", tts.length() = " + tts.length());
            int len = targetStr.length();
            // A name longer than the text cannot fit in any window, so the contact is skipped.
            if(len > tts.length()) continue;
            Log.i("Voice.InputName", "findFuzzyPinyin: start");
            try {
                PinyinDistance.PinyinWord word1 = new PinyinDistance.PinyinWord(targetStr);
                Log.i("Voice.InputName", "findFuzzyPinyin: word1 " + word1);
                for(int pos = 0; pos < ttsLen; pos++){
                    int pos2 = pos + len;
                    // With a 5-character tts and a 2-character name, windows start at 0 through 3;
                    // pos 4 gives pos2 6, which is greater than 5, and ends the loop.
                    if(pos2 > ttsLen){
                        break;
                    }
                    String s2 = tts.substring(pos, pos2);
                    PinyinDistance.PinyinWord word2 = new PinyinDistance.PinyinWord(s2);
                    Log.i("Voice.InputName", "findFuzzyPinyin: word2 " + word2);
                    int distance = word1.compareTo(word2);
                    Log.i("Voice.InputName", "findFuzzyPinyin: distance " + distance);
                    if (distance > 3) continue;
                    
                    MatchResult matchResult = new MatchResult();
                    matchResult.setName(targetStr);
                    matchResult.setContactId(inputName.contactId);
                    matchResult.setDistance(distance);
                    matchResult.setMatchedText(s2);
                    matchResult.setStartIndex(pos);
                    matchResult.setLength(s2.length());
                    matchResult.setOrgName(inputName.orgName);
                    Log.i("Voice.InputName", "findFuzzyPinyin: couple = " + matchResult.toString());
                    // Once a contact's id is added, its later windows are skipped. The kept match
                    // is therefore the earliest window within distance 3, not necessarily the
                    // closest one.
                    if (!associationList.contains(matchResult.contactId)) {
                        associationList.add(matchResult.getContactId());
                        matchResultList.add(matchResult);
                    }
                }
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }
        return matchResultList;
    }

}
