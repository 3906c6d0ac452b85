/*
 * Drives a three-tab freight summary screen: it loads the user's paid and unpaid income totals,
 * fills the money and record-count labels, and moves a sliding indicator under the selected pager
 * tab. init() measures the indicator and screen, wires the tab clicks to pager pages 0 to 2, and
 * installs the page listener. getFreightMoneyInfo() first shows zero totals and sets the pager
 * adapter, then requests the totals. RequestCallback sends each response through handlerMsg into
 * setData. The view must be a FragmentActivity, because resources, the window and the fragment
 * manager are all reached by casting it.
 */
package cn.wl01.car.presenter.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.wl01.car.common.http.ClientAPIAbstract.MyHttpRequestCallback;
import cn.wl01.car.common.http.request.VhcIncomeRequest.VhcIncome;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.model.IFreightModel;
import cn.wl01.car.model.impl.FreightModel;
import cn.wl01.car.pay.adapter.PayRecordFragmentPagerAdapter;
import cn.wl01.car.presenter.IFreightPresenter;
import cn.wl01.car.view.IFreightView;

import com.brimerio.ghy.vhc.R;

public class FreightPresenter implements IFreightPresenter{
	private static final String TAG = FreightPresenter.class.getSimpleName();
	private IFreightView freightView;
	private IFreightModel freightModel;
	/**
	 * The previously selected page, used as the starting point of the indicator's slide. It starts
	 * at 0 and is updated after each selection.
	 */
	private int currentItem = 0;
	/**
	 * These values match the pager indexes the tab clicks select: all records 0, received 1,
	 * pending 2.
	 */
	private final int SELECT_RECEIPT = 1;
	private final int SELECT_WAIT = 2;
	private final int SELECT_ALL_RECORD = 0;
	private int offset;
	private int imgW;
	private int screenW;
	
	public FreightPresenter(IFreightView freightView) {
		super();
		this.freightView = freightView;
		freightModel=new FreightModel();
	}
	
