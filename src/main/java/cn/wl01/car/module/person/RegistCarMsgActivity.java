/*
 * Collects the vehicle details step of registration: car type, board type, board length, width and
 * height from dictionary-backed pickers, plus max load weight and volume typed as numbers.
 * initData fills the pickers from BaseInfoManager.getCarType and then restores earlier input from
 * SavaFillMsgDao, so it depends on initUI having already looked up every view. On next, check
 * validates the fields in order, and saveData copies them into the incoming extras bundle and
 * persists them before RegistCarCardActivity is started with that bundle. The back key and the
 * title-bar cancel also run saveData, so partly filled input is kept when the user leaves the
 * screen.
 */
package cn.wl01.car.module.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.widget.LayoutButton;
import cn.wl01.car.db.dao.SavaFillMsgDao;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.entity.Dict;

import com.brimerio.ghy.vhc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册，车辆信息
 * 
 */

public class RegistCarMsgActivity extends BaseActivity {

	// 未注册时
	private final String CARNOREGIST = "regist_carmsg";

	private SavaFillMsgDao sdbObject;
	private Button bn_back, btn_next;
	private LayoutButton lbtn_car_type, lbtn_car_board_type,
			lbtn_car_board_length, lbtn_car_board_width, lbtn_car_board_height;
	private LinearLayout iv_tip_delete;
	private LinearLayout tv_explain;
	private EditText edt_carmsg_weight;
	private EditText edt_carmsg_volume;
	/**
	 * Extras of the starting intent; saveData writes the current choices into this object and
	 * check forwards the same object to the next screen.
	 */
	private Bundle bundle;
	/**
	 * Two-decimal pattern used both when saving and when restoring, e.g. "3" becomes "3.00" and
	 * "12.5" becomes "12.50".
	 */
	private DecimalFormat dformat;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_registr_carmsg);
	}

	@Override
	public void initUI() {
		bn_back = (Button) findViewById(R.id.tv_title_bar_cancel);
		btn_next = (Button) findViewById(R.id.btn_next);
		TextView title = (TextView) findViewById(R.id.tv_title_bar_title);
		title.setText(getString(R.string.register_carmsg_title));
		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		iv_tip_delete.setOnClickListener(this);
		tv_explain = (LinearLayout) findViewById(R.id.tv_explain);
		lbtn_car_type = (LayoutButton) findViewById(R.id.lbtn_car_type);
		lbtn_car_board_type = (LayoutButton) findViewById(R.id.lbtn_car_board_type);
		lbtn_car_board_length = (LayoutButton) findViewById(R.id.lbtn_car_board_length);
		lbtn_car_board_width = (LayoutButton) findViewById(R.id.lbtn_car_board_width);
		lbtn_car_board_height = (LayoutButton) findViewById(R.id.lbtn_car_board_height);
		edt_carmsg_weight = (EditText) findViewById(R.id.edt_carmsg_weight);
		edt_carmsg_volume = (EditText) findViewById(R.id.edt_carmsg_volume);
		lbtn_car_type.setShowBottom();
		lbtn_car_board_type.setShowBottom();
		lbtn_car_board_length.setShowBottom();
		lbtn_car_board_width.setShowBottom();
		lbtn_car_board_height.setShowBottom();
		lbtn_car_type.setShowBottom();
		btn_next.setOnClickListener(this);
		bn_back.setOnClickListener(this);
		edt_carmsg_weight
				.addTextChangedListener(new EditTextListen(edt_carmsg_weight));
		edt_carmsg_volume
				.addTextChangedListener(new EditTextListen(edt_carmsg_volume));

		// Re-evaluates height visibility whenever the board type selection changes, so choosing a
		// type without 厢 clears and hides the height picker.
		lbtn_car_board_type.setSelectListener(new LayoutButton.SelectListener() {
			@Override
			public void onSelect() {
				setBoardHeight();
			}

		});

	}

	@Override
	public void initData() {
		bundle = (Bundle) getIntent().getExtras();
		dformat = new DecimalFormat("#0.00");
		Map<String, List<Dict>> data = BaseInfoManager.getCarType(this);//获取车辆类型

		List<Dict> value = new ArrayList<Dict>();

		// Each picker takes the list under its own key; when data is null every picker receives
		// the same empty list created above.
		if (data != null)
			value = data.get("VHC_CATEGORY");
		lbtn_car_type.setData(value);
		if (data != null)
			value = data.get("VHC_BOARD");
		lbtn_car_board_type.setData(value);
		if (data != null)
			value = data.get("VHC_LENGTH");
		lbtn_car_board_length.setData(value, "米");
		if (data != null)
			value = data.get("VHC_WIDTH");
		lbtn_car_board_width.setData(value, "米");
		if (data != null)
			value = data.get("VHC_HEIGHT");
		lbtn_car_board_height.setData(value, "米");
		sdbObject = new SavaFillMsgDao(mApplication);
		getSaveData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			check();
			break;
		case R.id.iv_tip_delete:
			tv_explain.setVisibility(View.GONE);
			break;
		case R.id.tv_title_bar_cancel:
			saveData();
			// Cancel saves the draft first and only then closes the current screen.
			iActManage.finishActivity(IActivityManager.getCurrentAct());
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields top to bottom and shows the toast for the first failing rule only; nothing
	 * is saved or opened unless all pass. Height is required only when the board type text
	 * contains 厢, the same test that decides whether the height picker is shown. The weight and
	 * volume tests reject a leading dot, empty text and exactly "0", so "0.0" or "00" go on to
	 * StringUtils.checkRange.
	 */
	private void check() {
		if ("".equals(lbtn_car_type.getValue())) {
			showToastShort(getString(R.string.register_carmsg_empty_cartype));
		} else if ("".equals(lbtn_car_board_type.getValue())) {
			showToastShort(getString(R.string.register_carmsg_empty_boardtype));
		} else if ("".equals(lbtn_car_board_length.getValue())) {
			showToastShort(getString(R.string.register_carmsg_empty_carlength));
		} else if ("".equals(lbtn_car_board_width.getValue())) {
			showToastShort(getString(R.string.register_carmsg_empty_carwidth));
		} else if ("".equals(lbtn_car_board_height.getValue())
				&& lbtn_car_board_type.getValue().contains("厢")) {
			showToastShort(getString(R.string.register_carmsg_empty_carheight));
		} else if (edt_carmsg_weight.getText().toString().startsWith(".")
				|| "".equals(edt_carmsg_weight.getText().toString())
				|| "0".equals(edt_carmsg_weight.getText().toString())) {
			showToastShort(getString(R.string.register_carmsg_empty_maxweight));
		} else if (!StringUtils.checkRange(
				edt_carmsg_weight.getText().toString())) {
			showToastShort(getString(R.string.register_carmsg_empty_maxweight));
		} else if (edt_carmsg_volume.getText().toString().startsWith(".")
				|| "".equals(edt_carmsg_volume.getText().toString())
				|| "0".equals(edt_carmsg_volume.getText().toString())) {
			showToastShort(getString(R.string.register_carmsg_empty_maxvolume));
		} else if (!StringUtils.checkRange(
				edt_carmsg_volume.getText().toString())) {
			showToastShort(getString(R.string.register_carmsg_empty_maxweight));
		} else {
			// saveData fills bundle before it returns and saves the rows on a background thread.
			saveData();
			startActivity(RegistCarCardActivity.class, bundle);
		}
	}

	/**
	 * Formats weight and volume with dformat and writes all values into bundle synchronously, then
	 * starts a thread that stores display values under the regist_carmsg group and picker ids plus
	 * the formatted numbers under regist_submit. The key names, including carBoardLenth, must
	 * match the ones getSaveData reads back.
	 */
	private void saveData() {
		String weightValue = "";
		String volumeValue = "";
		bundle.putString("carType", lbtn_car_type.getValue());
		bundle.putString("carBoardType", lbtn_car_board_type.getValue());
		bundle.putString("carBoardLenth",
				lbtn_car_board_length.getValue());
		bundle.putString("carBoardWidth",
				lbtn_car_board_width.getValue());
		bundle.putString("carBoxHeight",
				lbtn_car_board_height.getValue());
		// A non-empty text that Double.parseDouble cannot parse throws here.
		// The back and cancel paths call this without running check first.
		if (!TextUtils.isEmpty(edt_carmsg_weight.getText().toString())) {
			weightValue = dformat.format(Double.parseDouble(edt_carmsg_weight.getText()
					.toString()));
		}
		if (!TextUtils.isEmpty(edt_carmsg_volume.getText().toString())) {
			volumeValue = dformat.format(Double.parseDouble(edt_carmsg_volume.getText()
					.toString()));
		}
		bundle.putString("edt_carmsg_weight", weightValue);
		bundle.putString("edt_carmsg_volume", volumeValue);
		// Copied into final locals so the anonymous Runnable can capture the formatted strings.
		final String weight = weightValue;
		final String volume = volumeValue;
		new Thread(new Runnable() {

			@Override
			public void run() {
				sdbObject.save(CARNOREGIST, "lbtn_car_type",
						lbtn_car_type.getValue());
				sdbObject.save(CARNOREGIST, "lbtn_car_board_type",
						lbtn_car_board_type.getValue());
				sdbObject.save(CARNOREGIST, "lbtn_car_board_length",
						lbtn_car_board_length.getValue());
				sdbObject.save(CARNOREGIST, "lbtn_car_board_width",
						lbtn_car_board_width.getValue());
				sdbObject.save(CARNOREGIST, "lbtn_car_board_height",
						lbtn_car_board_height.getValue());
				sdbObject.save(CARNOREGIST, "maxLoadWeight", weight);
				sdbObject.save(CARNOREGIST, "maxLoadVolume", volume);
				sdbObject.save("regist_submit", "carType",
						lbtn_car_type.getValueId());
				sdbObject.save("regist_submit", "carBoardType",
						lbtn_car_board_type.getValueId());
				sdbObject.save("regist_submit", "carBoardLenth",
						lbtn_car_board_length.getValueId());
				sdbObject.save("regist_submit", "carBoardWidth",
						lbtn_car_board_width.getValueId());
				sdbObject.save("regist_submit", "carBoxHeight",
						lbtn_car_board_height.getValueId());
				sdbObject.save("regist_submit", "maxLoadWeight", weight);
				sdbObject.save("regist_submit", "maxLoadVolume", volume);
			}
		}).start();

	}

	/**
	 * Restores the two groups written by saveData: display values and weight and volume from
	 * regist_carmsg, then picker ids from regist_submit. Stored numbers are run through dformat
	 * again, so a saved "12.50" stays "12.50". The call to setBoardHeight at the end makes the
	 * height picker's visibility match the restored board type and clears a restored height when
	 * that type lacks 厢.
	 */
	private void getSaveData() {
		HashMap<String, String> widgetValue;
		widgetValue = (HashMap<String, String>) sdbObject
				.getWidgetValue(CARNOREGIST);
		// An empty group means nothing was saved yet, so the pickers and text fields keep their
		// defaults.
		if (widgetValue.size() != 0) {
			lbtn_car_type.setValue(widgetValue.get("lbtn_car_type"));
			lbtn_car_board_type.setValue(widgetValue.get("lbtn_car_board_type"));
			lbtn_car_board_length.setValue(widgetValue
					.get("lbtn_car_board_length"));
			lbtn_car_board_width
					.setValue(widgetValue.get("lbtn_car_board_width"));
			lbtn_car_board_height.setValue(widgetValue
					.get("lbtn_car_board_height"));
			String weight = "";
			if (!TextUtils.isEmpty(widgetValue.get("maxLoadWeight"))) {
				weight = dformat.format(Double.parseDouble(widgetValue.get("maxLoadWeight")));
			}
			edt_carmsg_weight.setText(weight);
			String volume = "";
			if (!TextUtils.isEmpty(widgetValue.get("maxLoadVolume"))) {
				volume = dformat.format(Double.parseDouble(widgetValue.get("maxLoadVolume")));
			}
			edt_carmsg_volume.setText(volume);
		}
		HashMap<String, String> idMap;
		idMap = (HashMap<String, String>) sdbObject
				.getWidgetValue("regist_submit");
		if (idMap != null && idMap.size() != 0) {
			lbtn_car_type.setValueId(idMap.get("carType"));
			lbtn_car_board_type.setValueId(idMap.get("carBoardType"));
			lbtn_car_board_length.setValueId(idMap.get("carBoardLenth"));
			lbtn_car_board_width.setValueId(idMap.get("carBoardWidth"));
			lbtn_car_board_height.setValueId(idMap.get("carBoxHeight"));
		}

		setBoardHeight();
	}

	// 根据所选车型决定是否显示车身高度
	private void setBoardHeight() {
		// Setting the id to "0" together with an empty value means a board type without 厢 is saved
		// with no height, and check skips the height rule for it.
		if (lbtn_car_board_type.getValue().contains("厢")) {
			lbtn_car_board_height.setVisibility(View.VISIBLE);
		} else {
			lbtn_car_board_height.setValue("");
			lbtn_car_board_height.setValueId("0");
			lbtn_car_board_height.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the draft on the back key, then still lets the default key handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveData();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clears a weight or volume field as soon as its text starts with a dot and shows a warning,
	 * so input such as ".5" never stays in the field.
	 */
	private class EditTextListen implements TextWatcher {

		private EditText edt;
		EditTextListen(EditText edt)
		{
			this.edt=edt;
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
			if (s.toString().startsWith(".")) {
				showToastLong(getString(R.string.order_mod_wrong_input));
				// Clearing fires onTextChanged again with empty text, which does not start with a
				// dot, so this does not loop.
				edt.setText("");
			}

		}

	}
}
