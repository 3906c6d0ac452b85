/*
 * Shows a titled plain list of Dict entries in a full-width dialog, each row displaying the
 * entry's name followed by a unit suffix. Every constructor goes through iniDialog, which builds
 * the window, binds the adapter and applies the cancel mode. setCarData later replaces both the
 * data and the unit. Tapping a row hides the dialog and passes the current title and the tapped
 * Dict to the OnCarItemClickListener.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.entity.Dict;

import java.util.List;

public class ListMsgDialog implements OnItemClickListener {

	private Dialog dialog_pop;
	private ListView lv_list;
	private CarMsgAdapter caradapter;
	private Context mcontext;
	private String unit = "";
	private int tHide = 0;
	private OnCarItemClickListener listener;
	private TextView tv_title;

	public ListMsgDialog(Context context, String title) {
		iniDialog(context, 0, title, "", null);
	}

	public ListMsgDialog(Context context, int tHide, String title, String unit,
			List<Dict> infos) {
		iniDialog(context, tHide, title, unit, infos);
	}

	public ListMsgDialog(Context context, String title, List<Dict> infos) {
		iniDialog(context, 0, title, "", infos);
	}

	/**
	 * Shared by every constructor: infos may be null, as the two-argument constructor passes.
	 */
	private void iniDialog(Context context, final int tHide, String title,
			String unit, List<Dict> infos) {
		if (mcontext != context) {
			mcontext = context;
		}
		this.tHide = tHide;
		dialog_pop = null;
		this.unit = unit;
		dialog_pop = new Dialog(mcontext, R.style.TranslucentDialog);
		dialog_pop.setContentView(R.layout.dialog_list_msg);
		dialog_pop.getWindow().setGravity(Gravity.CENTER);
		tv_title = (TextView) dialog_pop.findViewById(R.id.tv_title);
		lv_list = (ListView) dialog_pop.findViewById(R.id.lv_list);
		tv_title.setText(title);
		caradapter = new CarMsgAdapter(this.mcontext, infos);
		lv_list.setAdapter(caradapter);
		lv_list.setOnItemClickListener(this);
		WindowManager.LayoutParams layout_parem = dialog_pop.getWindow()
				.getAttributes();
		// context must be an Activity, or this cast throws ClassCastException.
		layout_parem.width = DisplayUtils.getWidthPx((Activity) context);
		dialog_pop.getWindow().setAttributes(layout_parem);
		// Nonzero tHide stops outside touches from cancelling the dialog. With 2, HOME and BACK
		// are consumed by returning true. Zero clears any key listener.
		if (this.tHide != 0) {
			dialog_pop.setCanceledOnTouchOutside(false);
			if (this.tHide == 2) {
				dialog_pop.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_HOME:
							return true;
						case KeyEvent.KEYCODE_BACK:
							return true;
						}
						return false;
					}
				});
			}
		} else {
			dialog_pop.setOnKeyListener(null);
		}
	}

	/***
	 * 设置dialog_pop位置
	 * 
	 * @param top
	 */
	public void setTop(float top) {
		// Zero recenters the dialog. Any other value pins it to the top, horizontally centered,
		// with y set to top truncated to int.
		if (top == 0) {
			dialog_pop.getWindow().setGravity(Gravity.CENTER);
		} else {
			dialog_pop.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			WindowManager.LayoutParams layout_parem = dialog_pop.getWindow()
					.getAttributes();
			layout_parem.y = (int) top;
			dialog_pop.getWindow().setAttributes(layout_parem);
		}
	}

	/**
	 * 
	 * @param listener
	 *            弹窗监听
	 */
	public void setOnCarItemClickListener(OnCarItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * @param infos
	 * @param unit
	 *            选项的单位
	 */
	public void setCarData(List<Dict> infos, String unit) {
		// The unit is read when a row is bound, so after notifyDataSetChanged every row shows the
		// new unit.
		this.unit = unit;
		caradapter.setData(infos);
		caradapter.notifyDataSetChanged();
	}

	public void setCarData(List<Dict> infos) {
		// Clears the unit to an empty string.
		setCarData(infos, "");
	}

	public interface OnCarItemClickListener {
		public void CarItemClickListener(String title, Dict info);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public float getHeight() {
		// A fixed dimension resource in pixels, not a measurement of the dialog.
		return mcontext.getResources().getDimension(
				R.dimen.pgl_dimen_280px_dp);
	}

	public void show() {
		if (dialog_pop == null) {
			return;
		}
		// Runs even when the dialog is already showing: it is dismissed and shown again.
		dialog_pop.dismiss();
		dialog_pop.show();
	}

	public void hide() {
		if (dialog_pop == null) {
			return;
		}
		dialog_pop.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hide();
		if (listener != null) {
			// position is used directly as the index into the adapter data.
			listener.CarItemClickListener(tv_title.getText().toString(),
					caradapter.getData().get(position));
		}
	}

	private class CarMsgAdapter extends GenericityMuAdapter<Dict> {

		@SuppressWarnings("deprecation")
		public CarMsgAdapter(Context context, List<Dict> infos) {
			super(context, infos);
		}

		@Override
		public View getListItemView(int position, View convertView,
				ViewGroup parent) {
			// A position past the data size returns convertView as given, possibly null, without
			// binding it.
			if (position >= mData.size())
				return convertView;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_car_list_msg, null);
			}
			Dict info = mData.get(position);
			TextView tip = ViewHolder.get(convertView, R.id.tv_list_msg);
			// For example, name "10" with unit "km" shows "10km".
			tip.setText(info.getName() + unit);
			return convertView;
		}
	}
}
