/*
 * Shows the service agreement page from the server in a WebView, with an error layout that
 * replaces the content when there is no connection or the page fails. Tapping the error layout
 * retries the load. openNet checks connectivity first and loads the page only if a connection is
 * reported. The WebViewClient then drives the loading dialog and swaps between the content and
 * error views as the page starts, finishes or fails.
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

public class AgreementActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        tv_title.setText("服务协议");
        webView = (WebView) findViewById(R.id.wbv_agreement);
        // The client is installed before initData calls openNet, so it receives the start, finish
        // and error callbacks of the first load.
        webView.setWebViewClient(new MyWebViewClient());
        findViewById(R.id.layout_error).setOnClickListener(this);
    }

    @Override
    public void initData() {
        openNet();
    }

    private void openNet() {
        int network = DeviceUtils.checkNetworkConnection(this);
        // A result of 0 from checkNetworkConnection is treated as no connection. The error layout
        // is shown, the dialog is hidden, a toast is raised, and nothing is loaded.
        if (network == 0) {
            setNetView(false);
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
        } else {
            webView.loadUrl(ClientAPI.SERVER_ROOT + "/agrmt.action?type=srv_vhc");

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
     * After each call exactly one of layout_msg and layout_error is visible.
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
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            popDialog.show(AgreementActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setNetView(true);
            popDialog.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            setNetView(false);
            popDialog.hide();
        }
    }
}
