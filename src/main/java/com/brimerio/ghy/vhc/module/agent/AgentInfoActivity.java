/*
 * Shows one agent's details and lets the user pick which rights to grant before binding it.
 * initData reads the agent id from the intent and sends an info request; handlerMsg parses the
 * reply, fills the text views and sets the order switch, gather switch and two status boxes from
 * the server's right flags. onClick keeps the string list rights in step with those controls, and
 * the confirm button sends that list through addAgent. Both requests share RequestCallback, whose
 * status value (0 for info, 1 for binding) picks the handlerMsg branch. A successful bind closes
 * this screen and opens the detail screen with the loaded agent's id and name.
 */
package com.brimerio.ghy.vhc.module.agent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.carnet.CarnetDetailActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AccreditRequest;
import com.brimerio.ghy.vhc.common.http.request.GetNewAgentInfoRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.GetNewAgentInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车网代详情
 */
public class AgentInfoActivity extends BaseActivity {
	/**
	 * Agent info from the last successful load; the bind branch of handlerMsg reads its id and
	 * name, and it stays null until that load succeeds.
	 */
	private GetNewAgentInfoResponse response;
	private Switch cb_gather,cb_order;
	/**
	 * onClick unticks one status box whenever the other is ticked, and ties both to the gather
	 * switch.
	 */
	private CheckBox cb_status_1,cb_status_2;
	private TextView tv_title_bar_title,tv_title_bar_save,
	agent_name,agent_attention_num,agent_address,agent_contact,agent_remark;
	//车网代id
	private String agentId;
	//命令
	private List<String> rights = new ArrayList<String>();
	
	
	@Override
	public void onClick(View v) {
		// Rapid repeat taps on the title bar are dropped. Switches and boxes always run, so the
		// rights match what is shown.
		if (!(v instanceof CheckBox || v instanceof Switch) && ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_title_bar_cancel:
				finish();
				break;
			case R.id.tv_title_bar_save:
				addAgent();
				break;
			// The order switch maps to code "1" only.
			case R.id.cb_order:
				if(cb_order.isChecked()){
					rights.add("1");
				}else{
					rights.remove("1");
				}
				break;
			// Turning gather on defaults to loading (code 6) and ticks the loading box; turning it
			// off drops both codes 5 and 6 and unticks both boxes.
			case R.id.cb_gather:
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
			// Ticking arrival swaps code 6 for 5, unticks loading and forces gather on; unticking
			// it leaves no status chosen, so gather goes off too.
			case R.id.cb_status_1://来货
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
			// Mirrors the arrival box with codes 5 and 6 exchanged.
			case R.id.cb_status_2://装货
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
			default:
				break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agentinfo);
	}

	@Override
	public void initUI() {
		((ImageView)findViewById(R.id.iv_title_bar_cancel)).setOnClickListener(this);
		tv_title_bar_title = (TextView)findViewById(R.id.tv_title_bar_title);
		tv_title_bar_save = (TextView)findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setText("确认");
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setOnClickListener(this);
		tv_title_bar_title.setText("车网代详情");
		
		agent_name = (TextView)findViewById(R.id.agent_name);
		agent_attention_num = (TextView)findViewById(R.id.agent_attention_num);
		agent_address = (TextView)findViewById(R.id.agent_address);
		agent_contact = (TextView)findViewById(R.id.agent_contact);
		agent_remark = (TextView)findViewById(R.id.agent_remark);
		
		
		cb_order = (Switch)findViewById(R.id.cb_order);
		cb_order.setOnClickListener(this);
		
		cb_gather = (Switch)findViewById(R.id.cb_gather);
		cb_gather.setOnClickListener(this);
		
		cb_status_1 = (CheckBox)findViewById(R.id.cb_status_1);
		cb_status_1.setOnClickListener(this);
		
		cb_status_2 = (CheckBox)findViewById(R.id.cb_status_2);
		cb_status_2.setOnClickListener(this);
		
		
	}

	/**
	 * Needs initUI to have run, since it ticks cb_order. The info request is sent before the
	 * default code "1" is added, and its reply comes back later through the callback.
	 */
	@Override
	public void initData() {
		Bundle mbundle = getIntent().getExtras();
		if(mbundle != null){
			agentId = mbundle.getString("agentid");
		}
		
		getData();
		
		// Order viewing is granted by default; a reply with a non-empty rights list later rebuilds
		// this list from the controls in handlerMsg.
		rights.add("1");
		cb_order.setChecked(true);
	}

	//网络请求数据
	public void getData() {
		// Without an agent id no info request is sent and the views keep their layout text.
		if(TextUtils.isEmpty(agentId)){
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		GetNewAgentInfoRequest request = new GetNewAgentInfoRequest(String.valueOf(myuser.getUserInfo().getUserId()),agentId);
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback(0));
	}
	
	
	
	
	
