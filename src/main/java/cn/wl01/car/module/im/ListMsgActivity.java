/*
 * Shows the signed-in user's push messages in a pull-to-refresh list, pages through them from the
 * server, and opens the screen a message points to. A first load or a pull-down requests from id 0
 * and replaces the list, while a pull-up or the list's more trigger requests from the last
 * message's msgId and appends. ConnectServer feeds each page into arrays_from, which MsgAdapter
 * shares. The is_get flag is set by GetDataTask and cleared by stopLoad, and it blocks new pulls
 * while a pulled load is pending. Tapping an item's more link marks it read through
 * OpenConnectServer, which then routes with the static jumpTo that OpenMsgActivity also uses.
 */
package cn.wl01.car.module.im;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.PushMListGetRequest;
import cn.wl01.car.common.http.request.PushMsgReadRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.common.util.date.DateUtil;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MsgInfo;
import cn.wl01.car.entity.MsgRead;
import cn.wl01.car.module.order.Order2Activity;
import cn.wl01.car.module.order.OrderActivity;
import cn.wl01.car.module.order.OrderTranActivity;
import cn.wl01.car.module.order.OrderTranElectronBackActivity;
import cn.wl01.car.module.order.OrderUnusualMsgActivity;
import cn.wl01.car.pay.EditBankInfoActivity;
import cn.wl01.car.pay.PayMoneyListActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class ListMsgActivity extends BaseActivity {
	private MsgAdapter adapter;
	private PullToRefreshListView lv_list;
	private LinearLayout ll_message_no;
	/**
	 * True from the moment a GetDataTask starts until stopLoad runs; the refresh listeners ignore
	 * pulls while it is set.
	 */
	private boolean is_get;
	/**
	 * Mode of the latest request: true when appending an older page, which stopLoad uses to decide
	 * whether to scroll.
	 */
	private boolean isUp;
	/**
	 * Size of arrays_from just before the latest append, which is the index of the first new row.
	 */
	private int lastNum;
	/**
	 * Backing list shared with MsgAdapter; it is changed in place, so the adapter shows changes
	 * after notifyDataSetChanged.
	 */
	private ArrayList<MsgInfo> arrays_from = new ArrayList<MsgInfo>();
	/**
	 * User id sent with every list request; it stays "0" when no user info is loaded.
	 */
	private String use_id = "0";

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_msg);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("消息");
		findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		ll_message_no = (LinearLayout) findViewById(R.id.ll_message_no);
		// The list stays hidden until a response with messages arrives; setShow then picks the
		// list or the empty view.
		lv_list.setVisibility(View.GONE);
		// Without a logged-in user the screen asks for login and closes.
		if (null == myuser) {
			needLogin();
			finish();
		}
	}

	@Override
	public void initData() {
		initIndicator();
		if (myuser != null && myuser.getUserInfo() != null) {
			use_id = "" + myuser.getUserInfo().getUserId();
		}
		// The dialog is hidden by ConnectServer.onFinish, or by research when there is no network.
		popDialog.show(this, 1);
		getData(false);
	}

	private void initIndicator() {
		// Proxy (true, false) targets the pull-down header labels; the (false, true) proxy below
		// targets the pull-up footer.
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));

		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!is_get)
					new GetDataTask().execute(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!is_get)
					new GetDataTask().execute(true);
			}
		});
		// The list's own load-more trigger does the same as a pull-up.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {

			@Override
			public void onMoreListener() {
				if (!is_get)
					new GetDataTask().execute(true);
			}

		});
		adapter = new MsgAdapter(this, arrays_from);
		lv_list.setAdapter(adapter);
	}

	private void research(int id) {
		// A result of 0 means no connection, so the request is skipped and stopLoad(false) clears
		// the spinner and is_get so the user can pull again.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			popDialog.hide();
			stopLoad(false);
			showToastLong(getString(R.string.net_timeout_error));
		} else {
			PushMListGetRequest request;
			// An id of 0 asks for the newest page; any other id asks for the page after that
			// msgId.
			if (id == 0) {
				request = new PushMListGetRequest(use_id);
			} else {
				request = new PushMListGetRequest(use_id, id);
			}
			// The callback keeps id so the response can tell a fresh load from an appended page.
			ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(id));
		}
	}

	private void openHttp(MsgInfo info) {
		// Marks the message read on the server; the callback opens the related screen afterwards.
		PushMsgReadRequest request = new PushMsgReadRequest("" + info.getMsgId());
		ClientAPI.requestAPIServer(this, request.getMap(), new OpenConnectServer(info));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the paging anchor: a pull-up with rows present uses the last row's msgId, and
	 * everything else uses 0. For example, rows ending at msgId 880 request the page after 880,
	 * while an empty list falls back to a full reload.
	 */
	private void getData(boolean is_up) {
		int id = 0;
		isUp = is_up;
		if (is_up) {
			if (adapter.getData() != null && adapter.getData().size() != 0) {
				id = adapter.getData().get(adapter.getData().size() - 1).getMsgId();
			}
			research(id);
		} else {
			research(id);
		}
	}

	/**
	 * Merges a page into arrays_from: start 0 replaces the contents and any other start appends,
	 * with lastNum recording where the new rows begin.
	 */
	private void getData(long start, List<MsgInfo> list) {
		if (start == 0) {
			arrays_from.clear();
		}
		lastNum = arrays_from.size();
		arrays_from.addAll(list);
		lv_list.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends a load. With yes it redraws the list and, after an append that added rows, scrolls so
	 * the first new row sits 350 px from the top (20 rows plus 10 new gives lastNum 20, so row 20
	 * is shown). It always ends the refresh animation, updates the empty state and clears is_get.
	 */
	private void stopLoad(boolean yes) {
		if (yes) {
			adapter.notifyDataSetChanged();
			if (isUp && lastNum != arrays_from.size()) {
				lv_list.getRefreshableView().setSelectionFromTop(lastNum, 350);
			}
		}
		lv_list.onRefreshComplete();
		setShow(arrays_from.size());
		is_get = false;
	}

	private void setShow(int no) {
		if (no > 0) {
			lv_list.setVisibility(View.VISIBLE);
			ll_message_no.setVisibility(View.GONE);
		} else {
			lv_list.setVisibility(View.GONE);
			ll_message_no.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the screen for a read message, chosen from its page and code. Returns 0 when nothing
	 * matches, 1 when a screen was started, and 2 when rmsg is null, after a toast. Branches are
	 * tested top to bottom, so a FAIL page wins over any code, and j_order_send with a page other
	 * than FAIL or RUN falls through to OrderActivity with status 0.
	 */
	public static int jumpTo(Context context, MsgRead rmsg) {
		int flag = 0;
		if (rmsg != null) {
			Class<?> mClass = null;
			Bundle bundle = new Bundle();

			boolean yes = "j_order_send".equals(rmsg.getCode());

			if (MsgRead.FAIL.equals(rmsg.getPage()) && yes) {
				bundle.putString("orderid", rmsg.getOrdId() + "");
				bundle.putInt("status", rmsg.getStatus());
				bundle.putInt("orderfrom", 3);
				mClass = Order2Activity.class;
			} else if (MsgRead.FAIL.equals(rmsg.getPage())) {
				bundle.putString("orderid", rmsg.getOrdId() + "");
				bundle.putInt("status", rmsg.getStatus());
				bundle.putInt("orderfrom", 3);
				mClass = Order2Activity.class;
			} else if (MsgRead.RUN.equals(rmsg.getPage()) && yes || "j_order_deal".equals(rmsg.getCode())) {
				bundle.putString("orderid", rmsg.getOrdId() + "");
				mClass = OrderTranActivity.class;
			} else if (yes) {
				bundle.putString("orderid", rmsg.getOrdId() + "");
				bundle.putInt("status", 0);
				mClass = OrderActivity.class;
			} else if ("j_order_chg_rjct".equals(rmsg.getCode()) || "j_order_chg_cfm".equals(rmsg.getCode())) {
				bundle.putString("orderid", rmsg.getOrdId() + "");
				mClass = OrderTranActivity.class;
			} else if ("j_order_rcp_cfm".equals(rmsg.getCode()) || "j_order_rcp_rjct".equals(rmsg.getCode())) {
				bundle.putString("orderid", rmsg.getOrdId() + "");
				mClass = OrderTranElectronBackActivity.class;
			} else if ("j_order_paid".equals(rmsg.getCode()) || "j_order_red_packet".equals(rmsg.getCode())) {
				bundle.putString("status", "1");
				mClass = PayMoneyListActivity.class;
			} else if ("j_order_deal_account".equals(rmsg.getCode())) {
				mClass = EditBankInfoActivity.class;
			} else if (rmsg.getCode() != null && rmsg.getCode().startsWith("j_order_abn")) {
				bundle.putInt("order_unusual_id", rmsg.getId());
				mClass = OrderUnusualMsgActivity.class;
			}
			if (mClass != null) {
				// An open instance of the target screen is closed first so the newly started one
				// replaces it.
				IActivityManager.getInstance().finishActivity(mClass);
				startActivity(context, mClass, bundle);
				flag = 1;
			}
		} else {
			Toast.makeText(context, "不存在此消息", Toast.LENGTH_LONG).show();
			flag = 2;
		}
		return flag;
	}

	private class OpenConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		MsgInfo info;
		/**
		 * Starts with only the code set, so a route can still be chosen from the code if the read
		 * request gives no usable body.
		 */
		MsgRead rmsg = new MsgRead();

		OpenConnectServer(MsgInfo info) {
			this.info = info;
			rmsg.setCode(info.getCode());
		}

		@Override
		public void onStart() {
			popDialog.show(ListMsgActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
			// jumpTo runs whatever the outcome: if onSuccess swapped in the server's MsgRead, that
			// object carries the ids; otherwise only the code is set.
			jumpTo(ListMsgActivity.this, rmsg);
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag() && reobj.getCode() == 200) {
				MsgRead temp = reobj.getObj(MsgRead.class);
				if (temp != null) {
					rmsg = temp;
					// The server object lacks the code, so it is copied from the list item. Status
					// 2 is what the adapter treats as read, so the unread dot disappears.
					rmsg.setCode(info.getCode());
					info.setStatus(2);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg + "(" + code + ")");
		}
	}

	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * 0 for a fresh load, otherwise the msgId used as the paging anchor.
		 */
		long id = 0;

		private ConnectServer(long id) {
			this.id = id;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag() && reobj.getCode() == 200) {
				List<MsgInfo> temp = (List<MsgInfo>) reobj.getObjList(MsgInfo.class);
				// An empty page ends the load without touching the list and shows a toast for
				// either an empty inbox or no older messages.
				if (temp != null && temp.size() > 0) {
					if (id == 0) {
						getData(0, temp);
					} else {
						// id + 1 is passed so a positive anchor always gives a non-zero start and
						// the page is appended.
						getData(id + 1, temp);
					}
					stopLoad(true);
				} else {
					stopLoad(false);
					if (id == 0) {
						showToastShort("暂无消息");
					} else {
						showToastShort("没有更多了");
					}
				}
			} else {
				stopLoad(false);
				showToastShort(reobj.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg + "(" + code + ")");
			stopLoad(false);
		}

	}

	/**
	 * Runs the pulled loads: it sets is_get, waits 200 ms off the main thread, then calls getData
	 * with the pull-up flag on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {
			is_get = true;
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
	 * Renders rows from the same list object as arrays_from.
	 */
	class MsgAdapter extends GenericityMuAdapter<MsgInfo> {
		List<MsgInfo> mdata;

		public MsgAdapter(Context context, List<MsgInfo> data) {
			super(context, data);
			mdata = data;
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_im_list_msg, null);
			}

			Button btn_time = (Button) ViewHolder.get(convertView, R.id.btn_time);
			TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
			TextView tv_more = (TextView) ViewHolder.get(convertView, R.id.tv_more);
			TextView tv_msgs = (TextView) ViewHolder.get(convertView, R.id.tv_msgs);
			ImageView iv_unread = (ImageView) ViewHolder.get(convertView, R.id.iv_unread);

			final MsgInfo msg_info = mdata.get(position);
			btn_time.setText(DateUtil.getTodayZh(msg_info.getCreateTime()));
			tv_title.setText(msg_info.getTitle());
			tv_msgs.setText(msg_info.getMessage());
			// Status 2 means read; any other value shows the unread marker.
			if (msg_info.getStatus() == 2) {
				iv_unread.setVisibility(View.GONE);
			} else {
				iv_unread.setVisibility(View.VISIBLE);
			}

			// The listener is replaced on every bind, so a recycled row opens the message it now
			// shows.
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openHttp(msg_info);
				}
			});

			// Codes containing j_se_ get no more link; INVISIBLE keeps its space so the row layout
			// stays the same.
			if (msg_info.getCode().indexOf("j_se_") >= 0) {
				tv_more.setVisibility(View.INVISIBLE);
			} else {
				tv_more.setVisibility(View.VISIBLE);
				tv_more.setText(getString(R.string.list_msg_more));
			}
			return convertView;
		}
	}
}
