/*
 * Shows a single web page whose URL is passed through the fragment arguments, with the layout's
 * own title bar hidden.
 */
package com.bribenix.activity.settings.backgroundprocess;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.bribenix.chat.R;

public class WebViewFragment extends Fragment {

    public static final String ARG_URL = "ARG_URL";

    public String mUrl;

    public WebView mWebView;

    // 创建实例
    public static WebViewFragment newInstance(String url) {
        // The URL is stored in the arguments bundle so onCreate can read it back, including when
        // the fragment is recreated.
        WebViewFragment webFrag = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        webFrag.setArguments(args);
        return webFrag;
    }

    public void loadUrl(String url) {
        // mWebView is set only in onCreateView, so this works only after the view exists.
        mWebView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        mWebView = view.findViewById(R.id.web_view);
        // The page that holds this fragment has its own title bar.
        view.findViewById(R.id.title_layout).setVisibility(View.GONE);
        // A missing or empty URL leaves the WebView invisible rather than loading anything.
        if (TextUtils.isEmpty(mUrl)) {
            mWebView.setVisibility(View.INVISIBLE);
        } else {
            mWebView.loadUrl(mUrl);
        }
        return view;
    }
}
