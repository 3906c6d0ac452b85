/*
 * Lets a driver edit the vehicle's base details (category, board type, length, width, box height,
 * maximum load weight and volume) and send them to the server. initView binds the pickers and
 * fields. initData registers a connectivity receiver, fills the pickers from the dictionary map,
 * preselects the stored user's values and keeps a snapshot of them in base_msg. Picker selections
 * and accepted text edits call checkWrite, which enables the submit button when the screen differs
 * from the snapshot. After a successful response the snapshot is refreshed and the new values are
 * written into the locally stored user info.
 */
package cn.wl01.car.module.carordriver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.CarBaseMsgModRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.widget.LayoutButton;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.CarBaseMsg;
import cn.wl01.car.entity.Dict;
import cn.wl01.car.entity.UserInfo;

import com.brimerio.ghy.vhc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MBaseMsgFragment extends BaseFragment {
	private Button btn_mod;
	private LayoutButton lbtn_car_type, lbtn_car_board_type,
			lbtn_car_board_length, lbtn_car_board_width, lbtn_car_board_height;
	private EditText edt_carmsg_weight;
	private EditText edt_carmsg_volume;

	/**
	 * Formats weight and volume to two decimals, e.g. 5 becomes "5.00", so the fields and the
	 * snapshot hold the same string form.
	 */
	private DecimalFormat dformat;
	/**
	 * Snapshot of the values last loaded or sent; checkWrite compares the screen against it.
	 */
	private CarBaseMsg base_msg = new CarBaseMsg();

	/**
	 * Enables submit whenever a connection is reported and disables it otherwise, so a
	 * connectivity change can turn the button on even when nothing was edited.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// A result greater than zero is treated as connected.
				if (DeviceUtils.checkNetworkConnection(getActivity()) > 0) {
					btn_mod.setEnabled(true);
				} else {
					btn_mod.setEnabled(false);
				}
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_mod_basemsg, container,
				false);
		lbtn_car_type = (LayoutButton) view.findViewById(R.id.lbtn_car_type);
		lbtn_car_board_type = (LayoutButton) view
				.findViewById(R.id.lbtn_car_board_type);
		lbtn_car_board_length = (LayoutButton) view
				.findViewById(R.id.lbtn_car_board_length);
		lbtn_car_board_width = (LayoutButton) view
				.findViewById(R.id.lbtn_car_board_width);
		lbtn_car_board_height = (LayoutButton) view
				.findViewById(R.id.lbtn_car_board_height);
		edt_carmsg_weight = (EditText) view
				.findViewById(R.id.edt_carmsg_weight);
		edt_carmsg_volume = (EditText) view
				.findViewById(R.id.edt_carmsg_volume);
		btn_mod = (Button) view.findViewById(R.id.btn_mod);
		return view;
	}

	@Override
	public void initData() {
		// Must exist before setIniData, because getCarData uses it to fill the weight and volume
		// fields.
		dformat = new DecimalFormat("#0.00");
		// Starts disabled, since freshly loaded data gives nothing to submit.
		btn_mod.setEnabled(false);
		initFilter();
		// The text watchers are attached after this, so filling the fields from stored user info
		// does not run the input checks.
		setIniData();
		btn_mod.setOnClickListener(this);
		lbtn_car_type.setSelectListener(new LBTNChange(false));
		// Only the board type picker passes true, since its value decides whether the box height
		// picker is shown.
		lbtn_car_board_type.setSelectListener(new LBTNChange(true));
		lbtn_car_board_length.setSelectListener(new LBTNChange(false));
		lbtn_car_board_width.setSelectListener(new LBTNChange(false));
		lbtn_car_board_height.setSelectListener(new LBTNChange(false));
		edt_carmsg_weight.addTextChangedListener(new EditTextListen(
				edt_carmsg_weight));
		edt_carmsg_volume.addTextChangedListener(new EditTextListen(
				edt_carmsg_volume));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Any exception from unregistering is swallowed, so a stop without a matching registration
		// does not crash.
		try {
			if (mReceiver != null) {
				act.unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 注册网络监听广播
	 */
	private void initFilter() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on each initData call and removed in onStop.
		act.registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Each picker gets the list under its key; length, width and height are shown with the unit 米
	 * (metres). When the map is null, all five pickers get the same empty list created below.
	 */
	public void setIniData() {
		Map<String, List<Dict>> dictMap = BaseInfoManager.getCarType(getActivity());
		List<Dict> list = new ArrayList<Dict>();
		if(dictMap != null){
			list = dictMap.get("VHC_CATEGORY");
		}
		lbtn_car_type.setData(list);
		if(dictMap != null){
			list = dictMap.get("VHC_BOARD");
		}
		lbtn_car_board_type.setData(list);
		if(dictMap != null){
			list = dictMap.get("VHC_LENGTH");
		}
		lbtn_car_board_length.setData(list, "米");
		if(dictMap != null){
			list = dictMap.get("VHC_WIDTH");
		}
		lbtn_car_board_width.setData(list, "米");
		if(dictMap != null){
			list = dictMap.get("VHC_HEIGHT");
		}
		lbtn_car_board_height.setData(list, "米");
		getCarData(dictMap);
	}

	/**
	 * For each dictionary list present, shows the name matching the user's stored id and keeps
	 * that id as text, e.g. car type id 3 becomes value id "3". It then fills the weight and
	 * volume fields, sets height visibility, and takes the snapshot from the fields, so the
	 * snapshot matches exactly what is shown.
	 */
	private void getCarData(Map<String, List<Dict>> dictMap) {
		if(dictMap != null){
			List<Dict> list = dictMap.get("VHC_CATEGORY");
			// Returning here leaves nothing preselected and base_msg keeps its initial empty
			// CarBaseMsg.
			if(myuser.getUserInfo() == null)
				return;
			if (list != null) {
				lbtn_car_type.setValue(getValue(list, myuser
						.getUserInfo().getCarTypeId()));
				lbtn_car_type.setValueId(myuser
						.getUserInfo().getCarTypeId() + "");
			}
			list = dictMap.get("VHC_BOARD");
			if (list != null) {
				lbtn_car_board_type.setValue(getValue(list, myuser
						.getUserInfo().getBoardTypeId()));
				lbtn_car_board_type.setValueId(myuser
						.getUserInfo().getBoardTypeId() + "");
			}
			list = dictMap.get("VHC_LENGTH");
			if (list != null) {
				lbtn_car_board_length.setValue(getValue(list, myuser
						.getUserInfo().getBoardLengthId()), "米");
				lbtn_car_board_length.setValueId(myuser
						.getUserInfo().getBoardLengthId() + "");
			}
			list = dictMap.get("VHC_WIDTH");
			if (list != null) {
				lbtn_car_board_width.setValue(getValue(list, myuser
						.getUserInfo().getBoardWidthId()), "米");
				lbtn_car_board_width.setValueId(myuser
						.getUserInfo().getBoardWidthId() + "");
			}
			list = dictMap.get("VHC_HEIGHT");
			if (list != null) {
				lbtn_car_board_height.setValue(getValue(list, myuser
						.getUserInfo().getCarBoxHeightId()), "米");
				lbtn_car_board_height.setValueId(myuser
						.getUserInfo().getCarBoxHeightId() + "");
			}
		}

		// e.g. a stored weight of 12.5 is shown as "12.50".
		String value = dformat.format(myuser.getUserInfo()
				.getMaxWeight());
		edt_carmsg_weight.setText(value);
		value = dformat.format(myuser.getUserInfo()
				.getMaxVolume());
		edt_carmsg_volume.setText(value);

		// Must run before the snapshot: for a non-box board type it resets the height id to "0",
		// so the snapshot records "0" rather than the stored height.
		setBoardHeight();
		base_msg = getToStore();

	}

	/**
	 * Builds a CarBaseMsg from the pickers' ids and the two text fields, passing each non-empty
	 * number through dformat, e.g. "8" becomes "8.00"; an empty field gives "".
	 */
	private CarBaseMsg getToStore() {
		CarBaseMsg msg = new CarBaseMsg();
		msg.setCarBoardLenthId(lbtn_car_board_length.getValueId());
		msg.setCarBoardTypeId(lbtn_car_board_type.getValueId());
		msg.setCarBoardWidth(lbtn_car_board_width.getValueId());
		msg.setCarBoxHeight(lbtn_car_board_height.getValueId());
		msg.setCarTypeId(lbtn_car_type.getValueId());
		String value = "";
		if (!TextUtils.isEmpty(edt_carmsg_volume.getText().toString())) {
			value = dformat.format(Double.parseDouble(edt_carmsg_volume
					.getText().toString()));
		}
		msg.setMaxLoadVolume(value);

		value = "";
		if (!TextUtils.isEmpty(edt_carmsg_weight.getText().toString())) {
			value = dformat.format(Double.parseDouble(edt_carmsg_weight
					.getText().toString()));
		}
		msg.setMaxLoadWeight(value);
		return msg;
	}

	/**
	 * Runs after each picker selection and each text edit that passes the checks in
	 * EditTextListen. The chain compares car type, board type, length, width, height, then weight
	 * and volume, in that order.
	 */
	private void checkWrite() {
		boolean yes = false;
		// The button is enabled if a snapshot field is empty, a picker id differs, or a text field
		// differs from the snapshot or fails the range check. The chain stops at the first such
		// difference. A non-empty weight or volume that fails the range check disables it again.
		if (TextUtils.isEmpty(base_msg.getCarTypeId())) {
			yes = true;
		} else {
			if (!lbtn_car_type.getValueId().equals(base_msg.getCarTypeId())) {
				yes = true;
			} else {
				if (TextUtils.isEmpty(base_msg.getCarBoardTypeId())) {
					yes = true;
				} else {
					if (!lbtn_car_board_type.getValueId().equals(
							base_msg.getCarBoardTypeId())) {
						yes = true;
					} else {
						if (TextUtils.isEmpty(base_msg.getCarBoardLenthId())) {
							yes = true;
						} else {
							if (!lbtn_car_board_length.getValueId().equals(
									base_msg.getCarBoardLenthId())) {
								yes = true;
							} else {
								if (TextUtils.isEmpty(base_msg.getCarBoardWidth())) {
									yes = true;
								} else {
									if (!lbtn_car_board_width.getValueId()
											.equals(base_msg.getCarBoardWidth())) {
										yes = true;
									} else {
										// 厢式要加高度
										if (lbtn_car_board_type.getValue()
												.contains("厢")
												&& TextUtils
														.isEmpty(base_msg
																.getCarBoxHeight())) {
											yes = true;
										} else {
											// For non-box boards setBoardHeight has set the id to
											// "0", so this compares "0" against the snapshot's
											// height.
											if (!lbtn_car_board_height
													.getValueId().equals(
															base_msg.getCarBoxHeight())) {
												yes = true;
											} else {
												if(TextUtils.isEmpty(edt_carmsg_weight.getText().toString())){
													yes = true;
												}else{
													// Weight text is compared as typed, so "8" differs
													// from a snapshot "8.00" and counts as a change.
													if(!edt_carmsg_weight.getText().toString().equals(base_msg.getMaxLoadWeight())){
														yes = true;
													}else{
														if(!StringUtils.checkRange(edt_carmsg_weight.getText().toString())){
															yes = true;
														}else{
															// Volume is checked for both a difference and its
															// range, and either one marks the screen as changed.
															if(TextUtils
																	.isEmpty(edt_carmsg_volume
																			.getText()
																			.toString())
																	|| !edt_carmsg_volume
																		.getText()
																		.toString().equals(base_msg.getMaxLoadVolume())){
																yes = true;
															}
															if(!StringUtils.checkRange(edt_carmsg_volume
																	.getText()
																	.toString())){
																yes = true;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
		}

		// A non-empty field outside the range disables the button, whatever the chain above
		// decided.
		if ((!TextUtils.isEmpty(edt_carmsg_weight.getText().toString())
				&& !StringUtils.checkRange(edt_carmsg_weight.getText().toString()))
				|| (!TextUtils.isEmpty(edt_carmsg_volume.getText().toString())
				&& !StringUtils.checkRange(edt_carmsg_volume.getText().toString()))) {
			yes = false;
		}
		btn_mod.setEnabled(yes);
	}

	/**
	 * Linear search for the dictionary entry with this id; returns its name, or "" when the list
	 * is null or no entry matches, which leaves the picker showing no value.
	 */
	private String getValue(List<Dict> list, int id) {
		if (list != null) {
			for (Dict d : list) {
				if (id == d.getId()) {
					return d.getName();
				}
			}
		}
		return "";
	}

	private void setBoardHeight() {
		// A board type whose name contains 厢 (box) needs a height. Other types hide the height
		// picker and set its id to "0", which check accepts as non-empty and saveData skips
		// because it is not greater than zero.
		if (lbtn_car_board_type.getValue().contains("厢")) {
			lbtn_car_board_height.setVisibility(View.VISIBLE);
		} else {
			lbtn_car_board_height.setValue("");
			lbtn_car_board_height.setValueId("0");
			lbtn_car_board_height.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mod:
			// The message warns that after a successful change the vehicle goes back to pending
			// review and pushed orders are affected; the request is only sent from the confirm
			// handler.
			showConfirmDialog(0, getString(R.string.register_carcard_empty_dlg_title),
							"修改成功后,会变为待审核状态,会影响到推送的订单,是否还要修改",
							null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// On a failed check a toast is shown and null returned, so the dialog
							// stays open.
							CarBaseMsg msg = check();
							if (msg != null) {
								// 车辆基本信息请求
								CarBaseMsgModRequest request = new CarBaseMsgModRequest(
										myuser.getUserInfo().getVhcId()
												+ "", msg);
								ClientAPI.requestAPIServer(getActivity(),
										request.getMap(), new ConnectServer());
								hideDialog();
							}
							
						}
					}
			);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the fields in a fixed order and shows a toast only for the first problem, returning
	 * null. Box types also need a height value; other types pass with height id "0". On success it
	 * returns a fresh snapshot from getToStore.
	 */
	private CarBaseMsg check() {
		CarBaseMsg msg = null;
		if (TextUtils.isEmpty(lbtn_car_type.getValueId())) {
			showToastLong(getString(R.string.register_carmsg_empty_cartype));
		} else if (TextUtils.isEmpty(lbtn_car_board_type.getValueId())) {
			showToastLong(getString(R.string.register_carmsg_empty_boardtype));
		} else if (TextUtils.isEmpty(lbtn_car_board_length.getValueId())) {
			showToastLong(getString(R.string.register_carmsg_empty_carlength));
		} else if (TextUtils.isEmpty(lbtn_car_board_width.getValueId())) {
			showToastLong(getString(R.string.register_carmsg_empty_carwidth));
		} else if (lbtn_car_board_type.getValue().contains("厢")
				&& lbtn_car_board_type.getValue().contains("厢")
				&& TextUtils.isEmpty(lbtn_car_board_height.getValue())) {
			showToastLong(getString(R.string.register_carmsg_empty_carheight));
		} else if (TextUtils.isEmpty(lbtn_car_board_height.getValueId())) {
			showToastLong(getString(R.string.register_carmsg_empty_carheight));
		} else if (TextUtils.isEmpty(edt_carmsg_weight.getText().toString())) {
			showToastLong(getString(R.string.register_carmsg_empty_maxweight));
		} else if (TextUtils.isEmpty(edt_carmsg_volume.getText().toString())) {
			showToastLong(getString(R.string.register_carmsg_empty_maxvolume));
		} else if (!StringUtils.checkRange(edt_carmsg_weight.getText().toString())
				|| !StringUtils.checkRange(edt_carmsg_volume.getText().toString())) {
			showToastLong(getString(R.string.order_mod_wrong_input_out));
		} else {
			msg = getToStore();
		}
		return msg;
	}

	/**
	 * 车辆基本信息请求的服务端连接
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(getActivity(), 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			// Success needs both a true flag and code 200; any other response shows the timeout
			// message.
			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag()
					&& reobj.getCode() == 200) {
				
				// The screen becomes the new snapshot, so the button stays off until a later edit
				// differs from what was sent.
				base_msg = check();
				saveData();
				btn_mod.setEnabled(false);
				showToastLong("修改成功");
			} else {
				showToastLong(getString(R.string.net_timeout_error));
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg);
		}
	}

	/**
	 * 保存修改后的数据到本地用户信息
	 */
	private void saveData() {
		UserInfo info = myuser.getUserInfo();
		// Each id is stored only when greater than zero, so a hidden height ("0") keeps the
		// previously stored height.
		int temp = Integer.parseInt(lbtn_car_board_length.getValueId());
		if(temp > 0){
			info.setBoardLengthId(temp);
		}
		temp = Integer.parseInt(lbtn_car_board_type.getValueId());
		if(temp > 0){
			info.setBoardTypeId(temp);
		}
		temp = Integer.parseInt(lbtn_car_board_width.getValueId());
		if(temp > 0){
			info.setBoardWidthId(temp);
		}
		temp = Integer.parseInt(lbtn_car_board_height.getValueId());
		if(temp > 0){
			info.setCarBoxHeightId(temp);
		}
		temp = Integer.parseInt(lbtn_car_type.getValueId());
		if(temp > 0){
			info.setCarTypeId(temp);
		}
		// Weight and volume are likewise stored only when positive.
		double tempD = Double.parseDouble(edt_carmsg_volume
				.getText().toString());
		if(tempD > 0){
			info.setMaxVolume(tempD);
		}
		tempD = Double.parseDouble(edt_carmsg_weight
				.getText().toString());
		if(tempD > 0){
			info.setMaxWeight(tempD);
		}
		// Hands the updated info back to MyUserManager so later loads see the new values.
		MyUserManager.getInstance(getActivity()).setUserInfo(info);
	}

	private class LBTNChange implements LayoutButton.SelectListener {

		/**
		 * True only for the board type picker, whose selection changes whether height is needed.
		 */
		boolean is_board_type;

		LBTNChange(boolean is_board_type) {
			this.is_board_type = is_board_type;
		}

		@Override
		public void onSelect() {
			if (is_board_type) {
				// Visibility and the height id must be updated before checkWrite, which reads the
				// board type and height.
				setBoardHeight();
			}
			checkWrite();
		}
	}

	private class EditTextListen implements TextWatcher {

		/**
		 * The field this watcher clears when its text starts with "." or "0".
		 */
		private EditText edt;

		EditTextListen(EditText edt) {
			this.edt = edt;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text does nothing, so the button keeps its state. Text starting with "." or
			// "0", e.g. "0.5", is cleared; clearing fires this method again with empty text, which
			// is ignored. Out-of-range text is kept with a toast, and checkWrite runs only for
			// accepted text.
			if (!StringUtils.isEmpty(s.toString())) {
				if (s.toString().startsWith(".")
						|| s.toString().startsWith("0")) {
					showToastLong(getString(R.string.order_mod_wrong_input));
					edt.setText("");
				} else if (!StringUtils.checkRange(s
						.toString())) {
					showToastLong(getString(R.string.order_mod_wrong_input_out));
				} else {
					checkWrite();
				}
			}
		}
	}

}
