/*
 * Shows one fixed page in a WebView with JavaScript enabled. Every link the page follows stays
 * inside the same view, because the client loads it there and returns true from
 * shouldOverrideUrlLoading. initData must run before loadUrl, since initData is where mWebView is
 * found.
 */
package com.almevo.dttool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initData();
        initView();

        mWebView.loadUrl("https://act.qzone.qq.com/vip/meteor/m/p/b383dda0c7e62ed2da9f29332e349a162427");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    protected void initView() {

    }

    protected void initData() {
        mWebView = findViewById(R.id.webview);
    }
}
