/*
 * Shows the driver's unusual bank orders as a checkable list and moves the checked ones onto the
 * bank card that MyBankManager holds. initData binds an adapter to allList and then requests the
 * list. The type-0 callback replaces allList and builds a new adapter. Tapping a row or its
 * checkbox flips that order's check flag and redraws the list. The save button collects the
 * checked ids and shows a confirmation with the card details; confirming sends the ids, and the
 * type-1 callback closes the bank-related screens and opens EditBankInfoActivity again.
 */
package cn.wl01.car.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.BankUnusualBindCardRequest;
import cn.wl01.car.common.http.request.BankUnusualOrderListRequest;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.engine.MyBankManager;
import cn.wl01.car.entity.BankCardInfo;
import cn.wl01.car.entity.BankOrder;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常订单
 * 
 */
public class BankOrderActivity extends BaseActivity {
	private TextView tv_title_bar_title;
	private Button tv_title_bar_cancel;
	private TextView tv_title_bar_save;
	private ListView lv_order;

	private OrderAdapter mAdaper;
	/**
	 * Shared by the adapter, the id collection in modUnusualBank and getListItemView; the list
	 * callback assigns a new list here, so the adapter must be rebuilt after each load.
	 */
	List<BankOrder> allList = new ArrayList<BankOrder>();

