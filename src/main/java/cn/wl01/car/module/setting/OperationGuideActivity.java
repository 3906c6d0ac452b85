/*
 * Shows an operation guide page in a WebView, with a progress dialog during loads and an error
 * layout that takes the place of the content layout when there is no network or a load fails.
 * initData calls openNet, which either shows the error state at once or starts the page load. The
 * nested WebViewClient then drives the dialog and the layout swap through setNetView. Tapping the
 * error layout calls openNet again, so it acts as the retry button.
 */
package cn.wl01.car.module.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.util.DeviceUtils;

import com.brimerio.ghy.vhc.R;

/**
 * 操作指南
 *
 */
public class OperationGuideActivity extends BaseActivity {
    /**
     * Assigned in initUI and used by openNet, so initUI must run before initData.
     */
    private WebView webView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operation_guide);
    }

    @Override
    public void initUI() {
        final TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
        tv_title_bar_title.setText("操作指南");

        webView = (WebView) findViewById(R.id.wbv_operation);
        // Network images are allowed so the guide page can show its pictures.
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.setWebViewClient(new MyWebViewClient());//不调用第三方浏览器截取内部连接
        findViewById(R.id.layout_error).setOnClickListener(this);
    }

    @Override
    public void initData() {
        openNet();
    }

    private void openNet() {
        // A result of 0 is the only case treated as offline; any other value goes on to load the
        // page.
        int netType = DeviceUtils.checkNetworkConnection(this);
        if (netType == 0) {
            setNetView(false);
            // No load is started on this path, so no page callback will hide the dialog; it is
            // hidden here instead.
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
        } else {
            webView.loadUrl("http://guide.example/agrmt.action?type=vhc_guaid");
            Log.d("OperationGuideActivity", "openNet====>");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_title_bar_cancel:
            iActManage.finishActivity(this);
            break;
            case R.id.layout_error:
                openNet();
                break;
        default:
            break;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Records whether the current load hit an error. onPageStarted clears it and
         * onReceivedError sets it. onPageFinished also runs after a failed load, and the flag
         * keeps it from restoring the content layout in that case.
         */
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Deferring to the base class lets the WebView follow links itself.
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
            // Swaps the error layout back out once a load completes without error, including after
            // a retry from the error view.
            if (!loadFailed) {
                setNetView(true);
            }
            popDialog.hide();
            super.onPageFinished(view, url);
            Log.d("OperationGuideActivity", "onPageFinished====>");
        }

        @Override
        public void onReceivedError(WebView view, int Code, String description, String failingUrl) {
            loadFailed = true;
            setNetView(false);
            popDialog.hide();
            Log.d("OperationGuideActivity", "onReceivedError====>");
        }
    }

    /**
     * Shows exactly one of the two layouts: true shows the message layout and hides the error
     * layout, false does the reverse.
     */
    private void setNetView(boolean yes){
        if(yes){
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        }else{
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }
}
