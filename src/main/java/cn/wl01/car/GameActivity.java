package cn.wl01.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;

import com.brimerio.ghy.vhc.R;

/**
 * @Description: 游戏中心 webview
 */
public class GameActivity extends BaseActivity {

    /**
     * Kept so onDestroy can release it and goBack can walk its history.
     */
    private WebView webView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        // Reuses the agreement page layout, so the view ids below come from that layout.
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initUI() {
        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);

        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);

        tv_title_bar_title.setText(getString(R.string.home_tab_game_center));
        webView = (WebView) findViewById(R.id.wbv_agreement);

        // Page callbacks drive the loading dialog and the switch between content and error views.
        webView.setWebViewClient(new MyWebViewClient());
        // Tapping the error view calls openNet again.
        findViewById(R.id.layout_error).setOnClickListener(this);
    }

    @Override
    public void initData() {

        WebSettings webSetting = webView.getSettings();

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setJavaScriptEnabled(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        openNet();
    }

    private void openNet() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_bar_cancel:
                goBack();
                break;
            case R.id.layout_error:
                openNet();
                break;
        }
    }

    /**
     * Steps back through the page history first; the activity finishes only when no earlier page
     * remains.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows exactly one of the content view and the error view: true shows content, false shows
     * the error view.
     */
    private void setNetView(boolean yes) {
        if (yes) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    private  class MyWebViewClient extends WebViewClient {
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
            popDialog.show(GameActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows content unless the load failed, and hides the loading dialog opened in onPageStarted.
            if (!loadFailed) {
                setNetView(true);
            }
            popDialog.hide();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Swaps to the tappable error view and hides the loading dialog so it does not stay
            // up.
            loadFailed = true;
            setNetView(false);
            popDialog.hide();
        }
    }
}
