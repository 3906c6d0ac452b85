/*
 * Shows one agent's details and lets the user choose which rights to grant before binding it.
 * initData reads the agent id, sends a detail request and preselects right "1". The reply fills
 * the text views and, through the server's flags, both the check boxes and the rights list. Box
 * clicks keep the rights list in step with the boxes, and the confirm button joins that list into
 * an accredit request. One callback class serves both requests, and its status number tells
 * handlerMsg which reply it is handling.
 */
package cn.wl01.car.module.agent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.carnet.CarnetDetailActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AccreditRequest;
import cn.wl01.car.common.http.request.GetNewAgentInfoRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.GetNewAgentInfoResponse;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentInfoActivity extends BaseActivity {

	private TextView agent_name, agent_attention_num, agent_address,
			agent_contact, agent_remark, tv_title_bar;
	private CheckBox cb_order, cb_gather, cb_status_1, cb_status_2;
	/**
	 * Right codes as strings, built from box clicks and server flags and sent by addAgent; only
	 * "1", "5" and "6" are ever added, and the click handler keeps "5" and "6" from both being
	 * chosen at once.
	 */
	private List<String> rights = new ArrayList<String>();
	private String agentId;
	/**
	 * Detail reply from the status-0 request; it stays null until that request succeeds, which the
	 * status-1 branch of handlerMsg tests.
	 */
	private GetNewAgentInfoResponse response;

	@Override
	public void onClick(View v) {

		// setChecked calls in these cases do not fire onClick again, so the rights list changes
		// only through the add and remove lines written in each case.
		switch (v.getId()) {
		case R.id.tv_title_cancel:
			finish();
			break;
		case R.id.tv_title_confirm:
			//设置权限
			addAgent();
			break;
		case R.id.cb_order:
			// 订单跟踪
			if(cb_order.isChecked()){
				rights.add("1");
			}else{
				rights.remove("1");
			}
			break;
		// This box acts as parent of the two status boxes: checking it defaults to cb_status_2 and
		// code "6", and unchecking it drops both "5" and "6" and clears both children.
		case R.id.cb_gather:
			// 订单回执
			if(cb_gather.isChecked()){
				rights.add("6");
				cb_status_2.setChecked(true);
			}else{
				rights.remove("5");
				rights.remove("6");
				cb_status_2.setChecked(false);
				cb_status_1.setChecked(false);
			}
			break;
		case R.id.cb_status_1:
			// 实货回执
			if(cb_status_1.isChecked()){
				rights.add("5");
				rights.remove("6");
				cb_gather.setChecked(true);
				cb_status_2.setChecked(false);
			}else{
				rights.remove("5");
				cb_gather.setChecked(false);
			}
			break;
		case R.id.cb_status_2:
			// 空车跟踪
			if(cb_status_2.isChecked()){
				rights.add("6");
				rights.remove("5");
				cb_gather.setChecked(true);
				cb_status_1.setChecked(false);
			}else{
				rights.remove("6");
				cb_gather.setChecked(false);
			}
			break;
		}

	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agentinfo);

	}

	@Override
	public void initUI() {
		Button tv_title_cancel = (Button) findViewById(R.id.tv_title_cancel);
		tv_title_cancel.setOnClickListener(this);
		Button tv_title_confirm = (Button) findViewById(R.id.tv_title_confirm);
		tv_title_confirm.setOnClickListener(this);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("车网代详情");
		agent_name = (TextView) findViewById(R.id.agent_name);
		agent_attention_num = (TextView) findViewById(R.id.agent_attention_num);
		agent_address = (TextView) findViewById(R.id.agent_address);
		agent_contact = (TextView) findViewById(R.id.agent_contact);
		agent_remark = (TextView) findViewById(R.id.agent_remark);
		cb_order = (CheckBox) findViewById(R.id.cb_order);
		cb_order.setOnClickListener(this);
		cb_gather = (CheckBox) findViewById(R.id.cb_gather);
		cb_gather.setOnClickListener(this);
		cb_status_1 = (CheckBox) findViewById(R.id.cb_status_1);
		cb_status_1.setOnClickListener(this);
		cb_status_2 = (CheckBox) findViewById(R.id.cb_status_2);
		cb_status_2.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Extras may be absent; agentId then stays null and getData only shows an error toast
		// instead of sending a request.
		Bundle bdata = getIntent().getExtras();
		if (bdata != null) {
			agentId = bdata.getString("agentid");
		}
		// The request runs asynchronously, so code "1" and the order box below are set before the
		// server's rights arrive. Server flags then update both the boxes and this list.
		getData();
		// 默认勾选权限 1
		rights.add("1");
		cb_order.setChecked(true);
	}

	public void getData() {
		if(TextUtils.isEmpty(agentId)){
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
		}else{
			GetNewAgentInfoRequest request = new GetNewAgentInfoRequest(
					String.valueOf(myuser.getUserInfo().getUserId()), agentId);
			ClientAPI.requestAPIServer(this, request.getMap(),
					new RequestCallback(0));
		}
	}

	/**
	 * Status 0 marks the detail load and 1 the accredit request; the value is passed unchanged to
	 * handlerMsg.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		private RequestCallback(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			popDialog.show(AgentInfoActivity.this);
		}

		@Override
		public void onSuccess(String response) {
			// The loading dialog is hidden on success, failure and finish alike, so every path
			// closes it.
			popDialog.hide();
			BaseResponse res = new BaseResponse(response);
			// A true flag with a code other than 200, or with empty data, shows nothing; a false
			// flag shows the server's description, or the fallback text when it is empty or the
			// JSON lacks it, since the JSONException leaves description null.
			if (res.getFlag()) {
				if (res.getCode() == 200) {
					String data = res.getData();
					if (!TextUtils.isEmpty(data)) {
						handlerMsg(data, status);
					}
				}
			} else {
				String description = null;
				try {
					description = new JSONObject(response)
							.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (description != null && !"".equals(description)) {
					Toast.makeText(AgentInfoActivity.this, description,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AgentInfoActivity.this, "请求不到相关数据!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			popDialog.hide();
			showToastLong(msg);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}
	}

	/**
	 * Status 0 parses the detail reply into the response field and fills the screen; status 1
	 * reacts to the accredit reply without reading its data.
	 */
	public void handlerMsg(String json, int stauts) {
		switch (stauts) {
		case 0:// 数据获取
			response = GsonUtils.fromJson(json,
					GetNewAgentInfoResponse.class);
			agent_name.setText(response.getName());
			agent_attention_num.setText(String.valueOf(response
					.getAccredit_users()));
			agent_address.setText(response.getAddress());
			agent_contact.setText(response.getAllContact());
			agent_remark.setText(response.getRemark());
			// Server rights set the boxes and the rights list. Codes other than 1, 5 and 6 are ignored.
			if (response.getRights() != null && response.getRights().size() > 0) {
				for(GetNewAgentInfoResponse.Rights rs : response.getRights()){
					switch (rs.getCode()) {
					case 1:
						// 订单查看
						if(rs.getFlag() == 1){
							cb_order.setChecked(true);
							if(!rights.contains("1")){ rights.add("1"); }
						}else{
							cb_order.setChecked(false);
							rights.remove("1");
						}
						break;
					case 5:
						// 实到回执
						if(rs.getFlag() == 1){
							cb_status_1.setChecked(true);
							if(!rights.contains("5")){ rights.add("5"); }
						}else{
							cb_status_1.setChecked(false);
							rights.remove("5");
						}
						break;
					case 6:
						// 空车跟踪
						if(rs.getFlag() == 1){
							cb_status_2.setChecked(true);
							if(!rights.contains("6")){ rights.add("6"); }
						}else{
							cb_status_2.setChecked(false);
							rights.remove("6");
						}
						break;
					default:
						break;
					}
				}
				// Here the parent box is only ticked, never cleared, so with both status flags at
				// 0 it keeps whatever state it had.
				if(cb_status_1.isChecked() || cb_status_2.isChecked()){
					cb_gather.setChecked(true);
				}
			}
			break;
		case 1:// 授权
			// A null response means the detail load never succeeded; the code then shows the
			// already-bound message instead of opening the detail screen.
			if(response == null){
				showToastLong("您已绑定过此车网代，请在列表中查看");
			}else{
				Toast.makeText(AgentInfoActivity.this, "绑定成功，请维护该车网代的授权路线", Toast.LENGTH_SHORT).show();
				// Closes this screen and opens CarnetDetailActivity with the agent id, converted
				// with Long.valueOf, and the name from the detail reply.
				iActManage.finishActivity(this);
				Bundle bundle = new Bundle();
				bundle.putLong("id", Long.valueOf(response.getId()));
				bundle.putString("name", response.getName());
				startActivity(CarnetDetailActivity.class, bundle);
			}
			break;
	}
	}
	
	public void addAgent(){
		// Joins the codes in insertion order, e.g. ["1", "6"], into one string with
		// StringUtil.joinBySeparator for the accredit request.
		String s = StringUtil.joinBySeparator(rights);
		AccreditRequest request = new AccreditRequest(String.valueOf(myuser
				.getUserInfo().getUserId()), agentId, true, s);
		ClientAPI.requestAPIServer(this, request.getMap(),
				new RequestCallback(1));
	}


}
