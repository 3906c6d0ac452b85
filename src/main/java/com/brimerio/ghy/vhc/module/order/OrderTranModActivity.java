/*
 * Displays four editable values of one order, lets the user submit changed values and, when a
 * pending change is shown, confirm or refuse it. initData copies the order from the intent into
 * the four entry fields, then asks the server for the current change state. ConnectServer routes
 * that answer to initModOrder, which overlays the server's values and uses chg_status, chg_type
 * and order_status to decide which fields and buttons are usable. Each edit runs through
 * EnterChange, which formats the value and calls checkWrite to compare every field with the
 * snapshot in mod_order and toggle the submit button. Submitting posts the fields through
 * ClientAPI.ModOrder, while confirm and refuse post a SaveOrderModStateRequest, and a successful
 * reply closes the activity.
 */
package com.brimerio.ghy.vhc.module.order;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.GetOrderModStateRequest;
import com.brimerio.ghy.vhc.common.http.request.SaveOrderModStateRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.widget.LayoutEnterButton;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.RunOrderDetail;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTranModActivity extends BaseActivity {

	/**
	 * Passed to ConnectServer, whose onSuccess tests type == 0 literally, so this value must stay
	 * 0 to get the state-loading path.
	 */
	private final int CALLBACK_GET_ENABLE = 0;
	/**
	 * Any value other than 0 makes ConnectServer treat the reply as a submit result and finish the
	 * activity.
	 */
	private final int CALLBACK_SUBMIT = 1;

	private LayoutEnterButton lbtn_1, lbtn_2, lbtn_3, lbtn_4;
	private Button btn_mod, btn_refuse, btn_confirm;
	private LinearLayout detail_view ,ll_change_status,ll_address;

	private ListView list_pre, list_aft;

	private String order_id = "";
	/**
	 * Stays 0 when the intent carries no order. Values of 30 or more lock all fields in both
	 * initModOrder and the empty-data path of ConnectServer.
	 */
	private int order_status = 0 ;
	private String no;
	private TextView tv_order_no, tv_beizhu, tv_shipper_name,tv_from_address,
	tv_to_address,tv_change_status;
	/**
	 * Sent with confirm and refuse so the server knows which change request is answered.
	 */
	private long chg_id ;
	/**
	 * Filled from the server reply in initModOrder and sent back unchanged by saveOrderChg.
	 */
	private String remark,shipper_id;
	/**
	 * Snapshot of the field texts after the last load. checkWrite compares live values against it,
	 * so it must be retaken whenever the fields are filled from outside.
	 */
	private ModOrder mod_order;

	private MyUser myUser;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_mod);
	}

	@Override
	public void initUI() {
		TextView tv_title_content = (TextView) findViewById(R.id.tv_title_bar_title);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);

		tv_title_content.setText(getString(R.string.order_mod_title));
		btn_mod = (Button) findViewById(R.id.btn_mod);
		lbtn_1 = (LayoutEnterButton) findViewById(R.id.lbtn_1);
		lbtn_2 = (LayoutEnterButton) findViewById(R.id.lbtn_2);
		lbtn_3 = (LayoutEnterButton) findViewById(R.id.lbtn_3);
		lbtn_4 = (LayoutEnterButton) findViewById(R.id.lbtn_4);

		detail_view = (LinearLayout) findViewById(R.id.detail_view);
		list_aft = (ListView) findViewById(R.id.list_aft);
		list_pre = (ListView) findViewById(R.id.list_pre);
		
		tv_shipper_name = (TextView) findViewById(R.id.tv_shipper_name);
		tv_from_address = (TextView) findViewById(R.id.tv_from_address);
		tv_to_address = (TextView) findViewById(R.id.tv_to_address);
		tv_change_status = (TextView) findViewById(R.id.tv_change_status);
		
		ll_change_status = (LinearLayout)findViewById(R.id.ll_change_status);
		ll_address = (LinearLayout)findViewById(R.id.ll_address);

		list_pre = (ListView) findViewById(R.id.list_pre);

		// Turns on money formatting for the charge field and gives it a unit suffix with no
		// prefix.
		lbtn_4.setMoneyFormat(true);
		lbtn_4.setPreUnit("", "元");

		btn_mod.setOnClickListener(this);
		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		findViewById(R.id.layout_error).setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_refuse.setOnClickListener(this);
	}

	private void setLBTN(LayoutEnterButton obj) {
		obj.setDMaxLen(5);
		obj.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void initData() {
		myUser = MyUserManager.getInstance(this).getUser();

		// Each listener is bound to its own field, so validation and formatting apply only to the
		// field that fired.
		lbtn_1.setSelectListener(new EnterChange(lbtn_1));
		lbtn_2.setSelectListener(new EnterChange(lbtn_2));
		lbtn_3.setSelectListener(new EnterChange(lbtn_3));
		lbtn_4.setSelectListener(new EnterChange(lbtn_4));

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			RunOrderDetail d = (RunOrderDetail) extra.getSerializable("order");
			if (d != null) {
				order_id = d.getId();
				order_status = d.getStatus();
				no = d.getNo();
				chg_id = d.getChg_id();
				initSet(d);
			}
		}

		// The request is sent even when no order arrived in the intent. In that case order_id
		// still holds its empty default.
		ClientAPI.requestAPIServer(this, new GetOrderModStateRequest(order_id)
				.getMap(), new ConnectServer(CALLBACK_GET_ENABLE));
		// initSet has just enabled btn_mod through setEnable(true), so it is switched off here
		// until the state reply decides.
		btn_mod.setEnabled(false);
	}
	
	/**
	 * true is sent by the confirm button and false by the refuse button. Only a flagged reply with
	 * code 200 closes the screen, and any other reply shows its description.
	 */
	private void saveOrderChg(boolean status){

		ClientAPI.requestAPIServer(this, new SaveOrderModStateRequest(
			    myUser.getUserInfo().getUserId(),chg_id, status,remark).getMap(), new ClientAPIAbstract.MyHttpRequestCallback(){

					@Override
					public void onStart() {
						popDialog.show(OrderTranModActivity.this);
					}

					@Override
					public void onSuccess(String result) {
						BaseResponse res = new BaseResponse(result);
						if(res.getFlag())
						{
							if (res.getCode() == 200) 
							{
								iActManage.finishActivity(OrderTranModActivity.this);
							}else{
								showToastLong(res.getDescription());
							}
						}else{
							showToastLong(res.getDescription());
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						showToastLong(errorMessage);
					}

					@Override
					public void onFinish() {
						popDialog.hide();
					}
			
		});
	}

	private void initSet(RunOrderDetail d) {
		// Fields are filled before the snapshot is taken, so right after this every field matches
		// mod_order and nothing counts as changed.
		tv_order_no.setText("运单号：" + d.getNo());
		ll_address.setVisibility(View.VISIBLE);
		tv_from_address.setText(d.getFromcity());
		tv_to_address.setText(d.getTocity());
		
		lbtn_1.setValue("" + d.getGoodNo());
		lbtn_2.setValue(d.getVolume());
		lbtn_3.setValue(d.getWeight());
		lbtn_4.setValue("" + d.getTotal_Amount());

		mod_order = getToStore();
		setEnable(true);
	}

	/**
	 * Builds a ModOrder holding only the four new* values, read from the current field texts.
	 * Because getNewMainCharge reformats, a charge field showing "120" is stored and compared as
	 * "120.00".
	 */
	private ModOrder getToStore() {
		ModOrder obj = new ModOrder();
		obj.setNewAmt(lbtn_1.getValue());
		obj.setNewVolume(lbtn_2.getValue());
		obj.setNewWeight(lbtn_3.getValue());
		obj.setNewMainCharge(lbtn_4.getValue());
		return obj;
	}

	private void initModOrder(ModOrder obj) {
		if(obj == null){
			return ;
		}
		// Kept for the confirm or refuse request and for the note text built below.
		remark = obj.getRemark();
		// chg_type 1 swaps the route addresses for the shipper name and the change status label.
		if(obj.chg_type == 1)
		{
			ll_address.setVisibility(View.GONE);
			tv_shipper_name.setVisibility(View.VISIBLE);
			tv_shipper_name.setText("托运人："+obj.getShipper_name());
			
			ll_change_status.setVisibility(View.VISIBLE);
			tv_change_status.setText(obj.getStatus_name());
		}
		// The before and after lists only get adapters when the server sent them.
		if (obj.chg_d != null) {
			detail_view.setVisibility(View.VISIBLE);
			if (obj.chg_d.pre != null) {
				ListAdapter adapter = new ListAdapter(obj.chg_d.pre.data);
				list_pre.setAdapter(adapter);
			}
			if (obj.chg_d.aft != null) {
				ListAdapter adapter = new ListAdapter(obj.chg_d.aft.data);
				list_aft.setAdapter(adapter);
			}
		}

		// A field is overwritten only when the server's new value is present and differs from the
		// old one. The old value is then shown beside it. The charge getters format both sides
		// first, so "100" and "100.00" count as equal and leave the field alone.
		if (!TextUtils.isEmpty(obj.getNewVolume())
				&& !obj.getOldVolume().equals(obj.getNewVolume())) {
			lbtn_2.setOldValue("" + obj.getOldVolume());
			lbtn_2.setValue("" + obj.getNewVolume());
		}
		if (!TextUtils.isEmpty(obj.getNewWeight())
				&& !obj.getOldWeight().equals(obj.getNewWeight())) {
			lbtn_3.setOldValue("" + obj.getOldWeight());
			lbtn_3.setValue("" + obj.getNewWeight());
		}
		if (!TextUtils.isEmpty(obj.getNewMainCharge())
				&& !obj.getOldMainCharge().equals(obj.getNewMainCharge())) {
			lbtn_4.setOldValue("" + obj.getOldMainCharge());
			lbtn_4.setValue("" + obj.getNewMainCharge());
		}
		
		// Retaken after the overlay so the server's new values count as unchanged and do not
		// enable submit by themselves.
		mod_order = getToStore();
		// Branch order matters: below status 30 an order with no change status stays editable,
		// while any status of 30 or more falls to the next branch before chg_status is examined,
		// locked as the no-data path locks it. That also keeps the later equals calls from
		// running on a null chg_status while status is 30 or more.
		if (obj.getChg_status() == null && order_status < 30) {
			setEnable(true);
			btn_mod.setVisibility(View.VISIBLE);
			btn_mod.setEnabled(true);
		} else if (order_status >= 30) {
			setEnable(false);
			tv_beizhu.setText("托运人已申请改价，请确认");
			comfireVisable(true);
		} else if (obj.getChg_status().equals("0")) {
			if(obj.chg_type ==1)
			{
			tv_beizhu.setText("发货人已申请改价，请确认");
			setEnable(false);
			comfireVisable(true);
			}else{
				showToastLong(getString(R.string.order_mod_unenable));
				tv_beizhu.setText(getString(R.string.order_mod_beizhu));
				setEnable(false);
			}
		} else if (obj.getChg_status().equals("-1")) {
			if (obj.getChg_type() == 1) {
				setEnable(true);
				btn_mod.setEnabled(true);
				comfireVisable(false);
				tv_beizhu.setText("您已拒绝改价请求");
			} else {
				setEnable(true);
				btn_mod.setEnabled(true);
				btn_mod.setVisibility(View.VISIBLE);
				tv_beizhu.setText(getString(R.string.order_mod_beizhu_refuse)
						+ "\n备注："
						+ (TextUtils.isEmpty(obj.getRemark()) ? "无" : obj
								.getRemark()));
			}
		} else if (obj.getChg_status().equals("1")) {
			if (obj.chg_type == 1) {
				setEnable(true);
				comfireVisable(false);
				btn_mod.setEnabled(true);
				tv_beizhu.setText("您已同意改价请求");
			} else {
				setEnable(true);
				btn_mod.setEnabled(true);
				btn_mod.setVisibility(View.VISIBLE);
				tv_beizhu.setText(getString(R.string.order_mod_beizhu_agree)
						+ "\n备注："
						+ (TextUtils.isEmpty(obj.getRemark()) ? "无" : obj
								.getRemark()));
			}
		}
	}

	/**
	 * Confirm and refuse are always shown or hidden together.
	 */
	private void comfireVisable(boolean isvisable) {
		if (isvisable) {
			btn_confirm.setVisibility(View.VISIBLE);
			btn_refuse.setVisibility(View.VISIBLE);
		} else {
			btn_confirm.setVisibility(View.GONE);
			btn_refuse.setVisibility(View.GONE);
		}
	}

	/**
	 * Also switches btn_mod, so disabling the fields always disables submit as well.
	 */
	private void setEnable(boolean isEnable) {
		lbtn_1.setEnabled(isEnable);
		lbtn_2.setEnabled(isEnable);
		lbtn_3.setEnabled(isEnable);
		lbtn_4.setEnabled(isEnable);
		btn_mod.setEnabled(isEnable);
	}

	// The submit button stays disabled only while every field is filled and unchanged
	private void checkWrite() {
		// Fields are checked in order, and the first one that is empty or differs from the
		// snapshot enables submit and stops. For example, weight going from "2.00" to "2.50"
		// passes the first two checks and enables at the third. An emptied field also enables,
		// although onClick rejects empty volume, weight or charge.
		if (TextUtils.isEmpty(lbtn_1.getValue())
				|| !mod_order.getNewAmt().equals(lbtn_1.getValue())) {
			btn_mod.setEnabled(true);
			return;
		}
		if (TextUtils.isEmpty(lbtn_2.getValue())
				|| !mod_order.getNewVolume().equals(lbtn_2.getValue())) {
			btn_mod.setEnabled(true);
			return;
		}
		if (TextUtils.isEmpty(lbtn_3.getValue())
				|| !mod_order.getNewWeight().equals(lbtn_3.getValue())) {
			btn_mod.setEnabled(true);
			return;
		}
		if (TextUtils.isEmpty(lbtn_4.getValue())
				|| !mod_order.getNewMainCharge().equals(lbtn_4.getValue())) {
			btn_mod.setEnabled(true);
			return;
		}
		btn_mod.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// The fast-click guard drops every button press, cancel included, not just submit.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.btn_confirm:
			saveOrderChg(true);
			break;		
		case R.id.btn_refuse:
			saveOrderChg(false);
			break;	
		case R.id.btn_mod:
			// Refuses a submit only when all three of volume, weight and charge are empty. lbtn_1
			// plays no part in these checks.
			if (TextUtils.isEmpty(lbtn_2.getValue())
					&& TextUtils.isEmpty(lbtn_3.getValue())
					&& TextUtils.isEmpty(lbtn_4.getValue())) {
				showToastLong(getString(R.string.order_mod_wrong_none));
				return;
			}
			if (!lbtn_2.getState() && !lbtn_3.getState() && !lbtn_4.getState()) {
				showToastLong(getString(R.string.order_mod_wrong_none));
				return;
			}
			// Volume and weight reject empty text, a leading "." and exactly "0". The charge check
			// below does not reject "0".
			if (TextUtils.isEmpty(lbtn_2.getValue())
					|| lbtn_2.getValue().startsWith(".")
					|| lbtn_2.getValue().equals("0")) {
				showToastLong(getString(R.string.order_mod_wrong_right_input)
						+ getString(R.string.research_goods_select_volume));
				return;
			}
			if(!StringUtils.checkRange(lbtn_2.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_right_input)
						+ getString(R.string.research_goods_select_volume));
				return ;
			}
			if (TextUtils.isEmpty(lbtn_3.getValue())
					|| lbtn_3.getValue().startsWith(".")
					|| lbtn_3.getValue().equals("0")) {
				showToastLong(getString(R.string.order_mod_wrong_right_input)
						+ getString(R.string.research_goods_select_weight));
				return;
			}
			if(!StringUtils.checkRange(lbtn_3.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_right_input)
						+ getString(R.string.research_goods_select_weight));
				return;
			}
			if (TextUtils.isEmpty(lbtn_4.getValue())
					|| lbtn_4.getValue().startsWith(".")) {
				showToastLong(getString(R.string.order_mod_wrong_right_input)
						+ getString(R.string.order_mod_freight));
				return;
			}
			if(!StringUtils.checkRange(lbtn_4.getValue())){
				showToastLong(getString(R.string.order_mod_wrong_right_input)
						+ getString(R.string.order_mod_freight));
				return;
			}
			// id and currUserId are always sent. Volume, weight and charge are certain to be
			// non-empty after the checks above, so only amt can be left out of the map.
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("id", order_id);
			if (!TextUtils.isEmpty(lbtn_1.getValue())) {
				maps.put("amt", lbtn_1.getValue());
			}
			if (!TextUtils.isEmpty(lbtn_2.getValue())) {
				maps.put("volume", lbtn_2.getValue());
			}
			if (!TextUtils.isEmpty(lbtn_3.getValue())) {
				maps.put("weight", lbtn_3.getValue());
			}
			if (!TextUtils.isEmpty(lbtn_4.getValue())) {
				maps.put("allCharge", lbtn_4.getValue());
			}
			maps.put("currUserId", myUser.getUserInfo().getUserId());
			// The reply goes to ConnectServer with the submit type, which finishes the activity on
			// success.
			ClientAPI.ModOrder(this, maps, new ConnectServer(CALLBACK_SUBMIT));
			break;
		case R.id.layout_error:
			// Tapping the error layout repeats the initial state request and again disables submit
			// until it returns.
			ClientAPI.requestAPIServer(this, new GetOrderModStateRequest(
					order_id).getMap(), new ConnectServer(CALLBACK_GET_ENABLE));
			btn_mod.setEnabled(false);
			break;
		}
	}

	/**
	 * Shows either the message area or the error layout, never both.
	 */
	private void setNetView(boolean isSucess) {
		if (isSucess) {
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One class serves both requests, and type picks the handling. 0 loads the change state and
	 * shows the error layout on failure. Any other value treats the reply as a submit result.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

		int type = 0;

		ConnectServer(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			popDialog.show(OrderTranModActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String result) {
			BaseResponse res = new BaseResponse(result);
			if (res.getFlag() && res.getCode() == 200) {
				if (type == 0) {
					setNetView(true);
					// Empty data leaves the fields as initSet set them unless order_status is 30
					// or more, which locks them.
					if (!TextUtils.isEmpty(res.getData())) {
						ModOrder obj = res.getObj(ModOrder.class);
						initModOrder(obj);
					} else {
						if (order_status >= 30) {
							setEnable(false);
							showToastLong(getString(R.string.order_mod_unenable_finish));
							tv_beizhu.setText(getString(R.string.order_mod_beizhu));
						}
					}
				} else {
					setEnable(false);
					showToastLong(getString(R.string.order_mod_submit_suceed));
					iActManage.finishActivity(OrderTranModActivity.this);
				}
			} else {
				if (type == 0) {
					setNetView(false);
				}
				// Code 1001 shows the server description and, unlike the other failure paths, does
				// not hide the dialog here.
				if (res.getCode() == 1001) {
					showToastLong(res.getDescription());
				} else {
					if (type == 0) {
						showToastLong(getString(R.string.net_timeout_error));
						setEnable(false);
					} else {
						showToastLong(res.getDescription());
					}
					popDialog.hide();
				}
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			showToastLong(errorMessage);
			if (type == 0) {
				setNetView(false);
			}
			popDialog.hide();
		}

	}

	/**
	 * Lists change-detail rows, each shown as the type label, " : ", then old and new amounts, for
	 * example "100→120".
	 */
	public class ListAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused.
			View itemView = LayoutInflater.from(OrderTranModActivity.this).inflate(
					R.layout.activity_mod_list_item, null);
			TextView tv_type = (TextView) itemView.findViewById(R.id.type);
			TextView tv_amt = (TextView) itemView.findViewById(R.id.amt);
			tv_type.setText(dataList.get(position).getType());
			tv_type.append(" : ");
			tv_amt.setText(dataList.get(position).getOldAmt() + "→"
					+ dataList.get(position).getNewAmt());
			return itemView;
		}

	}

	private class EnterChange implements LayoutEnterButton.SelectListener {

		LayoutEnterButton obj;
		DecimalFormat dformat = new DecimalFormat("#0.00");

		EnterChange(LayoutEnterButton obj) {
			this.obj = obj;
		}

		@Override
		public void onSelect() {
			// A value of exactly "0" or one starting with "." is cleared and submit is disabled.
			// An out-of-range value is kept but also disables submit.
			if("0".equals(obj.getValue()) 
					|| obj.getValue().startsWith("."))
			{
				showToastLong(getString(R.string.order_mod_wrong_input));
				btn_mod.setEnabled(false);
				obj.setValue("");
				return;
			}
			if((!StringUtils.checkRange(obj.getValue())))
			{
				showToastLong(getString(R.string.order_mod_wrong_input_out));
				btn_mod.setEnabled(false);
				return;
			}
			String str = "";
			if (!TextUtils.isEmpty(obj.getValue())) {
				// Normalizes to two decimals, so "12.5" becomes "12.50" and "3" becomes "3.00".
				// Empty text stays empty. This keeps field text comparable with the formatted
				// charge snapshot in checkWrite.
				str = dformat.format(Double.parseDouble(obj.getValue()));
			}
			obj.setValue(str);
			checkWrite();
		}

	}

	/**
	 * Filled either from the state reply through res.getObj or locally by getToStore. Only the two
	 * charge getters reformat their values, and the rest return the stored text.
	 */
	private class ModOrder {
		ChgD chg_d;
		String chg_status;
		int chg_type;
		String shipper_name;
		String status_name;
		String type_name;
		String oldVolume = "", oldWeight = "", oldMainCharge = "", oldAmt = "";
		String newVolume = "", newWeight = "", newMainCharge = "", newAmt = "";
		String remark = "";
		int status = 0;
		/**
		 * Used only by the two charge getters. Being transient, it is skipped by serializers that
		 * honor the keyword, which is why those getters recreate it when it is null.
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

		public String getOldMainCharge() {
			// the transient formatter is not restored when the object is parsed from a response
			if (dformat == null) {
				dformat = new DecimalFormat("#0.00");
			}
			// "88" is returned as "88.00". An empty value is returned unchanged without parsing.
			if (!TextUtils.isEmpty(oldMainCharge)) {
				return dformat.format(Double.parseDouble(oldMainCharge));
			}
			return oldMainCharge;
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
			// Same lazy creation and two-decimal formatting as getOldMainCharge, applied to the
			// new charge.
			if (dformat == null) {
				dformat = new DecimalFormat("#0.00");
			}
			if (!TextUtils.isEmpty(newMainCharge)) {
				return dformat.format(Double.parseDouble(newMainCharge));
			}
			return newMainCharge;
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
		 * One row of the before or after detail list, drawn by ListAdapter.getView.
		 */
		public class Data {
			String newAmt;
			String oldAmt;
			String type;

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

		public class Pre {
			List<Data> data;
		}

		public class Aft {
			List<Data> data;
		}

		/**
		 * Holds the before list (pre) and the after list (aft). initModOrder sets an adapter only
		 * for the parts that are non-null.
		 */
		public class ChgD {
			Aft aft;
			Pre pre;
		}
	}

}
