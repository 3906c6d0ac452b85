/*
 * Handles a tapped push notification: it parses the JSON in the "cn.jpush.android.EXTRA" extra
 * into PushInfo, sends a read request for that message, and forwards to the screen chosen by
 * ListMsgActivity.jumpTo. If the extra is missing or cannot be parsed, or the request fails,
 * missJumpTo shows the reason and falls back to DieselOilActivity for j_se_oil_remind codes or to
 * the message list otherwise. On every path that starts a screen, this activity finishes itself
 * afterwards.
 */
package com.brimerio.ghy.vhc.module.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.PushMsgReadRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MsgInfo;
import com.brimerio.ghy.vhc.entity.MsgRead;
import com.brimerio.ghy.vhc.entity.PushInfo;
import com.brimerio.ghy.vhc.server.DieselOilActivity;

public class OpenMsgActivity extends BaseActivity {
	/**
	 * Set by doIntentPush and read later by missJumpTo and jumpTo; jumpTo is reached only after it
	 * has been set.
	 */
	private PushInfo pushInfo;


	@Override
	public void createActivity(Bundle paramBundle) {
		setContentView(R.layout.activity_list_msg);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("消息");
		    findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
			if (null == myuser) {
				needLogin();
				finish();
				return;
			}
	}

	/*
	 * 界面数据初始化 (non-Javadoc)
	 * 
	 * @see com.brimerio.ghy.vhc.base.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		// False when there are no extras, the push extra is empty, or its JSON does not parse.
		boolean is_jump = doIntentPush();
		if (!is_jump) {
			missJumpTo("不存在此消息");
		}
	}

	/** 处理用户点击通知栏的消息 */
	private boolean doIntentPush() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String params = b.getString("cn.jpush.android.EXTRA");
			if (TextUtils.isEmpty(params)) {
				return false;
			}
			pushInfo = GsonUtils.fromJson(params, PushInfo.class);
			if (null == pushInfo) {
				return false;
			}
			// Only id, code and msgId are copied, which is all the read request and jumpTo need.
			MsgInfo info = new MsgInfo();
			info.setId(pushInfo.getId());
			info.setCode(pushInfo.getCode());
			info.setMsgId(pushInfo.getMsgId());
			openHttp(info);
			return true;
		}
		return false;
	}
	

	
		//点击查看具体信息
	private void openHttp(MsgInfo msgInfo){
		PushMsgReadRequest request = new PushMsgReadRequest(""+msgInfo.getMsgId());
		ClientAPI.requestAPIServer(this, request.getMap(), new OpenConnectServer(msgInfo));

	}
	
	@Override
	public void onClick(View view) {
		if(ClickUtils.isFastClick())
			return;
		int id = view.getId();
		if(id == R.id.iv_title_bar_cancel){
			iActManage.finishActivity(this);
		}
	}

	
	/**消息无法打开时，跳转到默认页面*/
	private void missJumpTo(String msg){
		showToastLong(msg);
		// The null check matters because this can run before any push data was parsed.
		if (pushInfo != null && "j_se_oil_remind".equals(pushInfo.getCode())) {
			startActivity(DieselOilActivity.class);
			finish();
			//关闭已打开的目标页面
			iActManage.finishActivity(DieselOilActivity.class);
		}else{
			startActivity(ListMsgActivity.class);
			finish();
			//关闭已打开的目标页面
			iActManage.finishActivity(ListMsgActivity.class);
		}
	}
	

	private void jumpTo(MsgRead msg) {
		int ret = ListMsgActivity.jumpTo(this, msg);
		
		// 0 means no rule matched and 2 means a null message; both fall back to a default screen,
		// while 1 means jumpTo already started one.
		if (ret == 0 || ret == 2) {
			if ("j_se_oil_remind".equals(pushInfo.getCode())) {
				//先关闭已打开的目标页面
				iActManage.finishActivity(DieselOilActivity.class);
				startActivity(DieselOilActivity.class);
			}else{
				//先关闭已打开的目标页面
				iActManage.finishActivity(ListMsgActivity.class);
				startActivity(ListMsgActivity.class);
			}
		}
		 finish();

	}
	
	
	/*********** 点击通知栏中的消息事件 **********/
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
		public void onSuccess(String json) {
			BaseResponse res = new BaseResponse(json);
			if (res.getFlag() && res.getCode() == 200) {
				MsgRead rts = res.getObj(MsgRead.class);
				if (rts != null) {
					// The push code overrides the server's, because jumpTo chooses the target by
					// code.
					rts.setCode(info.getCode());
					jumpTo(rts);
				}else{	
					missJumpTo(res.getDescription());
				}
			} else{
				missJumpTo(res.getDescription());
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			missJumpTo(strMsg + "(" + errorNo + ")");
		}

	}


}
