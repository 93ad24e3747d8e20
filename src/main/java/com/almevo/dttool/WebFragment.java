/*
 * Hosts a JavaScript-enabled WebView that loads webURL once its view is created. setWebURL must be
 * called before onViewCreated runs, as MainFragmentAdapter does right after newInstance; a null or
 * empty address leaves the view blank.
 */
package com.almevo.dttool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebFragment extends Fragment{

    private WebView webView;

    private String webURL;

    /**
     * Stores the page title under MainFragment.TEXT, the same arguments key that MainFragment
     * uses.
     */
    public static WebFragment newInstance(String s) {
        Bundle bundle = new Bundle();
        bundle.putString(MainFragment.TEXT, s);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, since it assigns webView and enables JavaScript before any
        // page loads.
        initViews(view);
        initData();
        if (webURL != null && webURL.length() > 0){
            webView.loadUrl(webURL);
        }

    }

    private void initData() {

    }

    private void initViews(View view) {
        webView = view.findViewById(R.id.web_home);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }
}
