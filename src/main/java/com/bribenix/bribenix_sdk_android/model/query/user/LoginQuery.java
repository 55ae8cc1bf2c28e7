/*
 * Login request holding the account number and the password, which is AES-encrypted as the object
 * is constructed.
 */
package com.bribenix.bribenix_sdk_android.model.query.user;

import unnamed.AesCipher;

public class LoginQuery {

    public String mqNumber;
    public String password;

    public LoginQuery(String mqNumber, String password) {
        this.mqNumber = mqNumber;
        // If encryption throws, the stack trace is printed and password stays null.
        try {
            this.password = AesCipher.encryptAes(password.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
