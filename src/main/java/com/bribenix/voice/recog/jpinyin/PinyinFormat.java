/*
 * Selects how pinyin is rendered: with tone marks, without tones, or with numeric tones.
 */
package com.bribenix.voice.recog.jpinyin;

/**
 * 拼音格式
 */

public enum PinyinFormat {
    WITH_TONE_MARK,//________________________________________________声调标记

    WITHOUT_TONE,//__________________________________________________没有声调

    WITH_TONE_NUMBER;//_______________________________________________数字声调
}
