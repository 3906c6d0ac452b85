/*
 * Shows a titled list of Dict entries in a full-width dialog whose list supports pull-down
 * refresh, pull-up load-more and a separate load-more callback. Each of the three gestures starts
 * a GetDataTask, which after a short delay calls getData. getData picks a paging key and passes it
 * to the OnPushListener. The caller is then expected to supply rows through setCarData and call
 * stopLoad, which clears the is_get guard shared by all three gestures. Tapping a row hides the
 * dialog and reports the current title and the tapped Dict to the OnCarItemClickListener.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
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
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView.PMoreListener;
import com.brimerio.ghy.vhc.entity.Dict;

import java.util.List;

public class ListFreshMsgDialog implements OnItemClickListener {

	private Dialog dialog_pop;
	private PullToRefreshListView lv_list;
	private CarMsgAdapter caradapter;
	private Context mcontext;
	/**
	 * Appended to every row's name when the row is bound; replaced by setCarData.
	 */
	private String unit = "";
	private int tHide = 0;
	private OnCarItemClickListener listener;
	private OnPushListener pushlistener;
	private TextView tv_title;
	/**
	 * Set from the moment a GetDataTask starts until stopLoad runs; while set, no gesture starts
	 * another task.
	 */
	private boolean is_get;
	private boolean isUp;

	public ListFreshMsgDialog(Context context, String title) {
		iniDialog(context, 0, title, "", null);
	}

	public ListFreshMsgDialog(Context context, int tHide, String title,
			String unit, List<Dict> infos) {
		iniDialog(context, tHide, title, unit, infos);
	}

	public ListFreshMsgDialog(Context context, String title, List<Dict> infos) {
		iniDialog(context, 0, title, "", infos);
	}

	/**
	 * Shared by every constructor: builds the dialog, binds the list to infos and sizes the window
	 * to the screen width. infos may be null, which the two-argument constructor passes.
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
		dialog_pop.setContentView(R.layout.dialog_list_fresh);
		dialog_pop.getWindow().setGravity(Gravity.CENTER);
		tv_title = (TextView) dialog_pop.findViewById(R.id.tv_title);
		lv_list = (PullToRefreshListView) dialog_pop.findViewById(R.id.lv_list);
		tv_title.setText(title);
		initIndicator(infos);
		WindowManager.LayoutParams layout_parem = dialog_pop.getWindow()
				.getAttributes();
		// context must be an Activity, or this cast throws ClassCastException.
		layout_parem.width = DisplayUtils.getWidthPx((Activity) context);
		dialog_pop.getWindow().setAttributes(layout_parem);
		// Nonzero tHide stops outside touches from cancelling the dialog. With 2, the key listener
		// returns true for HOME and BACK, consuming them so BACK does not close the dialog. Zero
		// clears any key listener and keeps default cancelling.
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

	/**
	 * 刷新控件初始化
	 */
	private void initIndicator(List<Dict> infos) {
		// 下拉刷新
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(mcontext
				.getString(R.string.research_goods_pull_down));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(mcontext
				.getString(R.string.research_goods_pull_on));// 刷新时
		startLabels.setReleaseLabel(mcontext
				.getString(R.string.research_goods_pull_release));// 下来达到一定距离时，显示的提示
		// 上拉加载更多
		ILoadingLayout endLabels = lv_list
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(mcontext
				.getString(R.string.research_goods_pull_up));
		endLabels.setRefreshingLabel(mcontext
				.getString(R.string.research_goods_pull_on));
		endLabels.setReleaseLabel(mcontext
				.getString(R.string.research_goods_pull_release_more));
		// The Boolean given to execute reaches getData as isUp: false for pull-down, true for
		// pull-up. A gesture made while is_get is set starts nothing.
		lv_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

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
		// The extra load-more callback takes the same path as pull-up.
		lv_list.setOnPMoreListener(new PMoreListener() {
			@Override
			public void onMoreListener() {
				if (!is_get) {
					new GetDataTask().execute(true);
				}
			}
		});
		caradapter = new CarMsgAdapter(mcontext, infos);
		lv_list.setAdapter(caradapter);
		lv_list.setOnItemClickListener(this);
	}

	/**
	 * Waits 200 ms off the UI thread, then hands the direction flag back to getData on the UI
	 * thread. is_get is set on the UI thread before the wait and cleared only by stopLoad, so
	 * callers must call stopLoad or later pulls are ignored.
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			is_get = true;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				// An interrupted sleep just ends early; the flag is still returned.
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

	private class CarMsgAdapter extends GenericityMuAdapter<Dict> {

		@SuppressWarnings("deprecation")
		public CarMsgAdapter(Context context, List<Dict> infos) {
			super(context, infos);
		}

		@Override
		public View getListItemView(int position, View convertView,
				ViewGroup parent) {
			// mData and mContext come from GenericityMuAdapter. A position past the data size
			// returns convertView as given, possibly null, without binding it.
			if (position >= mData.size())
				return convertView;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_car_list_msg, null);
			}
			Dict info = mData.get(position);
			TextView tip = ViewHolder.get(convertView, R.id.tv_list_msg);
			// Each row shows name plus unit; for example, name "10" with unit "km" gives "10km".
			tip.setText(info.getName() + unit);
			return convertView;
		}
	}

	/**
	 * 加载数据
	 */
	private void getData(boolean isUp) {
		this.isUp = isUp;
		int num;
		// Pull-up with at least one row sends the id of the last row as the key; pull-down, or an
		// empty or null list, sends 0. For example, ids 4, 7 and 11 with a pull-up give 11.
		if (isUp && caradapter.getData() != null
				&& caradapter.getData().size() != 0) {
			num = caradapter.getData().get(caradapter.getData().size() - 1)
					.getId();
		} else {
			num = 0;
		}
		// Without a push listener nothing loads, and is_get stays set until stopLoad is called.
		if (pushlistener != null) {
			pushlistener.PushListener(num);
		}
	}

	/**
	 * 停止刷新
	 */
	public void stopLoad(boolean isTrue) {
		// isTrue redraws the rows from the adapter's current data. Either way the refresh
		// indicator ends and is_get is cleared, so new pulls can start again.
		if (isTrue) {
			caradapter.notifyDataSetChanged();
		}
		lv_list.onRefreshComplete();
		is_get = false;
	}

	/***
	 * 设置dialog_pop位置
	 * 
	 * @param top
	 */
	public void setTop(float top) {
		// Zero recenters the dialog. Any other value pins it to the top, horizontally centered,
		// offset by top truncated to int; for example, 88.9 gives y 88.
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

	public void setOnPushListener(OnPushListener listener) {
		this.pushlistener = listener;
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

	/**
	 * Clears the unit to an empty string.
	 */
	public void setCarData(List<Dict> infos) {
		setCarData(infos, "");
	}

	public interface OnCarItemClickListener {
		public void CarItemClickListener(String title, Dict info);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Returns a fixed dimension resource converted to pixels, not a measurement of the dialog.
	 */
	public float getHeight() {
		return mcontext.getResources().getDimension(
				R.dimen.pgl_dimen_280px_dp);
	}

	public void show() {
		// Returns early when the dialog is already showing, so a second call does not reopen it.
		if (dialog_pop == null || dialog_pop.isShowing()) {
			return;
		}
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
		// The dialog is hidden before the listener runs. position is reduced by one before
		// indexing the data, so list position 1 maps to the first Dict.
		hide();
		if (listener != null) {
			listener.CarItemClickListener(tv_title.getText().toString(),
					caradapter.getData().get(position - 1));
		}
	}

	/**
	 * 获取更多
	 */
	public interface OnPushListener {
		public void PushListener(int num);
	}
}
