/*
 * Lets the user edit a vehicle's base attributes: vehicle category, board type, board length,
 * width and height picked from dictionary lists, plus maximum load weight and volume typed as
 * numbers. initData creates the two-decimal formatter and then calls setIniData, which fills the
 * selectors and has getCarData preselect the user's stored ids and record them in the old* fields
 * as a baseline. Pressing the submit button runs checkData, which checks required fields, number
 * parsing and whether anything differs from that baseline; after confirmation, the request is
 * built by getBaseMsg. When the server answers with code 200, saveData copies the values into
 * UserInfo, persists it and moves the baseline, so an unchanged second submit is rejected. The
 * height selector is shown only while the board type name contains 厢.
 */
package com.brimerio.ghy.vhc.module.carordriver.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.CarBaseMsgModRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.LayoutButton;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarBaseMsg;
import com.brimerio.ghy.vhc.entity.Dict;
import com.brimerio.ghy.vhc.entity.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MBaseMsgFragment extends BaseFragment {
	/**
	 * Pattern "#0.00" always gives two decimals, so 12.5 becomes "12.50" and 0 becomes "0.00";
	 * getCarData uses it, so it must exist before setIniData runs.
	 */
	private DecimalFormat dformat;
	private LayoutButton lbtn_car_type;

	private LayoutButton lbtn_car_board_length;
	private LayoutButton lbtn_car_board_width;
	private LayoutButton lbtn_car_board_height;
	private LayoutButton lbtn_car_board_type;
	private EditText edt_carmsg_weight;
	private EditText edt_carmsg_volume;
	private Button btn_mod;
	private LinearLayout ll_perfect_info;
	private LinearLayout ll_more_info;
	private ImageView iv_arrow;
	/**
	 * Snapshot of the form taken after loading and replaced after a successful save via check().
	 */
	private CarBaseMsg base_msg = new CarBaseMsg();
	/**
	 * Baseline values loaded from UserInfo; checkIsMod compares the form against them and saveData
	 * refreshes them after a successful update.
	 */
	private int oldCarType;
	private double oldMaxVolume;
	private double oldMaxWeight;
	private int oldBoardWidth;
	private int oldCarBoxHeight;
	private int oldBoardType;
	private int oldBoardLength;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_mod_basemsg, container, false);
		lbtn_car_type = (LayoutButton) view.findViewById(R.id.lbtn_car_type);
		lbtn_car_board_type = (LayoutButton) view.findViewById(R.id.lbtn_car_board_type);
		lbtn_car_board_length = (LayoutButton) view.findViewById(R.id.lbtn_car_board_length);
		lbtn_car_board_width = (LayoutButton) view.findViewById(R.id.lbtn_car_board_width);
		lbtn_car_board_height = (LayoutButton) view.findViewById(R.id.lbtn_car_board_height);
		edt_carmsg_weight = (EditText) view.findViewById(R.id.edt_carmsg_weight);
		edt_carmsg_volume = (EditText) view.findViewById(R.id.edt_carmsg_volume);
		btn_mod = (Button) view.findViewById(R.id.btn_mod);
		ll_perfect_info = (LinearLayout) view.findViewById(R.id.ll_perfect_info);
		ll_more_info = (LinearLayout) view.findViewById(R.id.ll_more_info);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		return view;
	}

	@Override
	public void initData() {
		// Created before setIniData because getCarData formats the stored weight and volume with
		// it.
		dformat = new DecimalFormat("#0.00");
		setIniData();
		btn_mod.setOnClickListener(this);
		lbtn_car_type.setSelectListener(new LBTNChange(false));
		lbtn_car_board_type.setSelectListener(new LBTNChange(true));
		lbtn_car_board_length.setSelectListener(new LBTNChange(false));
		lbtn_car_board_width.setSelectListener(new LBTNChange(false));
		lbtn_car_board_height.setSelectListener(new LBTNChange(false));
		ll_perfect_info.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setIniData() {
		Map<String, List<Dict>> carType = BaseInfoManager.getCarType(getActivity());
		// Starts as an empty list, so when no dictionary map is available every selector is given
		// an empty list; a key missing from a present map yields null instead.
		List<Dict> dict_list = new ArrayList<Dict>();
		if (carType != null)
			dict_list = carType.get("VHC_CATEGORY");
		lbtn_car_type.setData(dict_list);
		if (carType != null)
			dict_list = carType.get("VHC_BOARD");
		lbtn_car_board_type.setData(dict_list);
		if (carType != null)
			dict_list = carType.get("VHC_LENGTH");
		lbtn_car_board_length.setData(dict_list, "米");
		if (carType != null)
			dict_list = carType.get("VHC_WIDTH");
		lbtn_car_board_width.setData(dict_list, "米");
		if (carType != null)
			dict_list = carType.get("VHC_HEIGHT");
		lbtn_car_board_height.setData(dict_list, "米");

		// Runs after every selector has its list, so the stored ids can be resolved to display
		// names.
		getCarData(carType);
	}

	private void getCarData(Map<String, List<Dict>> carType) {

		if (carType != null) {
			List<Dict> dict_list = carType.get("VHC_CATEGORY");
			// Without user info no id is preselected and no baseline is taken.
			if (myuser.getUserInfo() == null)
				return;
			oldCarType = myuser.getUserInfo().getCarTypeId();
			if (dict_list != null) {
				// An id of 0 means unset, so the selector keeps its default; an id missing from
				// the list shows "" via getValue but still stores the id, e.g. id 7 gives value ""
				// and value id "7".
				if (myuser.getUserInfo().getCarTypeId() != 0) {
					lbtn_car_type.setValue(getValue(dict_list, myuser.getUserInfo().getCarTypeId()));
					lbtn_car_type.setValueId("" + myuser.getUserInfo().getCarTypeId());
				}
			}
			dict_list = carType.get("VHC_BOARD");
			oldBoardType = myuser.getUserInfo().getBoardTypeId();
			if (dict_list != null) {
				if (myuser.getUserInfo().getBoardTypeId() != 0) {
					lbtn_car_board_type.setValue(getValue(dict_list, myuser.getUserInfo().getBoardTypeId()));
					lbtn_car_board_type.setValueId("" + myuser.getUserInfo().getBoardTypeId());
				}
			}
			dict_list = carType.get("VHC_LENGTH");
			oldBoardLength = myuser.getUserInfo().getBoardLengthId();
			if (dict_list != null) {
				if (myuser.getUserInfo().getBoardLengthId() != 0) {
					lbtn_car_board_length.setValue(getValue(dict_list, myuser.getUserInfo().getBoardLengthId()), "米");
					lbtn_car_board_length.setValueId("" + myuser.getUserInfo().getBoardLengthId());
				}
			}
			dict_list = carType.get("VHC_WIDTH");
			oldBoardWidth = myuser.getUserInfo().getBoardWidthId();
			if (dict_list != null) {
				if (myuser.getUserInfo().getBoardWidthId() != 0) {
					lbtn_car_board_width.setValue(getValue(dict_list, myuser.getUserInfo().getBoardWidthId()), "米");
					lbtn_car_board_width.setValueId("" + myuser.getUserInfo().getBoardWidthId());
				}
			}
			dict_list = carType.get("VHC_HEIGHT");
			oldCarBoxHeight = myuser.getUserInfo().getCarBoxHeightId();
			if (dict_list != null) {
				if (myuser.getUserInfo().getCarBoxHeightId() != 0) {
					lbtn_car_board_height.setValue(getValue(dict_list, myuser.getUserInfo().getCarBoxHeightId()), "米");
					lbtn_car_board_height.setValueId("" + myuser.getUserInfo().getCarBoxHeightId());
				}
			}
		}
		// A stored weight of 10 is shown as "10.00"; the raw double becomes the baseline, so
		// checkIsMod sees "10.00" as unchanged.
		String weightstr = dformat.format((double) myuser.getUserInfo().getMaxWeight());
		oldMaxWeight = myuser.getUserInfo().getMaxWeight();
		edt_carmsg_weight.setText(weightstr);
		String volumestr = dformat.format((double) myuser.getUserInfo().getMaxVolume());
		oldMaxVolume = myuser.getUserInfo().getMaxVolume();
		edt_carmsg_volume.setText(volumestr);
		// Called once the board type value is set, so the height row's visibility matches the
		// loaded type.
		setBoardHeight();
		base_msg = getToStore();
	}

	/**
	 * Builds a CarBaseMsg from the current form: empty selector ids become "0", empty number
	 * fields become "0.0", and valid numbers are reformatted, e.g. "3" becomes "3.00".
	 */
	private CarBaseMsg getToStore() {
		CarBaseMsg carBaseInfoRes = new CarBaseMsg();

		carBaseInfoRes
				.setCarBoardLenthId(TextUtils.isEmpty(lbtn_car_board_length.getValueId()) ? "0" : lbtn_car_board_length
						.getValueId());
		carBaseInfoRes
				.setCarBoardTypeId(TextUtils.isEmpty(lbtn_car_board_type.getValueId()) ? "0" : lbtn_car_board_type
						.getValueId());
		carBaseInfoRes.setCarBoardWidth(TextUtils.isEmpty(lbtn_car_board_width.getValueId()) ? "0" : lbtn_car_board_width
				.getValueId());
		carBaseInfoRes.setCarBoxHeight(TextUtils.isEmpty(lbtn_car_board_height.getValueId()) ? "0" : lbtn_car_board_height
				.getValueId());
		carBaseInfoRes.setCarTypeId(TextUtils.isEmpty(lbtn_car_type.getValueId()) ? "0" : lbtn_car_type.getValueId());

		String volume = "";
		if (!TextUtils.isEmpty(edt_carmsg_volume.getText().toString().trim())) {
			try {
				volume = dformat.format(Double.parseDouble(edt_carmsg_volume.getText().toString().trim()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			volume = "0.0";
		}
		carBaseInfoRes.setMaxLoadVolume(volume);
		String weight = "";
		if (!TextUtils.isEmpty(edt_carmsg_weight.getText().toString().trim())) {
			try {
				weight = dformat.format(Double.parseDouble(edt_carmsg_weight.getText().toString().trim()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			weight = "0.0";
		}
		carBaseInfoRes.setMaxLoadWeight(weight);
		return carBaseInfoRes;
	}

	/**
	 * Only the board-type selector is built with true, so choosing a board type re-evaluates the
	 * height row while the other selectors do nothing extra.
	 */
	private class LBTNChange implements LayoutButton.SelectListener {

		boolean is_board_type;

		LBTNChange(boolean is_board_type) {
			this.is_board_type = is_board_type;
		}

		@Override
		public void onSelect() {
			if (is_board_type)
				setBoardHeight();
		}
	}

	/**
	 * Linear search returning the first matching name, or "" when the list is null or holds no
	 * matching id.
	 */
	private String getValue(List<Dict> dict_list, int id) {
		if (dict_list != null) {
			for (Dict dict : dict_list) {
				if (id == dict.getId())
					return dict.getName();
			}
		}
		return "";
	}

	/**
	 * 设置车厢高度
	 */
	private void setBoardHeight() {
		if (lbtn_car_board_type.getValue().contains("厢")) {
			lbtn_car_board_height.setVisibility(View.VISIBLE);
		} else {
			// Clearing the value and setting the id to "0" makes a hidden height count as unset in
			// checkIsMod, getBaseMsg and saveData.
			lbtn_car_board_height.setValue("");
			lbtn_car_board_height.setValueId("0");
			lbtn_car_board_height.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Repeated quick taps are ignored, so the dialog and request are not triggered twice.
		if (ClickUtils.isFastClick())
			return;
		switch (v.getId()) {
		case R.id.btn_mod:
			String error = checkData();
			if (!TextUtils.isEmpty(error)) {
				showToastShort(error);
			} else
				showConfirmDialog(0,
						getString(R.string.register_carcard_empty_dlg_title),
						"修改成功后,会变为待审核状态,会影响到推送的订单,是否还要修改",
						null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Runs only after checkData has passed, so board type and length
								// ids are non-empty and both numbers parse.
								CarBaseMsg carBaseMsg = getBaseMsg();
								CarBaseMsgModRequest request = new CarBaseMsgModRequest(
										myuser.getUserInfo().getVhcId() + "",
										carBaseMsg);
								ClientAPI
										.requestAPIServer(getActivity(),
												request.getMap(),
												new ConnectServer());
								// The dialog closes right after the request is dispatched; the
								// result arrives later through ConnectServer.
								hideDialog();
							}
						});

			break;
		case R.id.ll_perfect_info:
			// Toggles the extra fields; the arrow is rotated 180 degrees while they are expanded
			// and reset to 0 when collapsed.
			if (ll_more_info.getVisibility() == View.VISIBLE) {
				iv_arrow.setRotation(0);
				ll_more_info.setVisibility(View.GONE);
			} else {
				iv_arrow.setRotation(180);
				ll_more_info.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true if any selector id or number differs from the old* baseline, with empty ids
	 * read as 0 and empty numbers as 0.0; doubles are compared exactly, so "10.00" equals a
	 * baseline of 10.0.
	 */
	private boolean checkIsMod() {
		int boardType = Integer.parseInt(TextUtils.isEmpty(lbtn_car_board_type.getValueId()) ? "0"
				: lbtn_car_board_type.getValueId());
		int boardLength = Integer.parseInt(TextUtils
				.isEmpty(lbtn_car_board_length.getValueId()) ? "0"
				: lbtn_car_board_length.getValueId());
		int carType = Integer
				.parseInt(TextUtils.isEmpty(lbtn_car_type.getValueId()) ? "0"
						: lbtn_car_type.getValueId());
		int boardWidth = Integer.parseInt(TextUtils
				.isEmpty(lbtn_car_board_width.getValueId()) ? "0"
				: lbtn_car_board_width.getValueId());
		int carBoxHeight = Integer.parseInt(TextUtils
				.isEmpty(lbtn_car_board_height.getValueId()) ? "0"
				: lbtn_car_board_height.getValueId());
		// This parses the trimmed text, like checkData and getBaseMsg.
		double maxWeight = Double.parseDouble(TextUtils.isEmpty(edt_carmsg_weight
				.getText().toString().trim()) ? "0.00" : edt_carmsg_weight.getText()
				.toString().trim());
		double maxVolume = Double.parseDouble(TextUtils.isEmpty(edt_carmsg_volume
				.getText().toString().trim()) ? "0.00" : edt_carmsg_volume.getText()
				.toString().trim());
		if (oldBoardType != boardType || oldBoardLength != boardLength
				|| oldCarType != carType || oldBoardWidth != boardWidth
				|| oldCarBoxHeight != carBoxHeight || oldMaxWeight != maxWeight
				|| oldMaxVolume != maxVolume) {

			return true;
		} else
			return false;
	}

	/**
	 * Returns null when the form may be submitted, otherwise the message to show. Board type is
	 * checked first, then board length. If both numbers are unparsable, the weight message wins
	 * because it is assigned last.
	 */
	private String checkData() {
		String result = null;
		if (TextUtils.isEmpty(lbtn_car_board_type.getValueId())) {
			return getString(R.string.register_carmsg_empty_boardtype);
		}
		if (TextUtils.isEmpty(lbtn_car_board_length.getValueId())) {
			return getString(R.string.register_carmsg_empty_carlength);
		}
		if (!TextUtils.isEmpty(edt_carmsg_volume.getText().toString()
				.trim())) {
			try {
				// The formatted result is discarded; only whether the text parses matters here.
				dformat.format(Double.parseDouble(edt_carmsg_volume.getText()
						.toString().trim()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = "承载体积填写错误";
			}
		}
		if (!TextUtils.isEmpty(edt_carmsg_weight.getText().toString()
				.trim())) {
			try {
				dformat.format(Double.parseDouble(edt_carmsg_weight.getText()
						.toString().trim()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = "承载吨位填写错误";
			}
		}
		// an unparsable number would make checkIsMod throw
		if (result != null) {
			return result;
		}
		// Reached only with valid numbers, so an unchanged form produces the "no change" message
		// instead of being sent.
		if (!checkIsMod()) {
			result = "车辆信息未发生变动";
		}
		return result;
	}

	/**
	 * Board length and type ids are passed as they are, relying on checkData having rejected empty
	 * ones; the other ids default to "0" and the numbers to "0.0".
	 */
	private CarBaseMsg getBaseMsg() {
		CarBaseMsg base_msg = new CarBaseMsg();
		base_msg.setCarBoardLenthId(lbtn_car_board_length.getValueId());
		base_msg.setCarBoardTypeId(lbtn_car_board_type.getValueId());
		base_msg.setCarTypeId(TextUtils.isEmpty(lbtn_car_type.getValueId()) ? "0" : lbtn_car_type.getValueId());
		base_msg.setCarBoardWidth(TextUtils.isEmpty(lbtn_car_board_width.getValueId()) ? "0" : lbtn_car_board_width
				.getValueId());
		base_msg.setCarBoxHeight(TextUtils.isEmpty(lbtn_car_board_height.getValueId()) ? "0" : lbtn_car_board_height
				.getValueId());
		base_msg.setMaxLoadVolume(!TextUtils.isEmpty(edt_carmsg_volume.getText().toString().trim()) ? dformat
				.format(Double.parseDouble(edt_carmsg_volume.getText().toString().trim())) : "0.0");
		base_msg.setMaxLoadWeight(TextUtils.isEmpty(edt_carmsg_weight.getText().toString().trim()) ? "0.0" : dformat
				.format(Double.parseDouble(edt_carmsg_weight.getText().toString().trim())));
		return base_msg;
	}

	/**
	 * Returns null and shows the missing-length toast when no board length is chosen; otherwise
	 * returns a fresh getToStore snapshot.
	 */
	private CarBaseMsg check() {
		CarBaseMsg resp = null;
		if (TextUtils.isEmpty(lbtn_car_board_length.getValueId())) {
			showToastLong(getString(R.string.register_carmsg_empty_carlength));
		} else {

			resp = getToStore();

		}
		return resp;
	}

	/**
	 * Request callback: a progress dialog is shown while the request runs and hidden when it
	 * finishes.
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
		public void onSuccess(String content) {
			BaseResponse resp = new BaseResponse(content);
			// Success needs both a true flag and code 200; any other outcome shows the timeout
			// message and leaves UserInfo and the baseline untouched.
			if (resp.getFlag()) {
				if(resp.getCode()==200){
					// The snapshot and UserInfo are updated only after the server has accepted the
					// change.
					base_msg = check();
					saveData();
					showToastLong("修改成功");
				}else{
					showToastLong(getString(R.string.net_timeout_error));
				}
			} else {
				showToastLong(getString(R.string.net_timeout_error));
			}
		}

		@Override
		public void onFailure(int errorno, String strMsg) {
			// On failure the message passed in by the request layer is shown as is.
			showToastLong(strMsg);
		}

	}

	/**
	 * Writes the submitted values into the cached UserInfo, then persists it through
	 * MyUserManager.
	 */
	private void saveData() {
		UserInfo userInfo = myuser.getUserInfo();
		// Parsed without an empty check because checkData required board length and type before
		// the request was sent.
		int boardLength = Integer.parseInt(lbtn_car_board_length.getValueId());
		// Ids of 0 are not written, so UserInfo and the baseline keep their previous values for
		// that field.
		if (boardLength > 0) {
			userInfo.setBoardLengthId(boardLength);
			oldBoardLength = userInfo.getBoardLengthId();
		}
		int boardType = Integer.parseInt(lbtn_car_board_type.getValueId());
		if (boardType > 0) {
			userInfo.setBoardTypeId(boardType);
			oldBoardType = userInfo.getBoardTypeId();
		}
		int boardWidth = Integer.parseInt(TextUtils
				.isEmpty(lbtn_car_board_width.getValueId()) ? "0"
				: lbtn_car_board_width.getValueId());
		if (boardWidth > 0) {
			userInfo.setBoardWidthId(boardWidth);
			oldBoardWidth = userInfo.getBoardWidthId();
		}
		int carBoxHeight = Integer.parseInt(TextUtils
				.isEmpty(lbtn_car_board_height.getValueId()) ? "0"
				: lbtn_car_board_height.getValueId());
		if (carBoxHeight > 0) {
			userInfo.setCarBoxHeightId(carBoxHeight);
			oldCarBoxHeight = userInfo.getCarBoxHeightId();
		}
		int carType = Integer.parseInt(TextUtils.isEmpty(lbtn_car_type
				.getValueId()) ? "0" : lbtn_car_type.getValueId());
		if (carType > 0) {
			userInfo.setCarTypeId(carType);
			oldCarType = userInfo.getCarTypeId();
		}
		// Volume and weight are always written, with an empty field stored as 0.0, and each one
		// becomes the new baseline.
		userInfo.setMaxVolume(Double.parseDouble(TextUtils.isEmpty(edt_carmsg_volume
				.getText().toString()) ? "0.00" : edt_carmsg_volume.getText()
				.toString()));
		oldMaxVolume = userInfo.getMaxVolume();
		userInfo.setMaxWeight(Double.parseDouble(TextUtils.isEmpty(edt_carmsg_weight
				.getText().toString()) ? "0.00" : edt_carmsg_weight.getText()
				.toString()));
		oldMaxWeight = userInfo.getMaxWeight();
		MyUserManager.getInstance(getActivity()).setUserInfo(userInfo);
	}
}
