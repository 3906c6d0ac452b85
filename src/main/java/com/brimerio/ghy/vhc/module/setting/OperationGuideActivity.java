/*
 * Shows the operation guide page from the server in a WebView with JavaScript enabled, falling
 * back to a tappable error layout that retries the load. openNet checks connectivity and loads the
 * page only when a connection is reported. The WebViewClient keeps a per-load failure flag, so an
 * error reported during a load keeps the error layout up once that load finishes.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;

public class OperationGuideActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operation_guide);
    }

    @Override
    public void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        tv_title.setText("操作指南");
        webView = (WebView) findViewById(R.id.wbv_operation);
        // Network images are allowed and JavaScript is turned on before the client is set, all
        // ahead of the first load from initData.
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        findViewById(R.id.layout_error).setOnClickListener(this);
    }

    @Override
    public void initData() {
        openNet();
    }

    private void openNet() {
        int network = DeviceUtils.checkNetworkConnection(this);
        // A result of 0 means no connection: the error layout and a long toast appear, and no URL
        // is loaded.
        if (network == 0) {
            setNetView(false);
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
        } else {
            webView.loadUrl(ClientAPI.SERVER_ROOT + "/agrmt.action?type=vhc_guaid");

        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.layout_error:
                openNet();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles layout_msg and layout_error so that only one of them is visible.
     */
    private void setNetView(boolean hasNet) {
        if (hasNet) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    /**
     * WebViewClient
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Reset to false at each page start and set by onReceivedError, so it describes only the
         * current load.
         */
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            popDialog.show(OperationGuideActivity.this);
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A load that completes without error shows the content view, including one after a
            // failed attempt; a failed load keeps the retry view.
            if (!loadFailed) {
                setNetView(true);
            }
            popDialog.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The flag is set here so that onPageFinished for this same load leaves the retry view
            // in place.
            loadFailed = true;
            setNetView(false);
            popDialog.hide();
        }

    }
}
