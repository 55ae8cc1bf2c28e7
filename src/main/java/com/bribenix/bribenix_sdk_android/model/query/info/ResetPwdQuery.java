/*
 * Password change request whose constructor passes both passwords through AesCipher.encryptAes
 * before storing them.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import unnamed.AesCipher;

/**
 * @Description: 重置密码请求体
 */
public class ResetPwdQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;

    /**
     * 旧密码
     */
    public String oldPassword;
    /**
     * 新密码
     */
    public String password;

    /**
     * oldPassword is filled only when oldPwd is non-empty, otherwise it stays null. If encryption
     * or a null password throws, the stack trace is printed and any field not yet set stays null;
     * mqNumber is never set here.
     */
    public ResetPwdQuery(String oldPwd, String password) {
        try {
            if (!TextUtils.isEmpty(oldPwd)) {
                this.oldPassword = AesCipher.encryptAes(oldPwd.getBytes());
            }
            this.password = AesCipher.encryptAes(password.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
