/*
 * Shows a centred, screen-wide dialog with a pull-to-refresh list of Dict rows, each labelled with
 * its name plus an optional unit suffix. Pulling down, pulling up or the list's load-more callback
 * starts a short GetDataTask, which hands an item id to the OnPushListener. The caller then
 * supplies rows and must call stopLoad to end the refresh and allow the next one. The is_get flag
 * shared by these paths stops a second load from starting while one is pending. Tapping a row
 * closes the dialog and reports the title and the chosen Dict to the OnCarItemClickListener.
 */
package cn.wl01.car.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.Dict;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class ListFreshMsgDialog implements AdapterView.OnItemClickListener {

	private Dialog dialog_pop;
	private Context mcontext;
	private OnCarItemClickListener listener;
	private TextView tv_title;
	private PullToRefreshListView lv_list;
	private CarMsgAdapter caradapter;
	/**
	 * True from the moment a GetDataTask starts until stopLoad runs; while it is true, refresh
	 * gestures are ignored.
	 */
	private boolean is_get;
	private String unit = "";
	/**
	 * Only the values 0 and 2 get their own handling in iniDialog, so any other non-zero value
	 * acts like 1.
	 */
	private int tHide = 0; // 0默认 \ 1触摸外部不能关闭Dialog
							// 2触摸外部不能关闭Dialog、返回键和Home键也不能关闭Dialog
	private boolean isUp;
	private int lastNum;
	private OnPushListener pushlistener;

	public ListFreshMsgDialog(Context context, String title) {
		iniDialog(context, 0, title, "", null);
	}

	public ListFreshMsgDialog(Context context, String title, List<Dict> data) {
		iniDialog(context, 0, title, "", data);
	}

	public ListFreshMsgDialog(Context context, int touchHide, String title, String danwei, List<Dict> data) {
		iniDialog(context, touchHide, title, danwei, data);
	}

	/**
	 * The context must be an Activity, because the window width is read through a cast of it; any
	 * other context throws ClassCastException.
	 */
	private void iniDialog(Context context, int touchHide, String title, String danwei, List<Dict> data) {
		mcontext = context;
		tHide = touchHide;
		dialog_pop = null;
		unit = danwei;
		dialog_pop = new Dialog(mcontext, R.style.TranslucentDialog);
		dialog_pop.setContentView(R.layout.dialog_list_fresh);
		dialog_pop.getWindow().setGravity(Gravity.CENTER);
		tv_title = (TextView) dialog_pop.findViewById(R.id.tv_title);
		lv_list = (PullToRefreshListView) dialog_pop.findViewById(R.id.lv_list);
		tv_title.setText(title);
		// Must run after lv_list is looked up, since it sets that view's labels, listeners and
		// adapter.
		initIndicator(data);
		WindowManager.LayoutParams layout_parem = dialog_pop.getWindow().getAttributes();
		layout_parem.width = DisplayUtils.getWidthPx((Activity) context);
		dialog_pop.getWindow().setAttributes(layout_parem);
		if (tHide != 0) {
			dialog_pop.setCanceledOnTouchOutside(false);
			if (tHide == 2) {
				// Returning true consumes Back and Home so neither closes the dialog; every other
				// key is passed on.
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
			// Mode 0 keeps the default cancel-on-outside-touch and clears any key listener.
			dialog_pop.setOnKeyListener(null);
		}
	}

	private void initIndicator(List<Dict> data) {
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(mcontext.getString(R.string.research_goods_pull_down));// 下拉刷新
		startLabels.setRefreshingLabel(mcontext.getString(R.string.research_goods_pull_on));// 正在刷新
		startLabels.setReleaseLabel(mcontext.getString(R.string.research_goods_pull_release));// 释放更新

		// 设置上拉刷新文本
		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(mcontext.getString(R.string.research_goods_pull_up));// 上拉刷新
		endLabels.setRefreshingLabel(mcontext.getString(R.string.research_goods_pull_on));// 正在刷新
		endLabels.setReleaseLabel(mcontext.getString(R.string.research_goods_pull_release_more));// 释放更新
		// Both directions go through GetDataTask, with false for pull-down and true for pull-up;
		// that flag later decides which id getData sends.
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!is_get) {
					new GetDataTask().execute(false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!is_get) {
					new GetDataTask().execute(true);
				}
			}
		});
		// The load-more callback is handled the same way as a pull-up.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				if (!is_get) {
					new GetDataTask().execute(true);
				}
			}
		});
		caradapter = new CarMsgAdapter(mcontext, data);
		lv_list.setAdapter(caradapter);
		lv_list.setOnItemClickListener(this);
	}

	// 获取数据
	private void getData(final boolean is_up) {
		// Example: with rows whose ids are 5, 9 and 12, a pull-up sends 12 and a pull-down sends
		// 0; an empty or null list also sends 0.
		int id = 0;
		isUp = is_up;
		// 上拉加载时取最后一条的id
		if (is_up && caradapter.getData() != null && caradapter.getData().size() != 0) {
			id = ((Dict) caradapter.getData().get(caradapter.getData().size() - 1)).getId();
		}
		if (pushlistener != null) {
			pushlistener.PushListener(id);
		}
	}

	/**
	 * The owner must call this after each push request is handled, because until then is_get stays
	 * true and no new refresh starts. Pass true when the adapter's data changed, so the rows are
	 * redrawn.
	 */
	public void stopLoad(boolean yes){
		if (yes) {
			caradapter.notifyDataSetChanged();
		}
		lv_list.onRefreshComplete();
		is_get = false;
	}
	
	/**
	 * Waits about 200 ms off the UI thread, then calls getData back on the UI thread with the
	 * pull-up flag it was given.
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the delay, so a gesture that arrives during the delay is
			// already blocked.
			is_get = true;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			getData(result);
		}
	}

	/**
	 * Zero re-centres the dialog. Any other value pins it to the top with that vertical offset,
	 * truncated to whole pixels (120.7 becomes 120).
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

	public void setOnPushListener(OnPushListener pushlistener) {
		this.pushlistener = pushlistener;
	}
	
	/**
	 * The unit is read each time a row is bound, so after the notify a new unit appears on every
	 * row.
	 */
	public void setCarData(List<Dict> data, String danwei) {
		unit = danwei;
		caradapter.setData(data);
		caradapter.notifyDataSetChanged();
	}

	/**
	 * Also clears the unit suffix.
	 */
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
			// For positions past the end of the data, convertView is returned untouched.
			if (position < mData.size()) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_car_list_msg, null);
				}
				Dict temp = (Dict) mData.get(position);
				TextView tv_list_msg = (TextView) ViewHolder.get(convertView, R.id.tv_list_msg);
				// Example: a Dict named 5 with unit m shows as 5m.
				tv_list_msg.setText(temp.getName() + unit);
			}
			return convertView;
		}
	}

	public float getHeight() {
		// getDimension returns the size converted to pixels.
		return mcontext.getResources().getDimension(R.dimen.pgl_dimen_280px_dp);
	}

	public void show() {
		// Acts only when the dialog is not already on screen, so repeated calls do not show it
		// again.
		if (dialog_pop != null && !dialog_pop.isShowing()) {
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
	public interface OnPushListener {
		public void PushListener(int point_id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hide();
		if (listener != null) {
			// Tapped positions here are one ahead of the data indices, so position 1 reads the
			// first Dict. The dialog is hidden before the listener runs.
			listener.CarItemClickListener(tv_title.getText().toString(), (Dict) caradapter.getData().get(position-1));
		}
	}
}
