/*
 * Help screen that hosts a WebView. The title-bar back button first walks back through web history
 * and only closes the screen when there is none left. MyWebViewClient shows the loading dialog
 * while a page loads and toggles between the message panel and the error panel depending on
 * whether that load failed.
 */
package cn.wl01.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;

import com.brimerio.ghy.vhc.R;

public class WebActivity extends BaseActivity {
    private WebView webView;



    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initUI() {
        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
        tv_title_bar_title.setText("帮助");
        webView = (WebView) findViewById(R.id.wbv_agreement);
        webView.setWebViewClient(new MyWebViewClient());
        findViewById(R.id.layout_error).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Settings are applied here rather than in initUI, but they rely on webView having been
        // assigned there first.
        WebSettings webSetting = webView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新排版

        webSetting.setPluginState(WebSettings.PluginState.ON); // 可以感应flash
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        openNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, once the screen is finishing, so it is
        // never used again.
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_bar_cancel:
                // While there is history, a back press navigates the page back instead of leaving
                // the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    iActManage.finishActivity(this);
                }
                break;

            case R.id.layout_error:
                openNet();// 开外网
                break;
        }
    }

    private void openNet() {
    }

    /**
     * true shows layout_msg and hides layout_error; false does the reverse. Exactly one of the two
     * is visible after each call.
     */
    private void setNetView(boolean yes) {
        if (yes) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {// 网络错误
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }

    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Set to false at each page start and to true by onReceivedError. onPageFinished reads it,
         * so a failed load ends with the error panel still showing instead of the message panel.
         */
        private boolean loadFailed;

        // 当有页面跳转加载的时候被回调。当页面被改变时调用此函数
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default result, so the WebView itself follows every link inside this
            // screen.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 加载页面前被回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
            popDialog.show(WebActivity.this);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also runs after a failed load, so the error layout is kept when
            // onReceivedError ran for this load.
            setNetView(!loadFailed);
            popDialog.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            setNetView(false);
            // The dialog is hidden here and again in onPageFinished.
            popDialog.hide();
        }
    }

}
