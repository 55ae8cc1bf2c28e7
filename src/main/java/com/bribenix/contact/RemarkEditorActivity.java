package com.bribenix.contact;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen for editing a contact's remark, opened from the contact settings screen with the
 * contact's number under ARG_MQ_NUMBER. Only this entry point is written so far; the editor itself
 * (ContactRemarkContract) is not.
 */
public class RemarkEditorActivity extends AppCompatActivity {
    public static void start(Context context, String mqNumber) {
        Intent intent = new Intent(context, RemarkEditorActivity.class);
        intent.putExtra(ContactDetailDelegate.ARG_MQ_NUMBER, mqNumber);
        context.startActivity(intent);
    }
}
