/*
 * Shows one web page under a title bar, using the title and URL read from the extras named by
 * TITLE_KEY and URL_KEY. initParams fills both fields, and initTitleBar and initData read them
 * afterwards.
 */
package com.fenvolix.dyl.base;

import android.webkit.WebView;

import com.fenvolix.dyl.R;
import com.dream.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    public static String TITLE_KEY = "title";
    public static String URL_KEY = "url";

    private String title;
    private String url;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Concatenating with an empty string means a missing title is shown as the text null.
        titleView.setTitle("" + title);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.wb_container);
    }

    @Override
    protected void initData() {
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_web_view;
    }

    @Override
    protected void initParams() {
        title = getIntent().getStringExtra(TITLE_KEY);
        url = getIntent().getStringExtra(URL_KEY);
    }
}