	/**
	 * 处理返回信息，返回主界面赋值
	 * @param msg - 返回信息
	 * @param type 
	 */
	public void handlerMsg(String msg, int type) {
		// type is the status of the RequestCallback that delivered msg.
		switch (type) {
		case 0:
			response = GsonUtils.fromJson(msg,GetNewAgentInfoResponse.class);
			agent_name.setText(response.getName());
			agent_attention_num.setText(String.valueOf(response.getAccredit_users()));
			agent_address.setText(response.getAddress());
			agent_contact.setText(response.getAllContact());
			agent_remark.setText(response.getRemark());
			
			// An absent or empty rights list leaves the controls and rights at their defaults.
			if(response.getRights() != null && response.getRights().size() > 0){
				List<GetNewAgentInfoResponse.Rights> lists = response.getRights();
				for (GetNewAgentInfoResponse.Rights data : lists) {
					int code = data.getCode();
					// The checkboxes are set from the server flags; flag 1 means granted.
					switch (code) {//1-查看订单，5-确认来货，6-确认装货
						case 1:
							if(data.getFlag() == 1){
								cb_order.setChecked(true);
							}else{
								cb_order.setChecked(false);
							}
							break;
						case 5:
							if(data.getFlag() == 1){
								cb_status_1.setChecked(true);
							}else{
								cb_status_1.setChecked(false);
							}
							break;
						case 6:
							if(data.getFlag() == 1){
								cb_status_2.setChecked(true);
							}else{
								cb_status_2.setChecked(false);
							}
							break;
		
						default:
							break;
					}
				}
				// Gather is switched on when either status box was granted; it is not switched off
				// here.
				if(cb_status_1.isChecked() || cb_status_2.isChecked()){
					cb_gather.setChecked(true);
				}
				// rights is rebuilt from the controls so it matches what is shown; for example
				// flags code 1 = 1, code 5 = 0, code 6 = 1 give ["1", "6"].
				rights.clear();
				if(cb_order.isChecked()) rights.add("1");
				if(cb_status_1.isChecked()) rights.add("5");
				if(cb_status_2.isChecked()) rights.add("6");
			}
			break;
		case 1:
			// response is set only by a successful info load, so without it the bind reply is met
			// with the already-bound message instead of opening the detail screen.
			if(response == null){
				showToastLong("您已绑定过此车网代，请在列表中查看");
				return;
			}
			Toast.makeText(this, "绑定成功，请维护该车网代的授权路线", Toast.LENGTH_SHORT).show();
			// This screen is closed before the detail screen is started with the agent's id, read
			// as a long, and its name.
			iActManage.finishActivity(this);
			Bundle bundle = new Bundle();
			bundle.putLong("id", Long.valueOf(response.getId()));
			bundle.putString("name", response.getName());
			startActivity(CarnetDetailActivity.class, bundle);
			break;
		}
		
	}
	
	//添加车网代
	public void addAgent() {
		// The current codes, in the order they were added, are joined into one string and sent
		// with the agent id and the true flag.
		String command = StringUtil.joinBySeparator(rights);
		AccreditRequest request = new AccreditRequest(String.valueOf(myuser.getUserInfo().getUserId()),agentId,true,command);
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback(1));
	}
	
	
	/**
	 * status is fixed when the callback is created and handed to handlerMsg, so one class serves
	 * both requests.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;
		
		private RequestCallback(int status){
			this.status = status;
		}
		
		@Override
		public void onStart() {
			popDialog.show(AgentInfoActivity.this);
		}

		@Override
		public void onSuccess(String msg) {
			popDialog.hide();
			String returnMsg = null;
			BaseResponse baseResponse = new BaseResponse(msg);
			// Data reaches handlerMsg only when the flag is set, the code is 200 and the data is
			// non-empty; a set flag with any other code or empty data ends without a message.
			if (baseResponse.getFlag()) {
				if(baseResponse.getCode() == 200){
					returnMsg = baseResponse.getData(); //取出业务数据，但不清楚类型，需要根据业务Code判断
					if (!TextUtils.isEmpty(returnMsg)) {
						handlerMsg(returnMsg,status);
					}
				}
			} else {
				// With the flag unset the raw reply is read as JSON for its description; a parse
				// error leaves it null and the generic message is shown.
				String description = null;
				try {
					JSONObject json = new JSONObject(msg);
					description = json.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != description && !"".equals(description)) {
					Toast.makeText(AgentInfoActivity.this, description,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AgentInfoActivity.this, "请求不到相关数据!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			popDialog.hide();
			showToastLong(strMsg);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
			
		}

	}
	
	
	
}
