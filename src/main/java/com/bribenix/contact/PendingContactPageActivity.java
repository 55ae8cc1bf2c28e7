package com.bribenix.contact;

import android.content.Context;
import android.content.Intent;

import com.bribenix.base.BaseTouchActivity;

/**
 * Page of the people who added the user as a contact, opened from "who added me" on the contacts
 * page.
 */
public class PendingContactPageActivity extends BaseTouchActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PendingContactPageActivity.class));
    }
}
