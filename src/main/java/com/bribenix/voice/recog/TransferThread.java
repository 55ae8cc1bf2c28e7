/*
 * Runs contact lookup off the calling thread for a recognized voice phrase and reports the outcome
 * on the default EventBus. The text is filtered into a name and the contact list is refreshed. The
 * name is then matched first by exact pinyin and then by fuzzy pinyin. Every run posts exactly one
 * VoiceCommandState. State 5 means one target was chosen, 18 means several candidates are listed
 * as JSON in targets, and 11 means nothing matched. Exact matches take priority, and fuzzy matches
 * are only appended to them as extra candidates.
 */
package com.bribenix.voice.recog;

import android.util.Log;

import com.bribenix.BribenixApp;
import com.bribenix.voice.VoiceCommandState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferThread extends Thread {
    private static final String TAG = "Voice.TransferThread";
    private final String tts;
    private int mKeyCode;

    public TransferThread(String str, int keyCode) {
        super();
        tts = str;
        mKeyCode = keyCode;
    }

    public void run() {
        handleUpKey();
    }

    /**
     * Maps Android's D-pad left (21) and right (22) key codes to direction words; any other code
     * yields null.
     */
    public static String convert(int i) {
        Log.i(TAG, "convert: keycode = " + i);
        if (i == 21) return "left";
        if (i == 22) return "right";

        return null;
    }

    private void handleUpKey() {

        /*查找联系人*/
        // 准备输入名字
        String inputname = InputName.filter(tts);

        // 准备中文姓名拼音容器
        List<String> inputPinyins = new ArrayList<String>();

        // 1.查找是否存在拼音输入名字的姓名
        BribenixApp.getInstance().refreshChatContacts();
        List<Target.Couple> fullNames = InputName.findFullPinyin(inputname, BribenixApp.getInstance().inputNames, inputPinyins);
        // 2.模糊查找
        List<Target.Couple> fuzzyNames = InputName.findFuzzyPinyin(inputname, BribenixApp.getInstance().inputNames, inputPinyins);

        Log.i(TAG, "handleUpKey: start");
        // Exact matches win. Fuzzy results only add candidates to this branch and never change its
        // contactId.
        if (!fullNames.isEmpty()) {
            // 查找到联系人
            String fullName = fullNames.get(0).orgName;
            VoiceCommandState fullState = new VoiceCommandState();
            JSONArray targets = new JSONArray();
            // With one exact match the targets array starts empty, so it ends up holding only
            // fuzzy candidates, or "[]" if there are none.
            if (fullNames.size() == 1) {
                // 一个找到一个目标
                fullState.tts = "正在给:" + fullName + " 发送";
                fullState.state = 5;
            } else {
                // 找到多个目标
                fullState.tts = "识别出多个目标";
                fullState.state = 18;
                for (int i = 0; i < fullNames.size(); i++) {
                    JSONObject jsonobj = new JSONObject();
                    // The recognized name is the slice of the filtered input from index to index
                    // plus offsize. For example, "发给张三" with index 2 and offsize 2 gives "张三".
                    // substring throws if that range runs past the input.
                    String recognizedName = inputname.substring(fullNames.get(i).getIndex(), fullNames.get(i).getIndex() + fullNames.get(i).getOffsize());
                    try {
                        jsonobj.put("orgName", fullNames.get(i).orgName);
                        jsonobj.put("recName", recognizedName);
                        // Exact matches report score 0, consistent with scope being 0 for a full
                        // match.
                        jsonobj.put("score", 0);
                        jsonobj.put("contactId", fullNames.get(i).contactId);
                        targets.put(jsonobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            if (!fuzzyNames.isEmpty()) {
                for (int i = 0; i < fuzzyNames.size(); i++) {
                    Log.i(TAG, "handleUpKey: start fuzzyPinyins.get(i) = " + fuzzyNames.get(i).toString());
                    String recognizedName = inputname.substring(fuzzyNames.get(i).getIndex(), fuzzyNames.get(i).getIndex() + fuzzyNames.get(i).getOffsize());
                    JSONObject fuzzyTarget = new JSONObject();
                    try {
                        fuzzyTarget.put("orgName", fuzzyNames.get(i).orgName);
                        fuzzyTarget.put("recName", recognizedName);
                        // Fuzzy candidates carry their scope difference as the score.
                        fuzzyTarget.put("score", fuzzyNames.get(i).scope);
                        fuzzyTarget.put("contactId", fuzzyNames.get(i).contactId);
                        targets.put(fuzzyTarget);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The first exact match is always the default contact, even when several candidates
            // are listed.
            fullState.contactId = fullNames.get(0).contactId;
            fullState.targets = targets.toString();
            EventBus.getDefault().post(fullState);

        } else if (!fuzzyNames.isEmpty()) {
            String tempFuzzyName = fuzzyNames.get(0).orgName;
            VoiceCommandState state = new VoiceCommandState();
            // Set to 5 for the single-guess case and overwritten with 18 below when there are
            // several guesses.
            state.state = 5;
            if (fuzzyNames.size() == 1) {
                state.tts = "猜测你要给:" + tempFuzzyName + " 发送";

                // A single fuzzy guess sends an empty "[]" targets list along with its contactId.
                JSONArray targets = new JSONArray();
                state.targets = targets.toString();
                state.contactId = fuzzyNames.get(0).contactId;
                EventBus.getDefault().post(state);
            } else {
                state.tts = "识别出多个目标";
                state.state = 18;
                JSONArray targets = new JSONArray();
                for (int i = 0; i < fuzzyNames.size(); i++) {
                    String recognizedName = inputname.substring(fuzzyNames.get(i).getIndex(), fuzzyNames.get(i).getIndex() + fuzzyNames.get(i).getOffsize());
                    JSONObject jsonobj = new JSONObject();
                    try {
                        jsonobj.put("orgName", fuzzyNames.get(i).orgName);
                        jsonobj.put("recName", recognizedName);
                        jsonobj.put("score", fuzzyNames.get(i).scope);
                        jsonobj.put("contactId", fuzzyNames.get(i).contactId);
                        targets.put(jsonobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                state.targets = targets.toString();
                state.contactId = fuzzyNames.get(0).contactId;
                EventBus.getDefault().post(state);
            }
        } else {
            // No match at all: only the state and tts are filled, and contactId and targets stay
            // unset.
            VoiceCommandState state = new VoiceCommandState();
            state.state = 11;
            state.tts = "未识别出发送的联系人";
            EventBus.getDefault().post(state);
        }
        Log.i(TAG, "handleUpKey: end");
    }
}
