package com.bribenix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.chat.R;
import com.bribenix.emoji.EmojiManager;

/**
 * Shows the whole text of one chat message (extra "chat"), with its emoji, on a page of its own
 * that scrolls; opened by tapping a text message in the chat.
 */
public class ReadMessageActivity extends BaseTouchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_message);
        setupTitle("", true, false);

        // The "chat" extra must be present, since its messageText is read without a check.
        Chat chat = getIntent().getParcelableExtra("chat");
        TextView text = findViewById(R.id.message_text);
        // Emoji are drawn at the text's own pixel size, cut to a whole number, so they line up
        // with the letters.
        text.setText(EmojiManager.getInstance().getExpressionString(this, chat.messageText, null, (int) text.getTextSize()));
    }
}
