/*
 * Shows a web page whose address comes from the intent's "url" extra, titled by the "title" extra
 * or "帮助" by default. MyWebViewClient shows the loading popup while a page loads and switches
 * between the content and error layouts. Tapping the error layout loads the address again through
 * openNet. The title bar's cancel button steps back through web history before it finishes the
 * activity.
 */
package com.brimerio.ghy.vhc;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;

public class WebActivity extends BaseActivity {
    private class MyWebViewClient extends WebViewClient {
        /**
         * Set by onReceivedError, cleared at each page start and read by onPageFinished, so an
         * error stays on screen for that load.
         */
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps the default decision, so links open inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared so that a retry after an error can show the content layout again.
            loadFailed = false;
            popDialog.show(WebActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished load shows the content layout unless it failed, since
            // onPageFinished can follow onReceivedError and must keep the error layout.
            if (!loadFailed) {
                setNetView(true);
            }
            popDialog.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            loadFailed = true;
            // Hides the content layout, shows the error layout and closes the loading popup.
            setNetView(false);
            popDialog.hide();
        }

    }

    private WebView webView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        /**
         * 标题名称
         */
        tv_title.setText("帮助");
        // A banner passes its own title and page address (MeFragment: "title", "url").
        if (getIntent().hasExtra("title")) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        webView = (WebView) findViewById(R.id.wbv_agreement);
        webView.setWebViewClient(new MyWebViewClient());
        // The error layout works as a retry button through onClick.
        findViewById(R.id.layout_error).setOnClickListener(this);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Starts the first load once the settings above are in place.
        openNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is torn down.
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored, so one tap cannot start two loads or close the screen
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    iActManage.finishActivity(this);
                }
                break;
            case R.id.layout_error:
                openNet();
                break;
        }
    }

    /**
     * @param what true为显示内容布局，false为显示错误布局
     */
    private void setNetView(boolean what) {
        if (what) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }

    }

    private void openNet() {
        // With no "url" extra nothing is loaded, and a retry tap does nothing either.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

}
