/*
 * Routes a launch without showing UI: to the in-call screen when a call is active, otherwise to
 * the main tabs with the incoming mode when a token is stored, else to login. It finishes itself
 * in every case.
 */
package com.bribenix.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.user.LoginActivity;

import unnamed.AppPreferences;

public class BribeNixIntermediateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MqUtils.isInCall()) {
            startActivity(new Intent("com.bribenix.chat.incall"));
        } else if (AppPreferences.getInstance().getToken() != null) {
            BribeNixActivity.start(this, getIntent().getStringExtra("mode"));
        } else {
            LoginActivity.start(this);
        }
        finish();
    }
}
