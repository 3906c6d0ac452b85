/*
 * Handles a tapped push message. It reads the JSON extras that JPush puts in the launching intent,
 * marks that message read on the server, forwards to the screen the message refers to, and then
 * closes itself. Routing reuses ListMsgActivity.jumpTo. When no screen matches, the request fails
 * or the extras are missing, it falls back to DieselOilActivity for j_se_oil_remind pushes and to
 * ListMsgActivity for everything else.
 */
package cn.wl01.car.module.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.PushMsgReadRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MsgInfo;
import cn.wl01.car.entity.MsgRead;
import cn.wl01.car.entity.PushInfo;
import cn.wl01.car.server.DieselOilActivity;

import com.brimerio.ghy.vhc.R;

public class OpenMsgActivity extends BaseActivity {
	private PushInfo pushInfo;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		// Reuses the message list layout for its title bar.
		setContentView(R.layout.activity_list_msg);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("消息");
		findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
		if (null == myuser) {
			needLogin();
			finish();
		}
	}

	@Override
	public void initData() {
		// With no usable push data no request is made and the fallback screen opens at once.
		if (!doIntentPush()) {
			missJumpTo("不存在此消息");
		}
	}

	private boolean doIntentPush() {
		boolean flag = false;
		Bundle mbundle = getIntent().getExtras();
		if (mbundle != null) {
			String extras = mbundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!TextUtils.isEmpty(extras)) {
				// pushInfo is kept for the fallback choice; it is set here, before any request is
				// sent.
				PushInfo pinfo = GsonUtils.fromJson(extras, PushInfo.class);
				pushInfo = pinfo;
				if (pinfo != null) {
					// Only the fields the read request and routing need are copied.
					MsgInfo info = new MsgInfo();
					info.setId(pinfo.getId());
					info.setCode(pinfo.getCode());
					info.setMsgId(pinfo.getMsgId());
					openHttp(info);
					flag = true;
				}
			}
		}
		return flag;
	}

	private void openHttp(MsgInfo info) {
		PushMsgReadRequest request = new PushMsgReadRequest("" + info.getMsgId());
		ClientAPI.requestAPIServer(this, request.getMap(), new OpenConnectServer(
				info));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the reason, opens the fallback screen and closes this one.
	 */
	private void missJumpTo(String tishi) {
		showToastLong(tishi);
		if(pushInfo != null && "j_se_oil_remind".equals(pushInfo.getCode())){
			startActivity(DieselOilActivity.class);
			finish();
			iActManage.finishActivity(DieselOilActivity.class);
		}else{
			startActivity(ListMsgActivity.class);
			finish();
			iActManage.finishActivity(ListMsgActivity.class);
		}
	}

	private void jumpTo(MsgRead info) {
		int flag = ListMsgActivity.jumpTo(this, info);
		// 0 means no route matched and 2 means no message, so the fallback screen opens; 1 means
		// jumpTo already started a screen. This activity finishes in every case.
		if (flag == 0 || flag == 2) {
			
			if("j_se_oil_remind".equals(pushInfo.getCode())){
				// Closing an open instance first leaves a fresh one on top.
				iActManage.finishActivity(DieselOilActivity.class);
				startActivity(DieselOilActivity.class);
			}else{
				iActManage.finishActivity(ListMsgActivity.class);
				startActivity(ListMsgActivity.class);
			}
		}
		finish();
	}

	private class OpenConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		MsgInfo info;

		OpenConnectServer(MsgInfo info) {
			this.info = info;
		}

		@Override
		public void onStart() {
			popDialog.show(OpenMsgActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag() && reobj.getCode() == 200) {
				MsgRead rmsg = reobj.getObj(MsgRead.class);
				if (rmsg != null) {
					// The read response lacks the code, so the push's code is copied before
					// routing.
					rmsg.setCode(info.getCode());
					jumpTo(rmsg);
					return;
				}
			}
			// Reached on an error response or an empty body; the server's description becomes the
			// toast.
			missJumpTo(reobj.getDescription());
		}

		@Override
		public void onFailure(int code, String msg) {
			missJumpTo(msg + "(" + code + ")");
		}
	}
}
