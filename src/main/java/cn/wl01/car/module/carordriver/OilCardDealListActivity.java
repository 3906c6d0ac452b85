/*
 * Shows the trade history of one oil card, whose number arrives as the "card_no" intent extra.
 * Each onStart calls getList. getList either switches to the offline placeholder or posts an
 * OilCardDealRequest for the current user and card. RequestCallback sends a successful body into
 * handlerMsg, which rebuilds the adapter, and sends errors to nodata or nonet. The ListView and
 * the view_notcity placeholder are shown one at a time, and tapping the placeholder repeats the
 * request.
 */
package cn.wl01.car.module.carordriver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.bean.OicardDealInfo;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.OilCardDealRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.ProvinceAndCity;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 描述: 司机或者车辆-油卡交易账单页面
 */
public class OilCardDealListActivity extends BaseActivity{

	private static final String TAG = OilCardDealListActivity.class.getSimpleName();
	/**
	 * Status tags carried by RequestCallback and switched on in handlerMsg; getList only ever
	 * sends LIST.
	 */
	private final int LIST = 0;
	private final int DELETE = 1;

	/**
	 * Card whose trades are listed; it stays null when the intent has no extras and is then passed
	 * to the request as is.
	 */
	private String cardNo;

	//标题
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_save;
	/**
	 * Tappable placeholder shared by the offline and empty states; nonet and nodata each set its
	 * icon and text before showing it.
	 */
	private View view_notcity;
	private ImageView iv_error;
	private TextView tv_error;

	private Button bt_title_bar_cancel;
	private TextView tv_title_bar_cancel_lab;
	private ListView my_oilcard_listview_deal;
	private ProvinceAndCity deleteObj;
	/**
	 * Replaced on each non-empty LIST response and null until the first one, which handlerMsg
	 * counts as an empty list.
	 */
	private OilcardListAdapter adapter;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.tv_title_bar_save:
			startActivity(AddOilCardActivity.class);
			break;
		// Retrying from the placeholder runs the same request that onStart sends.
		case R.id.view_notcity:
			getList();
			break;

		}
	}
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oil_deal);
	}
	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("交易账单");
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.INVISIBLE);
		view_notcity = findViewById(R.id.view_notcity);
		view_notcity.setOnClickListener(this);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		my_oilcard_listview_deal = (ListView) findViewById(R.id.my_oilcard_listview_deal);
		my_oilcard_listview_deal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

	}
	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			cardNo = bundle.getString("card_no");
		}
		Log.d(TAG, "cardNo====>" + cardNo);
		// The placeholder starts hidden and only appears after a request ends offline or empty.
		view_notcity.setVisibility(View.GONE);

	}
	private void getList(){
		// A result of 0 is handled as offline: no request is sent and the network-error
		// placeholder is shown.
		if(DeviceUtils.checkNetworkConnection(this) ==0){
			nonet();
		}else{
			OilCardDealRequest request = new OilCardDealRequest(myuser.getUserInfo().getUserId(), cardNo);
			ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback(LIST));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		getList();
	}

	private void nonet(){
		my_oilcard_listview_deal.setVisibility(View.GONE);
		view_notcity.setVisibility(View.VISIBLE);
		iv_error.setImageResource(R.drawable.neterror);
		tv_error.setText("网络不稳定，点击刷新");
		showToastLong(getString(R.string.net_timeout_error));
	}

	private void nodata(){
		my_oilcard_listview_deal.setVisibility(View.GONE);
		view_notcity.setVisibility(View.VISIBLE);
		iv_error.setImageResource(R.drawable.location);
		tv_error.setText("暂无油卡信息，点击刷新");
	}

	public void handlerMsg(String data , int status){

		switch (status) {
		case LIST:
			// An empty body builds no new adapter, so a list loaded earlier stays on screen.
			if(!TextUtils.isEmpty(data)){
				List<OicardDealInfo> list = GsonUtils.fromJsonList(data, OicardDealInfo.class);
				adapter = new OilcardListAdapter(this, list);
				my_oilcard_listview_deal.setAdapter(adapter);
			}
			break;
		case DELETE:
			break;
		}

		// Visibility follows the adapter, not this response alone. If the first response has an
		// empty body, adapter stays null and the placeholder shows; a three-item list shows the
		// ListView and hides the placeholder.
		if(adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
			nodata();
		} else {
			my_oilcard_listview_deal.setVisibility(View.VISIBLE);
			view_notcity.setVisibility(View.GONE);
		}

	}


	/**
	 * Carries the status tag from the request into handlerMsg. A response with the flag set and
	 * code 200 goes to handlerMsg. Any other response shows the empty state and the server
	 * description. A transport failure shows the offline state, with a fixed message for code 0
	 * and the given message otherwise.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		private RequestCallback(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if(res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData(), status);
				popDialog.hide();
			} else {
				nodata();
				popDialog.hide();
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			nonet();
			popDialog.hide();
			if(0 == code) {
				showToastShort("网络已断开，请连接网络");
			} else {
				showToastLong(msg);
			}
		}

		@Override
		public void onFinish() {
		}
	}

	/**
	 * Binds each OicardDealInfo to a row; ViewHolder.get looks up the child views inside the row
	 * passed in.
	 */
	class OilcardListAdapter extends GenericityMuAdapter<OicardDealInfo> {

		public OilcardListAdapter(Context context, List<OicardDealInfo> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated only when the ListView offers none to recycle.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.activity_oil_deal_item, null);
			}

			TextView oil_chongzhi_time = ViewHolder.get(convertView, R.id.oil_chongzhi_time);
			TextView money_chongzhi_no = ViewHolder.get(convertView, R.id.money_chongzhi_no); 
			TextView oil_chongzhi_money = ViewHolder.get(convertView, R.id.oil_chongzhi_money);
			TextView view = ViewHolder.get(convertView, R.id.oil_chongzhi_address);
			TextView oil_chongzhi_huozhu = ViewHolder.get(convertView, R.id.oil_chongzhi_huozhu);

			OicardDealInfo obj = mData.get(position);
			
			oil_chongzhi_time.setText(obj.getTrade_time());
			money_chongzhi_no.setText(obj.getNo());
			// A charge of 50 is shown as "50元".
			oil_chongzhi_money.setText(obj.getCharge()+"元");
			// Trader "A", status name "B" and type 2 render as "A - B[2]".
			oil_chongzhi_huozhu.setText(obj.getTrader() + " - " + obj.getStatus_name() +"["+obj.getType()+"]");
			return convertView;
		}

	}

}
