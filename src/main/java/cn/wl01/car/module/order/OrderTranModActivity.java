/*
 * Shows one transport order's goods count, volume, weight and freight in editable fields, lets the
 * user submit changes to them, and lets the user accept or refuse a pending change request.
 * initData fills the fields from the "order" extra, then asks the server for the order's change
 * state. ConnectServer (type 0) hands the parsed ModOrder to initModOrder, which shows old against
 * new values and before/after lists through ListAdapter, and chooses which controls are usable
 * from chg_status, chg_type and order_status. Each field's EnterChange listener normalises input
 * to two decimals and calls checkWrite, which enables submit only when a value differs from the
 * mod_order baseline. A successful submit (ClientAPI.ModOrder) or decision (saveOrderChg) closes
 * the screen.
 */
package cn.wl01.car.module.order;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.GetOrderModStateRequest;
import cn.wl01.car.common.http.request.SaveOrderModStateRequest;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.widget.LayoutEnterButton;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.RunOrderDetail;

import com.brimerio.ghy.vhc.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTranModActivity extends BaseActivity {
	/**
	 * ConnectServer tests its type against the literal 0, not this constant, so the state request
	 * must keep the value 0 and any other value means submit.
	 */
	private final int CALLBACK_GET_ENABLE = 0;
	private final int CALLBACK_SUBMIT = 1;
	private LayoutEnterButton lbtn_1,lbtn_2,lbtn_3,lbtn_4;
	/**
	 * Baseline of the four field values, taken by getToStore once the fields are filled;
	 * checkWrite compares live input against it.
	 */
	private ModOrder mod_order;
	private Button btn_mod,btn_confirm,btn_refuse;
	private String order_id = "";
	private String no;
	/**
	 * A status of 30 or more is treated by initModOrder and ConnectServer as a state in which the
	 * fields are locked.
	 */
	private int order_status = 0;
	private TextView tv_order_no,tv_beizhu;
	private String remark;
	private ListView list_aft,list_pre;
	private MyUser myUser;
	private LinearLayout detail_view;
	/**
	 * Identifies the change request that saveOrderChg confirms or refuses.
	 */
	private long chg_id;
	private String shipper_id;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_mod);
	}

	@Override
	public void initUI() {
		TextView tv_title_bar_title = (TextView)findViewById(R.id.tv_title_bar_title);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_title_bar_title.setText(getString(R.string.order_mod_title));
		btn_mod = (Button) findViewById(R.id.btn_mod);
		lbtn_1 = (LayoutEnterButton) findViewById(R.id.lbtn_1);
		lbtn_2 = (LayoutEnterButton) findViewById(R.id.lbtn_2);
		lbtn_3 = (LayoutEnterButton) findViewById(R.id.lbtn_3);
		lbtn_4 = (LayoutEnterButton) findViewById(R.id.lbtn_4);
		detail_view = (LinearLayout) findViewById(R.id.detail_view); 
		list_aft = (ListView) findViewById(R.id.list_aft);
		list_pre = (ListView) findViewById(R.id.list_pre);
		
		// lbtn_4 holds the freight, shown as money with a yuan unit after the value.
		lbtn_4.setMoneyFormat(true);
		lbtn_4.setPreUnit("", "元");
		
		btn_mod.setOnClickListener(this);
		findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
		// The error panel doubles as a retry button, handled in onClick.
		findViewById(R.id.layout_error).setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_refuse.setOnClickListener(this);
	}
	
	private void setLBTN(LayoutEnterButton lbtn){
		lbtn.setDMaxLen(5);
		lbtn.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	@Override
	public void initData() {
		myUser = MyUserManager.getInstance(this).getUser();
		lbtn_1.setSelectListener(new EnterChange(lbtn_1));
		lbtn_2.setSelectListener(new EnterChange(lbtn_2));
		lbtn_3.setSelectListener(new EnterChange(lbtn_3));
		lbtn_4.setSelectListener(new EnterChange(lbtn_4));
		Bundle bdata = getIntent().getExtras();
		// Without the extra, order_id stays empty and the state request below is still sent with
		// that empty id.
		if(bdata != null && bdata.getSerializable("order") != null){
			RunOrderDetail torder;
			do {
				torder = (RunOrderDetail)bdata.getSerializable("order");
			} while (torder==null);
			order_id = torder.getId();
			order_status = torder.getStatus();
			no = torder.getNo();
			chg_id=torder.getChg_id();
			initSet(torder);
		}
		GetOrderModStateRequest request = new GetOrderModStateRequest(order_id);
		ClientAPI.requestAPIServer(this, request.getMap(),new ConnectServer(CALLBACK_GET_ENABLE));
		// Submit stays off until the state response decides whether editing is allowed.
		btn_mod.setEnabled(false);
	}
	/**
	 * Sends the user id, chg_id, the decision and the remark last loaded by initModOrder; only
	 * flag true with code 200 closes the screen, every other answer shows the server's
	 * description.
	 */
	private void saveOrderChg(boolean is_confirm){
		SaveOrderModStateRequest request = new SaveOrderModStateRequest(myUser.getUserInfo().getUserId(),chg_id, is_confirm, remark);
		ClientAPI.requestAPIServer(this, request.getMap(),new ClientAPIAbstract.MyHttpRequestCallback(){
			@Override
			public void onStart() {
				popDialog.show(OrderTranModActivity.this);
			}

			@Override
			public void onSuccess(String response) {
				BaseResponse response1 = new BaseResponse(response);
				if(response1.getFlag()){
					if(response1.getCode()==200){
						iActManage.finishActivity(OrderTranModActivity.this);
					}else{
						showToastLong(response1.getDescription());	
					}
				}else{
					showToastLong(response1.getDescription());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				showToastLong(msg);
			}

			@Override
			public void onFinish() {
				popDialog.hide();
			}

		});
	}
	
	private void initSet(RunOrderDetail torder){
		// initModOrder may later replace this header with the shipper name and status when the
		// change came from the shipper side (chg_type 1).
		tv_order_no.setText("单号: "+torder.getNo()+" \t\t\t"+torder.getFromcity()+" --> "+torder.getTocity());
		lbtn_1.setValue(""+torder.getGoodNo());
		lbtn_2.setValue(torder.getVolume());
		lbtn_3.setValue(torder.getWeight());
		lbtn_4.setValue(""+torder.getTotal_Amount());
		
		// The baseline is read back from the fields after setValue, so it matches whatever the
		// widgets now hold.
		mod_order = getToStore();
		setEnable(true);
	}
	/**
	 * Only the new* values are set from the four fields; old* values, status and change data keep
	 * their defaults.
	 */
	private ModOrder getToStore(){
		ModOrder msg = new ModOrder();
		msg.setNewAmt(lbtn_1.getValue());
		msg.setNewVolume(lbtn_2.getValue());
		msg.setNewWeight(lbtn_3.getValue());
		msg.setNewMainCharge(lbtn_4.getValue());
		return msg;
	}
	/** 改单记录 */
	private void initModOrder(ModOrder morder){
		remark = morder.getRemark();
		if(morder != null){
			// chg_type 1 swaps the route in the header for the shipper name and the status name.
			if(morder.chg_type == 1)
				tv_order_no.setText("单号:"+no+" \t托运人:"+morder.getShipper_name()+" \t"+morder.getStatus_name());
			// The detail panel appears whenever change data exists, but each list gets an adapter
			// only if its side was sent.
			if(morder.chg_d != null){
				detail_view.setVisibility(View.VISIBLE);
				if(morder.chg_d.pre != null){
					ListAdapter adapter = new ListAdapter(morder.chg_d.pre.data);
					list_pre.setAdapter(adapter);
				}
				if(morder.chg_d.aft != null){
					ListAdapter adapter1 = new ListAdapter(morder.chg_d.aft.data);
					list_aft.setAdapter(adapter1);
				}
				
			}
			// A field shows an old value only when the server sent a new value that differs from
			// the old one, e.g. old "3", new "4" shows 3 as old and 4 as current. Freight is
			// compared through the formatting getters, so old "100" and new "100.00" both become
			// "100.00" and count as unchanged.
			if(!TextUtils.isEmpty(morder.getNewVolume()) && !morder.getOldVolume().equals(morder.getNewVolume())){
				lbtn_2.setOldValue(""+morder.getOldVolume());
				lbtn_2.setValue(""+morder.getNewVolume());
			}
			if(!TextUtils.isEmpty(morder.getNewWeight()) && !morder.getOldWeight().equals(morder.getNewWeight())){
				lbtn_3.setOldValue(""+morder.getOldWeight());
				lbtn_3.setValue(""+morder.getNewWeight());
			}
			if(!TextUtils.isEmpty(morder.getNewMainCharge()) && !morder.getOldMainCharge().equals(morder.getNewMainCharge())){
				lbtn_4.setOldValue(""+morder.getOldMainCharge());
				lbtn_4.setValue(""+morder.getNewMainCharge());
			}
			// The baseline is retaken after the server's new values are applied, so checkWrite
			// measures edits against what the server reported.
			mod_order = getToStore();
			Log.d("status", ""+morder.getChg_status());
			//无改单
			if(morder.getChg_status()==null && order_status < 30){
				setEnable(true);
				btn_mod.setVisibility(View.VISIBLE);
				btn_mod.setEnabled(true);
			}else if(order_status >= 30){
				setEnable(false);
				tv_beizhu.setText("托运人已申请改价，请确认");
				comfireVisable(true);
			}else if(morder.getChg_status().equals("0")){	//申请改价,chg_type=1 发货人改单待确认
				// chg_type 1 is a request from the other side awaiting this user's answer;
				// otherwise the user's own request is pending, so fields stay locked with no
				// buttons.
				if(morder.chg_type == 1){
					tv_beizhu.setText("发货人已申请改价，请确认");
					setEnable(false);
					comfireVisable(true);
				}else{
					showToastLong(getString(R.string.order_mod_unenable));
					tv_beizhu.setText(getString(R.string.order_mod_beizhu));
					setEnable(false);
				}
			}else if(morder.getChg_status().equals("-1")){	//已拒绝	chg_type=1可改，  chg_type=2可改
				// After a refusal editing reopens; for chg_type 1 the decision buttons are hidden,
				// otherwise submit is shown with the server's remark or a placeholder when it is
				// empty.
				if(morder.getChg_type()==1){
					setEnable(true);
					btn_mod.setEnabled(true);
					comfireVisable(false);
					tv_beizhu.setText("您已拒绝改价请求");
				}else{
					setEnable(true);
					btn_mod.setEnabled(true);
					btn_mod.setVisibility(View.VISIBLE);
					tv_beizhu.setText(getString(R.string.order_mod_beizhu_refuse)+"\n备注："+(TextUtils.isEmpty(morder.getRemark())?"无":morder.getRemark()));
				}
			}else if(morder.getChg_status().equals("1")){	//已同意
				// Agreement reopens editing the same way as refusal, with its own message.
				if(morder.chg_type == 1){
					setEnable(true);	
					comfireVisable(false);
					btn_mod.setEnabled(true);
					tv_beizhu.setText("您已同意改价请求");
				}else{
					setEnable(true);
					btn_mod.setEnabled(true);
					btn_mod.setVisibility(View.VISIBLE);
					tv_beizhu.setText(getString(R.string.order_mod_beizhu_agree)+"\n备注："+(TextUtils.isEmpty(morder.getRemark())?"无":morder.getRemark()));
				}
			}
		}
	} 
	/**
	 * Confirm and refuse are always shown or hidden together.
	 */
	private void comfireVisable(boolean yes){
		if(yes){
			btn_confirm.setVisibility(View.VISIBLE);
			btn_refuse.setVisibility(View.VISIBLE);
		}else{
			btn_confirm.setVisibility(View.GONE);
			btn_refuse.setVisibility(View.GONE);
		}
	}
	/**
	 * Also switches btn_mod, so callers that want the fields open but a different submit state set
	 * btn_mod after this call.
	 */
	private void setEnable(boolean yes){
		lbtn_1.setEnabled(yes);
		lbtn_2.setEnabled(yes);
		lbtn_3.setEnabled(yes);
		lbtn_4.setEnabled(yes);
		btn_mod.setEnabled(yes);
	}
	/**
	 * Submit is enabled when any field is empty or differs from the baseline. E.g. baseline volume
	 * "3.00", user types 3, EnterChange formats it to "3.00", equal, so submit stays off if the
	 * other fields also match.
	 */
	private void checkWrite(){
		boolean yes=false;
		if(TextUtils.isEmpty(lbtn_1.getValue()) || !mod_order.getNewAmt().equals(lbtn_1.getValue()))
			yes = true;
		else if(TextUtils.isEmpty(lbtn_2.getValue()) || !mod_order.getNewVolume().equals(lbtn_2.getValue()))
			yes = true;
		else if(TextUtils.isEmpty(lbtn_3.getValue()) || !mod_order.getNewWeight().equals(lbtn_3.getValue()))
			yes = true;
		else if(TextUtils.isEmpty(lbtn_4.getValue()) || !mod_order.getNewMainCharge().equals(lbtn_4.getValue()))
			yes = true;
		
		btn_mod.setEnabled(yes);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_mod:
			// Checks run in order: volume, weight and freight all empty; none of them reporting
			// getState true; then per field an empty value, a leading "." or, for volume and
			// weight only, "0"; then StringUtils.checkRange. The goods count is not validated
			// here.
			if(TextUtils.isEmpty(lbtn_2.getValue()) && TextUtils.isEmpty(lbtn_3.getValue()) && TextUtils.isEmpty(lbtn_4.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_none));
				return;
			}else if(!lbtn_2.getState() && !lbtn_3.getState() && !lbtn_4.getState()){
				showToastLong(getString(R.string.order_mod_wrong_none));
				return;
			}else if(TextUtils.isEmpty(lbtn_2.getValue()) || lbtn_2.getValue().startsWith(".") || lbtn_2.getValue().equals("0")){
				showToastLong(getString(R.string.order_mod_wrong_right_input)+getString(R.string.research_goods_select_volume));
				return;
			}else if(!StringUtils.checkRange(lbtn_2.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_right_input)+getString(R.string.research_goods_select_volume));
				return;
			}else if(TextUtils.isEmpty(lbtn_3.getValue()) || lbtn_3.getValue().startsWith(".") || lbtn_3.getValue().equals("0")){
				showToastLong(getString(R.string.order_mod_wrong_right_input)+getString(R.string.research_goods_select_weight));
				return;
			}else if(!StringUtils.checkRange(lbtn_3.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_right_input)+getString(R.string.research_goods_select_weight));
				return;
			}else if(TextUtils.isEmpty(lbtn_4.getValue()) || lbtn_4.getValue().startsWith(".")){
				showToastLong(getString(R.string.order_mod_wrong_right_input)+getString(R.string.order_mod_freight));
				return;
			}else if(!StringUtils.checkRange(lbtn_4.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_right_input)+getString(R.string.order_mod_freight));
				return;
			}
			// Only non-empty values are sent, so the goods count may be left out.
			Map<String, Object> parMap = new HashMap<String, Object>();
			parMap.put("id", order_id);
			if(!TextUtils.isEmpty(lbtn_1.getValue()))
				parMap.put("amt", lbtn_1.getValue());
			if(!TextUtils.isEmpty(lbtn_2.getValue()))
				parMap.put("volume", lbtn_2.getValue());
			if(!TextUtils.isEmpty(lbtn_3.getValue()))
				parMap.put("weight", lbtn_3.getValue());
			if(!TextUtils.isEmpty(lbtn_4.getValue()))
				parMap.put("allCharge", lbtn_4.getValue());
			parMap.put("currUserId", myUser.getUserInfo().getUserId());
			// The reply is handled by ConnectServer with type 1, which locks the fields and closes
			// the screen on success.
			ClientAPI.ModOrder(this,parMap,new ConnectServer(CALLBACK_SUBMIT));
			break;
		case R.id.btn_refuse:			//拒绝改单
			saveOrderChg(false);
			break;
		case R.id.btn_confirm:			//同意改单
			saveOrderChg(true);
			break;
		case R.id.tv_title_bar_cancel:		//关闭
			iActManage.finishActivity(OrderTranModActivity.this);
			break;
		case R.id.layout_error:	//重试
			// Retry repeats the state request from initData and disables submit again until it
			// answers.
			GetOrderModStateRequest request = new GetOrderModStateRequest(order_id);
			ClientAPI.requestAPIServer(this, request.getMap(),new ConnectServer(CALLBACK_GET_ENABLE));
			btn_mod.setEnabled(false);
			break;
		}
	}
	/**
	 * true shows the content panel and hides the error panel; false does the reverse.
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
	/**
	 * Shared callback for the state load (type 0) and the submit (any other type); type picks the
	 * branch on success and failure.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback{
		int type = 0;
		ConnectServer(int type){
			this.type = type;
		}
		@Override
		public void onStart() {
			popDialog.show(OrderTranModActivity.this,1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			// Success needs both the flag and code 200; anything else falls to the error branch.
			if(reobj.getFlag() && reobj.getCode() == 200){
				if(type == 0){
					setNetView(true);
					// Empty data means there is no change record; the fields then stay as initSet
					// left them unless the order status is 30 or more.
					if(!TextUtils.isEmpty(reobj.getData())){
						ModOrder morder = reobj.getObj(ModOrder.class);
						initModOrder(morder);
					}else if(order_status >= 30){
						setEnable(false);
						showToastLong(getString(R.string.order_mod_unenable_finish));
						tv_beizhu.setText(getString(R.string.order_mod_beizhu));
					}
				}else{
					setEnable(false);
					showToastLong(getString(R.string.order_mod_submit_suceed));
					iActManage.finishActivity(OrderTranModActivity.this);
				}
			}else{
				if(type == 0){
					setNetView(false);
				}
				// Code 1001 shows the server's description for both request types; other failures
				// show a timeout message and lock the fields when loading, or the description when
				// submitting.
				if(reobj.getCode() == 1001){
					showToastLong(reobj.getDescription());
				}else{
					if(type == 0){
						showToastLong(getString(R.string.net_timeout_error));
						setEnable(false);
					}else if(reobj != null)
						showToastLong(reobj.getDescription());
					popDialog.hide();
				}
			}
		}

		@Override
		public void onFailure(int code,String msg) {
			showToastLong(msg);
			// Only a failed state load switches to the error panel, so a failed submit leaves the
			// form in place for another try.
			if(type == 0){
				setNetView(false);
			}
			popDialog.hide();
		}
	}
	/**
	 * Runs when a field's value is committed: "0" or a leading "." is rejected and cleared, an
	 * out-of-range value is kept but disables submit, and anything else is formatted to two
	 * decimals, e.g. "12.5" becomes "12.50" and "7" becomes "7.00".
	 */
	private class EnterChange implements LayoutEnterButton.SelectListener{
		LayoutEnterButton obj;
		DecimalFormat dformat = new DecimalFormat("#0.00");
		EnterChange(LayoutEnterButton obj){
			this.obj = obj;
		}
		@Override
		public void onSelect() {
			if("0".equals(obj.getValue()) || obj.getValue().startsWith(".")){
				showToastLong(getString(R.string.order_mod_wrong_input));
				btn_mod.setEnabled(false);
				obj.setValue("");
			}else if(!StringUtils.checkRange(obj.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_input_out));
				btn_mod.setEnabled(false);
			}else{
				String value = "";
				// An empty value is kept empty, since Double.parseDouble throws on an empty
				// string.
				if(!TextUtils.isEmpty(obj.getValue()))
					value = dformat.format(Double.parseDouble(obj.getValue()));
				obj.setValue(value);
				checkWrite();
			}
		}
		
	}
	
	/**
	 * Filled from the response data by reobj.getObj, and also built locally by getToStore as the
	 * edit baseline.
	 */
	private class ModOrder{
		String oldVolume="";
		String oldWeight="";
		String oldMainCharge="";
		String oldAmt="";
		String newVolume="";
		String newWeight="";
		String newMainCharge="";
		String newAmt="";
		String remark="";
		int status=0;
		String status_name;
		String chg_status;		//申请改价=0，同意=1，拒绝=-1
		String type_name;
		int chg_type;
		String shipper_name;
		ChgD chg_d;
		/**
		 * transient keeps the formatter out of the serialised data; the money getters recreate it
		 * when it is null.
		 */
		transient DecimalFormat dformat = new DecimalFormat("#0.00");
		public String getStatus_name() {
			return status_name;
		}
		public void setStatus_name(String status_name) {
			this.status_name = status_name;
		}
		public String getChg_status() {
			return chg_status;
		}
		public void setChg_status(String chg_status) {
			this.chg_status = chg_status;
		}
		public String getType_name() {
			return type_name;
		}
		public void setType_name(String type_name) {
			this.type_name = type_name;
		}
		public int getChg_type() {
			return chg_type;
		}
		public void setChg_type(int chg_type) {
			this.chg_type = chg_type;
		}
		public String getShipper_name() {
			return shipper_name;
		}
		public void setShipper_name(String shipper_name) {
			this.shipper_name = shipper_name;
		}
		public String getOldVolume() {
			return oldVolume;
		}
		public void setOldVolume(String oldVolume) {
			this.oldVolume = oldVolume;
		}
		public String getOldWeight() {
			return oldWeight;
		}
		public void setOldWeight(String oldWeight) {
			this.oldWeight = oldWeight;
		}
		/**
		 * Returns an empty value unchanged, otherwise a two-decimal string, e.g. "88" becomes
		 * "88.00".
		 */
		public String getOldMainCharge() {
			if(dformat == null)
				dformat=new DecimalFormat("#0.00");
			return TextUtils.isEmpty(oldMainCharge)?oldMainCharge:dformat.format(Double.parseDouble(oldMainCharge));
		}
		public void setOldMainCharge(String oldMainCharge) {
			this.oldMainCharge = oldMainCharge;
		}
		public String getOldAmt() {
			return oldAmt;
		}
		public void setOldAmt(String oldAmt) {
			this.oldAmt = oldAmt;
		}
		public String getNewVolume() {
			return newVolume;
		}
		public void setNewVolume(String newVolume) {
			this.newVolume = newVolume;
		}
		public String getNewWeight() {
			return newWeight;
		}
		public void setNewWeight(String newWeight) {
			this.newWeight = newWeight;
		}
		public String getNewMainCharge() {
			if(dformat == null)
				dformat=new DecimalFormat("#0.00");
			return TextUtils.isEmpty(newMainCharge)?newMainCharge:dformat.format(Double.parseDouble(newMainCharge));
		}
		public void setNewMainCharge(String newMainCharge) {
			this.newMainCharge = newMainCharge;
		}
		public String getNewAmt() {
			return newAmt;
		}
		public void setNewAmt(String newAmt) {
			this.newAmt = newAmt;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		
		/**
		 * Pre and Aft hold the before and after item lists of a change; each Data row is one type
		 * with its old and new amount.
		 */
		public class Pre{
			List<Data> data;
		}
		public class Aft{
			List<Data> data;
		}
		public class ChgD{
			Pre pre;
			Aft aft;
		}
		public class Data{
			String type;
			String newAmt;
			String oldAmt;
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
			
			public String getNewAmt() {
				return newAmt;
			}
			public void setNewAmt(String newAmt) {
				this.newAmt = newAmt;
			}
			public String getOldAmt() {
				return oldAmt;
			}
			public void setOldAmt(String oldAmt) {
				this.oldAmt = oldAmt;
			}
			
		}
	}
	
	
	
	/**
	 * Feeds a list of Data rows to list_pre or list_aft; each row shows the type followed by " :
	 * ", then the old and new amounts.
	 */
	public class ListAdapter extends BaseAdapter{
		private List<ModOrder.Data> dataList;
		
		public ListAdapter(List<ModOrder.Data> dataList) {
			this.dataList = dataList;
		}
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position in the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated from activity_mod_list_item for every call.
			View view = LayoutInflater.from(OrderTranModActivity.this).inflate(R.layout.activity_mod_list_item, null);
			TextView type = (TextView) view.findViewById(R.id.type);
			TextView oldAmt = (TextView) view.findViewById(R.id.oldAmt);
			TextView newAmt = (TextView) view.findViewById(R.id.newAmt);
			
			type.setText(dataList.get(position).getType());
			type.append(" : ");
			oldAmt.setText(dataList.get(position).getOldAmt());
			newAmt.setText(dataList.get(position).getNewAmt());
			return view;
		}
		
	}

}
