/*
 * Plain data holders for contact-matching results: a Target keeps exact and fuzzy pinyin match
 * lists. Each Couple records the contact, where the recognized name sits in the input, and its
 * difference score. Lombok's @Data generates the getters used elsewhere.
 */
package com.bribenix.voice.recog;

import java.util.List;

import lombok.Data;

/**
 * 目标
 */

@Data
public class Target {
    public List<Target.Couple> fullNames;
    public List<Target.Couple> FuzzyNames;

    /**
     * 目标二元组结构体
     */
    @Data
    public static class Couple {
        String name;        // 联系人名字
        int nameTag;        // 联系人名字对于的标签（phone enum）
        String contactId;   // 联系人Id

        int scope;          // 联系人姓名和识别姓名的差值（如果为0则是全匹配）
        int index;          // 识别的姓名的起始位置
        int offsize;        // 识别的姓名的长度
        public String recognizedName;   //语音识别的姓名原串
        public String fuzzyName;   //语音识别的模糊拼音
        public String orgName;   //联系人姓名
    }
}
