/*
 * Request to set an account password, storing it only after AesCipher.encryptAes.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

import unnamed.AesCipher;

public class SetPwdQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;

    /**
     * 密码
     */
    public String password;

    /**
     * mqNumber is assigned first, so it survives if encryption or a null password throws. In that
     * case password stays null and the stack trace is printed.
     */
    public SetPwdQuery(String mqNumber, String password) {
        try {
            this.mqNumber = mqNumber;
            this.password = AesCipher.encryptAes(password.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