	public static final int TOAST_SHORT       = 0x0;
		
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TOAST_SHORT:
				freightView.showToastShort("读取数据失败");
				break;
	
			}

		}
	};
	
	//实现接口方法
	@Override
	public void init() {
		// setAnmiation must run before setPageListener. SelectOnPageChangeListener computes its
		// positions from offset, screenW and imgW when it is constructed, and they would all still
		// be 0 otherwise.
		setAnmiation();
		setTableListener();
		setPageListener();
	}
	
	private void setTableListener() {
		// The tabs map to pager pages 0, 1 and 2. The page listener then updates the colours and
		// the indicator.
		freightView.setAllOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				freightView.setCurrentPage(0);
			}
		});
		freightView.setReceiptOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				freightView.setCurrentPage(1);
			}
		});
		freightView.setWaitOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				freightView.setCurrentPage(2);
			}
		});
		
	}
	
	public void setPageListener(){
		// With three pages, a limit of 2 keeps every page alive from any selected position.
		freightView.setOffscreenPageLimit(2);
		freightView.setOnPageChangeListener(new SelectOnPageChangeListener());
	}
	
	public void setAnmiation(){
		imgW = BitmapFactory.decodeResource(((FragmentActivity)freightView).getResources(), R.drawable.tab_slide_bar).getWidth();// 获取图片宽度
		screenW = ((FragmentActivity)freightView).getWindowManager().getDefaultDisplay().getWidth();// 获取分辨率宽度
		// The gap inside one third of the screen. For example, with screenW 1080 and imgW 120,
		// offset = 360 - 120 = 240, and the first slide centres the bar at x = 120.
		offset = (screenW / 3 - imgW);
		Animation animation = new TranslateAnimation(0, offset / 2, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(100);
		freightView.startAnimation(animation);
	}
	
	private void switchTextColor(int index){
		Resources resources = ((FragmentActivity)freightView).getResources();
		switch (index) {
		case SELECT_ALL_RECORD:
			freightView.setAllTextColor(resources.getColor(R.color.cyan));
			freightView.setReceiptTextColor(resources.getColor(R.color.light_gray));
			freightView.setWaitTextColor(resources.getColor(R.color.light_gray));
			break;
		case SELECT_RECEIPT:
			freightView.setAllTextColor(resources.getColor(R.color.light_gray));
			freightView.setReceiptTextColor(resources.getColor(R.color.cyan));
			freightView.setWaitTextColor(resources.getColor(R.color.light_gray));
			break;
		case SELECT_WAIT:
			freightView.setAllTextColor(resources.getColor(R.color.light_gray));
			freightView.setReceiptTextColor(resources.getColor(R.color.light_gray));
			freightView.setWaitTextColor(resources.getColor(R.color.cyan));
			break;
		}
	}
	
	public class SelectOnPageChangeListener implements OnPageChangeListener{
		/**
		 * Worked with screenW 1080 and imgW 120: one = 120, two = 120 + 360 = 480, three = 1080 -
		 * 120 - 120 = 840. Each position centres the bar in its third.
		 */
		int one = offset / 2;// 页卡1 指示条位置
		int two = offset / 2 + screenW / 3;// 页卡2 指示条位置
		int three = screenW-one-imgW;// 页卡3 指示条位置
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg) {
			Log.d(TAG, "onPageSelected arg="+arg+",currentItem="+currentItem);
			Animation animation = null;
			switch (arg) {
			case SELECT_ALL_RECORD:
				if (currentItem == SELECT_RECEIPT) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currentItem == SELECT_WAIT) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}else{
					// Reselecting the same page builds a zero-length move, which only holds the
					// bar in place.
					animation = new TranslateAnimation(one, one, 0, 0);
				}
				switchTextColor(arg);
				break;
			case SELECT_RECEIPT:
				if (currentItem == SELECT_ALL_RECORD) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currentItem == SELECT_WAIT) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}else{
					animation = new TranslateAnimation(two, two, 0, 0);
				}
				switchTextColor(arg);
				break;
			
			case SELECT_WAIT:
				if (currentItem == SELECT_ALL_RECORD) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currentItem == SELECT_RECEIPT) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}else{
					animation = new TranslateAnimation(three, three, 0, 0);
				}
				switchTextColor(arg);
				break;
			}
			// Recorded after the animation is chosen, so the next selection knows where the bar
			// currently sits.
			currentItem = arg;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			// The 300 ms slide keeps its end position because fill-after is set, so the next
			// animation's start coordinate matches where the bar is.
			freightView.startAnimation(animation);
		}
	}
	@Override
	public void getFreightMoneyInfo(MyUser myuser,Activity activity) {
		// Resets every label to zero before the request, so stale totals are not shown while
		// loading.
		setData(0, 0, 0, 0, 0, 0);
	    setAdapter(activity);
		if(myuser!=null){
			// Without a user, the zero totals stay and no request is made.
			freightModel.getFreightMoneyInfo(myuser.getUserInfo().getUserId(), activity, new RequestCallback());
		}
	}
	
	public void setAdapter(Activity activity){
		// Builds the pager from the host activity's support FragmentManager and the fragment list
		// the model supplies. The activity parameter is not used here.
		PayRecordFragmentPagerAdapter payRecordFragmentPagerAdapter = new PayRecordFragmentPagerAdapter(((FragmentActivity)freightView).getSupportFragmentManager(), freightModel.getFragmentList());
		freightView.setAdapter(payRecordFragmentPagerAdapter);
	}

	class RequestCallback implements MyHttpRequestCallback {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// The totals are applied only when the flag is true and the code is 200. Otherwise the
			// server's description is toasted directly.
			if (res.getFlag() && res.getCode()==200) {
				handlerMsg(res.getData());
			} else {
				freightView.showToastShort(res.getDescription());
			}
		}
		@Override
		public void onFailure(int code, String msg) {
			// A failure is treated as empty data, which leads to the fixed read-failure toast.
			handlerMsg("");
		}
		@Override
		public void onFinish() {
		}
	}
	
	public void handlerMsg(String data){
		// Empty data posts TOAST_SHORT with no text, and the handler shows its own fixed failure
		// message.
		if(TextUtils.isEmpty(data)){
			Message messageLogin = Message.obtain();
			messageLogin.what = TOAST_SHORT;
			mHandler.sendMessage(messageLogin);
		}else{
		   VhcIncome mVhcIncome=GsonUtils.fromJson(data, VhcIncome.class);
		   if(mVhcIncome!=null){
			   // The all-records money is paid plus unpaid, for example 300.5 + 100.0 = 400.5. The
			   // count arguments are filled the same way from getPaid_amt and getUnPaid_amt. A
			   // null parse leaves the zeros set earlier.
			   setData(mVhcIncome.getPaid()+mVhcIncome.getUnpaid(), mVhcIncome.getPaid(), mVhcIncome.getUnpaid(), mVhcIncome.getPaid_amt()+mVhcIncome.getUnPaid_amt(), mVhcIncome.getPaid_amt(), mVhcIncome.getUnPaid_amt());
		   }
		}
	}
	
	public void setData(double allMoney,double receiptMoney,double waitMoney,
			long allCount,long receiptCount,long waitCount){
		// String concatenation prints doubles with a decimal point, so zero shows as "0.0". Counts
		// go through the same "" + value concatenation.
		freightView.setAllMoney(""+allMoney);
		// Each label inserts its value into a resource format string, so the surrounding wording
		// and the placeholder come from resources.
		String receipt_money_count = String.format(((FragmentActivity)freightView).getResources().getString(R.string.receipt_money),""+receiptMoney);
		freightView.setReceiptMoney(receipt_money_count);
		String wait_money_count = String.format(((FragmentActivity)freightView).getResources().getString(R.string.wait_money),""+waitMoney);
		freightView.setWaitMoney(wait_money_count);
		
		String all_record = String.format(((FragmentActivity)freightView).getResources().getString(R.string.all_record),""+allCount);
		freightView.setAllRecordsCount(all_record);
		String receipt_record = String.format(((FragmentActivity)freightView).getResources().getString(R.string.receipt_record),""+receiptCount);
		freightView.setReceiptRecordsCount(receipt_record);
		String wait_record = String.format(((FragmentActivity)freightView).getResources().getString(R.string.wait_record),""+waitCount);
		freightView.setWaitRecordsCount(wait_record);
	}

}
