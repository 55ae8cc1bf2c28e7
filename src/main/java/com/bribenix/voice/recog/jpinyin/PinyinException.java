/*
 * Checked exception for pinyin handling that carries only a message.
 */
package com.bribenix.voice.recog.jpinyin;

/**
 * 拼音异常
 */

public class PinyinException extends Exception {
    private static final long serialVersionUID = 1L;

    public PinyinException(String message) {
        super(message);
    }

}
