/*
 * Shows a centred, screen-wide dialog with a fixed list of Dict rows, each labelled with its name
 * plus an optional unit suffix. iniDialog builds the window and the list once. After that,
 * setCarData swaps the rows and setTop moves the window. Tapping a row closes the dialog and
 * passes the title and that Dict to the OnCarItemClickListener. The tHide mode chosen at
 * construction decides whether outside touches, Back and Home can close it.
 */
package cn.wl01.car.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.util.DisplayUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.entity.Dict;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class ListMsgDialog implements AdapterView.OnItemClickListener {

	private Dialog dialog_pop;
	private Context mcontext;
	private OnCarItemClickListener listener;
	private TextView tv_title;
	private ListView lv_list;
	private CarMsgAdapter caradapter;
	private String unit = "";
	private int tHide = 0; // 0默认 \ 1触摸外部不能关闭Dialog 2触摸外部不能关闭Dialog、返回键和Home键也不能关闭Dialog

	public ListMsgDialog(Context context, String title){
		iniDialog(context,0,title,"",null);		
	}
	public ListMsgDialog(Context context, String title, List<Dict> data) {
		iniDialog(context,0,title,"",data);		
	}
	public ListMsgDialog(Context context, int touchHide, String title, String danwei,
			List<Dict> data) {
		iniDialog(context,touchHide,title,danwei,data);		
	}

	/**
	 * The context must be an Activity, since the width is read through a cast of it.
	 */
	private void iniDialog(Context context, int touchHide, String title, String danwei,
			List<Dict> data) {
		mcontext = context;
		tHide = touchHide;
		dialog_pop = null;
		unit = danwei;
		dialog_pop = new Dialog(mcontext, R.style.TranslucentDialog);
		dialog_pop.setContentView(R.layout.dialog_list_msg);
		dialog_pop.getWindow().setGravity(Gravity.CENTER);
		tv_title = (TextView) dialog_pop.findViewById(R.id.tv_title);
		lv_list = (ListView) dialog_pop.findViewById(R.id.lv_list);
		tv_title.setText(title);
		caradapter = new CarMsgAdapter(mcontext, data);
		lv_list.setAdapter(caradapter);
		lv_list.setOnItemClickListener(this);
		WindowManager.LayoutParams layout_parem = dialog_pop.getWindow().getAttributes();
		layout_parem.width = DisplayUtils.getWidthPx((Activity) context);
		dialog_pop.getWindow().setAttributes(layout_parem);
		if (tHide != 0) {
			dialog_pop.setCanceledOnTouchOutside(false);
			if (tHide == 2) {
				// Returning true consumes Back and Home so they cannot close the dialog; all other
				// keys are passed on.
				dialog_pop.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_HOME:
							return true;
						default:
							return false;
						}

					}
				});
			}
		} else {
			// Mode 0 keeps the default outside-touch cancel and clears any key listener.
			dialog_pop.setOnKeyListener(null);
		}
	}

	/**
	 * Zero re-centres the dialog. Any other value anchors it to the top with that offset,
	 * truncated to int (80.9 becomes 80).
	 */
	public void setTop(float xyz_y) {
		if (xyz_y == 0) {
			dialog_pop.getWindow().setGravity(Gravity.CENTER);
		} else {
			dialog_pop.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			WindowManager.LayoutParams layout_parem = dialog_pop.getWindow().getAttributes();
			layout_parem.y = (int) (xyz_y);
			dialog_pop.getWindow().setAttributes(layout_parem);
		}
	}

	public void setOnCarItemClickListener(OnCarItemClickListener itemListen) {
		listener = itemListen;
	}

	/**
	 * The unit is read when each row is bound, so after the notify every visible row shows the new
	 * suffix.
	 */
	public void setCarData(List<Dict> data, String danwei) {
		unit = danwei;
		caradapter.setData(data);
		caradapter.notifyDataSetChanged();
	}

	public void setCarData(List<Dict> data) {
		setCarData(data, "");
	}

	public void setTitle(String data) {
		tv_title.setText(data);
	}

	private class CarMsgAdapter extends GenericityMuAdapter<Dict> {

		public CarMsgAdapter(Context context, List<Dict> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			// For positions at or beyond the data size, convertView is returned as it came in.
			if (position < mData.size()) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_car_list_msg, null);
				}
				Dict temp = (Dict) mData.get(position);
				TextView tv_list_msg = (TextView) ViewHolder.get(convertView, R.id.tv_list_msg);
				tv_list_msg.setText(temp.getName() + unit);
			}
			return convertView;
		}
	}

	public float getHeight() {
		// The dimension resource is returned in pixels.
		return mcontext.getResources().getDimension(R.dimen.pgl_dimen_280px_dp);
	}

	public void show() {
		// Because it dismisses and then shows, a call while the dialog is already visible shows it
		// again instead of doing nothing.
		if (dialog_pop != null) {
			dialog_pop.dismiss();
			dialog_pop.show();
		}
	}

	public void hide() {
		if (dialog_pop != null) {
			dialog_pop.dismiss();
		}
	}

	public interface OnCarItemClickListener {
		public void CarItemClickListener(String title, Dict item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hide();
		if (listener != null) {
			// Positions map straight to data indices here. The dialog is hidden first, and the
			// current title text goes along with the item so the receiver can tell which list the
			// choice came from.
			listener.CarItemClickListener(tv_title.getText().toString(), (Dict) caradapter.getData().get(position));
		}
	}

}