	/**
	 * These values match the type codes passed as literals to RequestCallback: 0 loads the list, 1
	 * changes the card.
	 */
	private final int CALLBACK_GET_MSG = 0;
	private final int CALLBACK_MOD = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel: {
			iActManage.finishActivity(this);
		}
			break;
		case R.id.tv_title_bar_save:
			// 修改银行卡
			modUnusualBank();
			break;

		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank_order);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		lv_order = (ListView) findViewById(R.id.lv_order);

		tv_title_bar_title.setText(getString(R.string.order_bank_title));
		tv_title_bar_save.setText(getString(R.string.order_bank_mod));
		tv_title_bar_save.setVisibility(View.VISIBLE);

		tv_title_bar_save.setOnClickListener(this);
		tv_title_bar_cancel.setOnClickListener(this);
	}

	@Override
	public void initData() {
		initListView();
		getUnusualOrderListReques();
	}

	/**
	 * Collects ids of checked orders in list order, so checked orders with ids 3 and 7 give [3,
	 * 7]; the dialog text is formatted with the count, bank name, holder, card number, province
	 * plus city, and branch of the current card. The empty-selection check runs only after the
	 * user confirms.
	 */
	private void modUnusualBank() {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		for (BankOrder o : allList) {
			if (o.getCheck())
				ids.add(o.getId());
		}
		BankCardInfo bank = MyBankManager.getInstance(BankOrderActivity.this).getMyBank();
		showConfirmDialog(0, getString(R.string.order_bank_dialog_title),
				String.format(getString(R.string.order_bank_dialog_beizhu), ids.size() + "", bank.getBank().getName(),
						bank.getBankMan(), bank.getBankCardNo(), bank.getProvince().getName() + bank.getCity().getName(),
						bank.getBranchSite()), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						hideDialog();
						if (ids.size() > 0)
							modUnusualOrderListReques(ids.toString().substring(1, ids.toString().length() - 1));
						else
							showToastLong("您还没有选择");
					}
				});
	}

	private void initListView() {
		// The adapter keeps the list it was built with, so this runs again after each list load to
		// bind the newly assigned allList.
		mAdaper = new OrderAdapter(BankOrderActivity.this, allList);
		lv_order.setAdapter(mAdaper);
	}

	/**
	 * 获取异常订单列表
	 */
	private void getUnusualOrderListReques() {
		 BankUnusualOrderListRequest req = new
		 BankUnusualOrderListRequest(myuser.getUserInfo().getVhcId() + "");
		 ClientAPI.requestAPIServer(BankOrderActivity.this, req.getMap(), new
		 RequestCallback(0));
	}

	/**
	 * 修改异常订单银行卡
	 * 
	 * @param ids
	 *            例子:1, 2, 3, 4, 5
	 */
	private void modUnusualOrderListReques(String ids) {
		// Spaces are stripped, so "3, 7" is sent as "3,7".
		String idList = ids.replaceAll(" ", "");

		// The request carries the vhc id, the driver id, the id of the bank card from
		// MyBankManager, and the comma-joined order ids.
		BankUnusualBindCardRequest req = new BankUnusualBindCardRequest(myuser.getUserInfo().getVhcId() + "", myuser
				.getcDriver().getDriverId(), MyBankManager.getInstance(BankOrderActivity.this).getMyBank().getId()
				+ "", idList);
		ClientAPI.requestAPIServer(BankOrderActivity.this, req.getMap(), new RequestCallback(1));
	}

	/**
	 * Renders each BankOrder with a route, amount, waybill number, time and a checkbox bound to
	 * the order's check flag.
	 */
	private class OrderAdapter extends GenericityMuAdapter<BankOrder> {

		public OrderAdapter(Context context, List<BankOrder> data) {
			super(context, data);
		}

		/**
		 * 各种项目栏点的图片资源
		 */
		private int imgIds[] = { R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea,
				R.drawable.point_fb7e06, R.drawable.point_ffba15 };

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_bank_order, null);
			}
			View iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
			TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
			TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
			TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
			TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
			TextView tv_no = ViewHolder.get(convertView, R.id.tv_no);
			TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
			ImageView iv_red = ViewHolder.get(convertView, R.id.iv_red);
			CheckBox check_select = ViewHolder.get(convertView, R.id.check_select);
			View line_bottom = ViewHolder.get(convertView, R.id.line_bottom);
			View line_bottom2 = ViewHolder.get(convertView, R.id.line_bottom2);

			// The last row shows the second bottom line instead of the first; both are set on
			// every bind because recycled views keep their old visibility.
			if (position == mData.size() - 1) {
				line_bottom.setVisibility(View.GONE);
				line_bottom2.setVisibility(View.VISIBLE);
			} else {
				line_bottom.setVisibility(View.VISIBLE);
				line_bottom2.setVisibility(View.GONE);
			}

			// Reads from allList, which is the same list as mData because initListView always
			// builds the adapter from allList.
			final BankOrder order = allList.get(position);
			tv_from.setText(order.getFrom_city());
			tv_to.setText(order.getTo_city());
			tv_type.setText(order.getGoostype());
			tv_time.setText(order.getTrade_time());
			check_select.setChecked(order.getCheck());
			tv_money.setText(StringUtils.formatPriceAnd(order.getPaid()));
			tv_no.setText("运单号：" + order.getNo());
			// Orders with ord_mode 5 or 15 hide the goods type and show the red marker and red
			// dot. Other rows cycle through the five dot colours by position, so position 7 uses 7
			// % 5 = 2, the third drawable.
			if (order.getOrd_mode() == 5 || order.getOrd_mode() == 15) {
				tv_type.setVisibility(View.GONE);
				iv_red.setVisibility(View.VISIBLE);
				iv_goods.setBackgroundResource(R.drawable.point_e72a2a);
			} else {
				tv_type.setVisibility(View.VISIBLE);
				iv_red.setVisibility(View.GONE);
				tv_type.setText(order.getGoostype());
				iv_goods.setBackgroundResource(imgIds[position % imgIds.length]);
			}

			// Listeners are attached again on every bind because convertView is recycled for a
			// different order. The refresh redraws the rows, and setChecked then shows the new
			// flag.
			check_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					order.setCheck(!order.getCheck());
					mAdaper.notifyDataSetChanged();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					order.setCheck(!order.getCheck());
					mAdaper.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Handles both requests; type selects whether a success reloads the list or completes the card
	 * change.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * 0:获取异常订单列表<br>
		 * 1:修改异常订单银行卡<br>
		 */
		int type = 0;

		public RequestCallback(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			popDialog.show(BankOrderActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// A false flag or any code other than 200 is treated as a failure and shows the
			// server's description.
			if (!res.getFlag() || res.getCode() != 200) {
				showToastShort(res.getDescription());
			} else {
				if (type == 0) {
					allList = res.getObjList(BankOrder.class);
					initListView();
				} else {
					showToastLong("修改成功！");
					// Closes the chain of bank and login-check screens, including this one, and
					// then starts a new EditBankInfoActivity.
					iActManage.finishActivity(EditBankInfoActivity.class);
					iActManage.finishActivity(LoginCheckActivity.class);
					iActManage.finishActivity(LoginCheckValActivity.class);
					iActManage.finishActivity(LockCheckActivity.class);
					iActManage.finishActivity(BankOrderActivity.class);
					startActivity(EditBankInfoActivity.class);
				}
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Shows the transport failure message with its code, for example "timeout(408)".
			showToastLong("" + msg + "(" + code + ")");
		}
	}

}
