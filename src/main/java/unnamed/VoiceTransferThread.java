/*
 * Matches spoken text against the app's inputNames on its own thread and publishes one
 * ErrorMessage describing the outcome. handleUpKey converts the text with
 * InputName.toChineseNumberText, refreshes chat contacts, then collects full and fuzzy matches.
 * Full matches take priority over fuzzy ones. The message goes through cc1.d().b with type 5 for
 * one target, type 18 for several targets with a JSON candidate list, or type 11 when nothing
 * matched.
 */
package unnamed;

import android.util.Log;

import com.bribenix.BribenixApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceTransferThread extends Thread {
    public final String text;

    public VoiceTransferThread(String _text, int transferType) {
        text = _text;
    }

    public final void handleUpKey() {
        String chineseNumberString = InputName.toChineseNumberText(text);
        ArrayList<String> keys = new ArrayList<>();
        BribenixApp.getInstance().refreshChatContacts();
        //遍历InputNames全包含的名单
        List<MatchResult> fullPinyins = InputName.findFullPinyin(chineseNumberString, BribenixApp.getInstance().inputNames, keys);
        //找出部分模糊名单
        List<MatchResult> fuzzyPinyins = InputName.findFuzzyPinyin(chineseNumberString, BribenixApp.getInstance().inputNames, keys);
        Log.i("Voice.TransferThread", "handleUpKey: start");
        JSONArray array = new JSONArray();
        if (!fullPinyins.isEmpty()) {
            String orgName = fullPinyins.get(0).orgName;
            ErrorMessage errorMessage = new ErrorMessage();
            // One full match is announced by its orgName with type 5. Several switch to type 18,
            // and each full match becomes a candidate with a fixed score of 0.
            if (fullPinyins.size() == 1) {
                errorMessage.message = "正在给:" + orgName + " 发送";
                errorMessage.type = 5;
            } else {
                errorMessage.message = "识别出多个目标";
                errorMessage.type = 18;
                for (int i = 0; i < fullPinyins.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    // recName is the matched slice of the converted text. For example, start 2 and
                    // length 3 takes characters 2 through 4.
                    String fullOneName = chineseNumberString.substring(fullPinyins.get(i).getStart(), fullPinyins.get(i).getStart() + fullPinyins.get(i).getLength());
                    try {
                        jsonObject.put("orgName", fullPinyins.get(i).orgName);
                        jsonObject.put("recName", fullOneName);
                        jsonObject.put("score", 0);
                        jsonObject.put("contactId", fullPinyins.get(i).contactId);
                        array.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Fuzzy matches are appended after the full ones even when there is a single full
            // match. So candidates can be non-empty while the type stays 5.
            if (!fuzzyPinyins.isEmpty()) {
                //将部分识别出的模糊名单数据存入结构体
                for (int i = 0; i < fuzzyPinyins.size(); i++) {
                    Log.i("Voice.TransferThread", "handleUpKey: start fuzzyPinyins.get(i) = " + fuzzyPinyins.get(i).toString());
                    String fullFuzzyName = chineseNumberString.substring(fuzzyPinyins.get(i).getStart(),
                            fuzzyPinyins.get(i).getStart() + fuzzyPinyins.get(i).getLength());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orgName", fuzzyPinyins.get(i).orgName);
                        jsonObject.put("recName", fullFuzzyName);
                        jsonObject.put("score", fuzzyPinyins.get(i).score);
                        jsonObject.put("contactId", fuzzyPinyins.get(i).contactId);
                        array.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The contactId always comes from the first full match, whatever the number of
            // candidates.
            errorMessage.contactId = fullPinyins.get(0).contactId;
            errorMessage.candidates = array.toString();
            cc1.d().b(errorMessage);
        } else if (!fuzzyPinyins.isEmpty()) {
            String fuzzyOrgName = fuzzyPinyins.get(0).orgName;
            ErrorMessage errorMessage = new ErrorMessage();
            errorMessage.type = 5;
            // For a single fuzzy match nothing has been added to array on this path, so candidates
            // is the empty array text "[]".
            if (fuzzyPinyins.size() == 1) {
                errorMessage.message = "猜测你要给:" + fuzzyOrgName + " 发送";
                errorMessage.candidates = array.toString();
                errorMessage.contactId = fuzzyPinyins.get(0).contactId;
                cc1.d().b(errorMessage);
            } else {
                errorMessage.message = "识别出多个目标";
                // This overrides the type 5 set above, so several fuzzy matches are reported like
                // several full matches.
                errorMessage.type = 18;
                for (int i = 0; i < fuzzyPinyins.size(); i++) {
                    String result = chineseNumberString.substring(fuzzyPinyins.get(i).getStart(),
                            fuzzyPinyins.get(i).getStart() + fuzzyPinyins.get(i).getLength());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orgName", fuzzyPinyins.get(i).orgName);
                        jsonObject.put("recName", result);
                        jsonObject.put("score", fuzzyPinyins.get(i).score);
                        jsonObject.put("contactId", fuzzyPinyins.get(i).contactId);
                        array.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                errorMessage.candidates = array.toString();
                errorMessage.contactId = fuzzyPinyins.get(0).contactId;
                cc1.d().b(errorMessage);
            }

        } else {
            // When nothing matched, the message carries only its type and text; contactId and
            // candidates are left unset.
            ErrorMessage errorMessage = new ErrorMessage();
            errorMessage.type = 11;
            errorMessage.message = "未识别出发送的联系人";
            cc1.d().b(errorMessage);
        }
        Log.i("Voice.TransferThread", "handleUpKey: end");
    }

    @Override
    public void run() { // 重写run方法的内容
        // The whole match-and-publish step runs here, off the thread that started this one.
        handleUpKey();
    }
}
