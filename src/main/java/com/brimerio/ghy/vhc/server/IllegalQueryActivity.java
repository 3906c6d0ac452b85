/*
 * Shows a web page whose address is fetched from the API server each time the activity starts.
 * requestIllegalQuery sends a request keyed "VHC_APP_REGULATION", RequestCallback checks the
 * response, and handlerMsg stores the returned URL in pageUrl and loads it into the WebView. The
 * WebView's geolocation prompts are answered from pageUrl, so only the loaded page's own origin
 * can get location. The cancel button and the back key both close the activity.
 */
package com.brimerio.ghy.vhc.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.IllegalQueryRequest;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

/**
 * 违章查询页面
 */
public class IllegalQueryActivity extends BaseActivity {
	private final static String TAG = IllegalQueryActivity.class
			.getSimpleName();
	private WebView showWeb;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel;
	/**
	 * Last URL passed to loadUrl; it stays null until a successful response arrives, and until
	 * then every geolocation prompt is refused.
	 */
	private String pageUrl;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:// 取消
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_illegal_query);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
		showWeb = (WebView) findViewById(R.id.wv_show);

		// JavaScript, DOM storage and database support are enabled, and geolocation data goes to
		// the app-private "database" directory.
		WebSettings settings = showWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationDatabasePath(dir);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);

		showWeb.setWebChromeClient(new WebChromeClient() {
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The third argument, false, means the decision is not retained, so each prompt is
				// decided again against the current pageUrl.
				callback.invoke(origin, isPageOrigin(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

	}

	@Override
	public void initData() {
		tv_title_bar_title.setText(getResources().getString(
				R.string.illegal_query));
		tv_title_bar_cancel.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the activity requests and reloads the page again.
		requestIllegalQuery();
	}

	/**
	 * 请求违章查询
	 */
	private void requestIllegalQuery() {
		IllegalQueryRequest req = new IllegalQueryRequest(
				"VHC_APP_REGULATION");
		// The answer arrives later through RequestCallback rather than as a return value.
		ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback());
	}

	/**
	 * 请求违章查询，返回处理
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String responseInfo) {
			BaseResponse res = new BaseResponse(responseInfo);
			// Both the flag and code 200 are required; any other response only shows its
			// description as a toast.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData());
			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			// Passing an empty string makes handlerMsg show the no-more-data toast, so a failure
			// shows that toast and then the timeout toast.
			handlerMsg("");
			showToastShort(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

	}

	public void handlerMsg(String data) {

		// Null or empty data keeps the current page and pageUrl unchanged.
		if (TextUtils.isEmpty(data)) {
			showToastShort(getResources().getString(R.string.no_more_data));
		} else {
			Log.d(TAG, "data=" + data);
			pageUrl = data;
			showWeb.loadUrl(data);
		}

	}

	private boolean isPageOrigin(String origin) {
		if (pageUrl == null || origin == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri requester = Uri.parse(origin);
		// Scheme and host are compared case-insensitively and ports must match exactly.
		// Uri.getPort returns -1 when no port is written, so an https page without a port and an
		// https origin with ":443" give -1 and 443 and are refused.
		return page.getScheme() != null
				&& page.getScheme().equalsIgnoreCase(requester.getScheme())
				&& page.getHost() != null
				&& page.getHost().equalsIgnoreCase(requester.getHost())
				&& page.getPort() == requester.getPort();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keycode=" + keyCode);
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back always closes the activity; it does not step back through the WebView's
			// history.
			finish();
			Log.i(TAG, "KEYCODE_BACK");
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
