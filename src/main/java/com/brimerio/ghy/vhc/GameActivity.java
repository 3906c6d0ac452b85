/*
 * Shows a WebView screen under a title bar that carries the game-center title, a cancel button and
 * a tappable error layout. initUI finds the views and installs MyWebViewClient. initData then
 * enables JavaScript and related WebView settings before calling openNet, so initUI must already
 * have assigned webView. MyWebViewClient drives the UI during each load: a page start shows
 * popDialog and clears loadError, an error switches to the error layout, and a finish without an
 * error switches back to the content layout. The back key and the cancel button both step back
 * through the WebView history before the activity finishes.
 */
package com.brimerio.ghy.vhc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;

/**
 * 游戏中心
 */
public class GameActivity extends BaseActivity {

    /**
     * Assigned in initUI; initData, goBack and onDestroy all dereference it.
     */
    private WebView webView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        // This layout supplies the title bar, the wbv_agreement WebView and the
        // layout_msg/layout_error pair that setNetView toggles.
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initUI() {
        TextView textViewTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        textViewTitle.setText(getString(R.string.home_tab_game_center));
        webView = (WebView) findViewById(R.id.wbv_agreement);
        webView.setWebViewClient(new MyWebViewClient());
        // Tapping the error view runs openNet again through onClick.
        findViewById(R.id.layout_error).setOnClickListener(this);
    }

    @Override
    public void initData() {
        WebSettings settings = webView.getSettings();
        // These settings have to be applied before openNet, so they are in force for the first
        // page.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        openNet();

    }

    private void openNet() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy; this throws if initUI never assigned
        // webView.
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick flags are dropped entirely, for both the cancel
        // button and the error view.
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                goBack();
                break;
            case R.id.layout_error:
                openNet();
                break;
        }
    }

    /**
     * Pops one page off the WebView history when there is one; the activity finishes through
     * iActManage only on the first page.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            iActManage.finishActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so goBack alone decides between going back a page
        // and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        // Other keys still reach the superclass for default handling.
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Cleared at each onPageStarted and set by onReceivedError; onPageFinished reads it so
         * that a failed load does not re-show the content view.
         */
        private boolean loadError;


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default behaviour, so the WebView itself loads every link.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadError = false;
            // The dialog stays up until onPageFinished or onReceivedError hides it.
            popDialog.show(GameActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished load shows the content and hides the error view, unless an error came
            // first.
            if (!loadError) {
                setNetView(true);
            }
            popDialog.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadError = true;
            // Switches to the error layout, whose click can retry via openNet.
            setNetView(false);
            popDialog.hide();

        }
    }

    /**
     * true shows layout_msg and hides layout_error, and false does the reverse, so exactly one of
     * the two is visible after each call.
     */
    private void setNetView(boolean isOk) {
        if (isOk) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }
}
