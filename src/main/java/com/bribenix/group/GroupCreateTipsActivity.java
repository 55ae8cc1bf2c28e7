/*
 * Shows a title and tip text passed in through intent extras, with a back control that finishes
 * the screen. start does nothing when the context is null. A missing title becomes empty text,
 * while missing tips leave the layout's own text in place.
 */
package com.bribenix.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bribenix.chat.R;

public class GroupCreateTipsActivity extends AppCompatActivity{
    public static void start(Context context, String title, String tips) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GroupCreateTipsActivity.class);
        intent.putExtra("intent_extra_title", title);
        intent.putExtra("intent_extra_tips", tips);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(R.style.BribeNixF21Pro);
        setContentView(R.layout.activity_group_create_tips);

        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // INVISIBLE hides the right control but keeps its space in the title bar, unlike GONE.
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        String title = getIntent().getStringExtra("intent_extra_title");
        if (title == null) {
            title = "";
        }
        ((TextView)findViewById(R.id.title)).setText(title);

        String tips = getIntent().getStringExtra("intent_extra_tips");
        TextView tv = findViewById(R.id.tips);
        // The extra is applied only when both the view and the text exist, so neither being absent
        // causes an error.
        if (tv != null && tips != null) {
            tv.setText(tips);
        }
    }
}
