package com.bribenix.bribenix_sdk_android.model.dto;

/**
 * 用户请求时，服务器返回的基类
 *
 */

public class BaseDTO {
    /**
     * 返回码
     */
    public int code;

    /**
     * 消息文本
     */
    public String msg;
}
