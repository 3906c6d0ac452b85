/*
 * Shows an integrity notice for an order: the order id and an optional user id come from the
 * intent extras, a server request fetches the notice as HTML, and a successful reply is rendered
 * into the WebView. initData reads the extras and configures the WebView before calling openNet.
 * openNet picks one of two ClientAPI requests depending on whether a user id is present.
 * ConnectServer handles the reply, and the WebViewClient toggles the loading dialog, the content
 * and error layouts, and btn_next, whose handler leads on to OrderActivity.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.order.OrderActivity;

import java.util.HashMap;

public class AgreementCredibilityActivity extends BaseActivity {
    private static final String TAG = AgreementCredibilityActivity.class
            .getSimpleName();

    private WebView webView;

    /**
     * Both ids default to empty and are overwritten only when a bundle exists. A missing key
     * leaves null, which the TextUtils checks treat as empty.
     */
    private String order_id = "";
    private String user_id = "";

    private Button btn_next;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement_credibility);
    }

    @Override
    public void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        tv_title.setText("诚信提示");

        btn_next = (Button) findViewById(R.id.btn_next);

        btn_next.setOnClickListener(this);
        btn_next.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.wbv_agreement);
        findViewById(R.id.layout_error).setOnClickListener(this);

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order_id = bundle.getString("orderid");
            user_id = bundle.getString("userId");
        }

        // Client and settings are applied before openNet, so the first HTML load uses them.
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        openNet();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base class teardown has run.
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                finish();
                break;
            case R.id.layout_error:
                openNet();
                break;
            case R.id.btn_next:
                jumpTo();
                break;
            default:
                break;
        }
    }

    private void openNet() {
        int network = DeviceUtils.checkNetworkConnection(this);
        if (network == 0) {
            setNetView(false);
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
        } else {
            // No request is sent for an empty order id or for "0". In that case neither layout
            // changes and the WebView stays blank.
            if (!TextUtils.isEmpty(order_id) && !"0".equals(order_id)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_id", order_id);
                // Without a user id, only order_id is sent through GetThreeProtocol; with one,
                // both ids go through GetPreThreeProtocol.
                if (StringUtils.isEmpty(user_id)) {
                    ClientAPI.GetThreeProtocol(this, params, new ConnectServer());
                } else {
                    params.put("user_id", user_id);
                    ClientAPI.GetPreThreeProtocol(this, params, new ConnectServer());
                }
            }
        }
    }

    /**
     * OrderActivity is opened with the same extras only when an order id is present, and this
     * activity is finished in either case.
     */
    private void jumpTo() {
        if (!TextUtils.isEmpty(order_id)) {
            startActivity(OrderActivity.class, getIntent().getExtras());
        }
        iActManage.finishActivity(this);
    }

    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String result) {
            // Only a reply whose flag is set and whose code is 200 is rendered. Any other
            // successful reply leaves the view as it was, with no error layout or toast.
            BaseResponse resp = new BaseResponse(result);
            if (resp.getFlag()) {
                if (resp.getCode() == 200) {
                    String mimeType = "text/html; charset=UTF-8";
                    webView.getSettings().setDefaultTextEncodingName("UTF -8");
                    // The HTML is loaded as is, with UTF-8 given as the encoding.
                    webView.loadDataWithBaseURL(null, resp.getData(), mimeType, "UTF-8", null);
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            setNetView(false);
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
        }
    }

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
            popDialog.show(AgreementCredibilityActivity.this);
        }

        /**
         * Each finished load shows the content layout, closes the dialog, sets the WebView's
         * bottom margin to 0 and keeps btn_next hidden.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            setNetView(true);
            popDialog.hide();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.bottomMargin = 0;
            btn_next.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            setNetView(false);
            popDialog.hide();
            // A WebView error raises a short toast, while a failed request in onFailure raises a
            // long one.
            showToastShort(getString(R.string.net_timeout_error));
        }
    }
}
