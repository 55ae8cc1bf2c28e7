package com.bribenix.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;

/**
 * Shows the page whose address comes in the "url" extra, such as the user agreement or the
 * privacy policy opened from the about page.
 */
public class WebViewActivity extends BaseTouchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same page layout as WebViewFragment: the title bar and a WebView with the id web_view.
        setContentView(R.layout.fragment_web_view);
        setupTitle("", true, false);

        WebView webView = findViewById(R.id.web_view);
        // The page loads with default WebView settings, so JavaScript is off.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
