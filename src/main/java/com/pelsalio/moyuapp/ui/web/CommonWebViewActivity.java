/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript and DOM storage
 * turned on, and puts each page's title into the title bar. Back first walks the WebView's history
 * and closes the screen only when there is no history left. The WebView is destroyed along with
 * the activity.
 */
package com.pelsalio.moyuapp.ui.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;

/**
 * Shows the web page of the "url" extra, with the page's title in the title bar.
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView web_view;
    private TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        web_view = findViewById(R.id.web_view);
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });

        String url = getIntent().getStringExtra("url");
        // With no url the page stays blank and the title keeps the text from the layout.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources together with the activity.
        web_view.destroy();
        super.onDestroy();
    }
}
