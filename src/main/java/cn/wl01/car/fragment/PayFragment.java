/*
 * Shows the driver's wallet: a total amount, the received and waiting amounts with their counts,
 * and three tabs that page a ViewPager over all, received and waiting record lists. initView
 * zeroes the labels and wires the tabs, and initData builds the pager and places a slider image
 * under the first tab. Tab clicks only move the pager. onPageSelected then colors the tabs and
 * animates the slider from the position of the last page in currentItem. onStart requests the
 * income summary, and handlerMsg fills both the counts and the amounts.
 */
package cn.wl01.car.fragment;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.VhcIncomeRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.pay.adapter.PayRecordFragmentPagerAdapter;
import cn.wl01.car.pay.fragment.PayAllRecordFragment;
import cn.wl01.car.pay.fragment.PayReceiptFragment;
import cn.wl01.car.pay.fragment.PayWaitFragment;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;

public class PayFragment extends BaseFragment {
	private static final String TAG = PayFragment.class.getSimpleName();
	private TextView tv_title_bar_title;
	private Button bt_cancel;
	private TextView tv_all_record;
	private TextView tv_receipt;
	private TextView tv_wait;
	private TextView tv_all_money;
	private TextView tv_receipt_money;
	private TextView tv_wait_money;
	private ImageView img;

	/**
	 * Holds the last selected page. onPageSelected reads it to choose where the slider animation
	 * starts.
	 */
	private int currentItem = 0; // 标识当前位置
	private int offset = 0; // 偏移位置
	private int imgW;
	private int screenW;
	/**
	 * These values are the pager indexes, so they must match the order of fragmentsList in
	 * initData.
	 */
	private final int SELECT_RECEIPT = 1, SELECT_WAIT = 2,
			SELECT_ALL_RECORD = 0;

	// fragment
	private PayReceiptFragment receiptFragment = null;
	private PayWaitFragment waitFragment = null;
	private PayAllRecordFragment allRecordFragment = null;

	// viewpager
	private ViewPager mViewPager;
	private PayRecordFragmentPagerAdapter payRecordFragmentPagerAdapter;

	/**
	 * Hides the cancel button and writes zero placeholders before any data arrives. setListener
	 * needs the tab views to be looked up first.
	 */
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_pay, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		tv_title_bar_title = (TextView) view
				.findViewById(R.id.tv_title_bar_title);
		bt_cancel = (Button) view.findViewById(R.id.tv_title_bar_cancel);
		bt_cancel.setVisibility(View.GONE);
		tv_receipt = (TextView) view.findViewById(R.id.tv_receipt);
		tv_wait = (TextView) view.findViewById(R.id.tv_wait);
		tv_all_record = (TextView) view.findViewById(R.id.tv_all);

		tv_all_money = (TextView) view.findViewById(R.id.tv_all_money);
		tv_receipt_money = (TextView) view.findViewById(R.id.tv_receipt_money);
		tv_wait_money = (TextView) view.findViewById(R.id.tv_wait_money);
		setTextMoney(0.00, 0.00, 0.00);
		setTextCount(0, 0, 0);

		img = (ImageView) view.findViewById(R.id.img);
		setListener();

		return view;
	}

	/**
	 * Puts each count, as a string, into its string resource template.
	 */
	private void setTextCount(long all_count, long receipt_count, long wait_count) {
		String all_record = String.format(getActivity().getResources()
				.getString(R.string.all_record), all_count + "");
		String receipt_record = String.format(getActivity().getResources()
				.getString(R.string.receipt_record), receipt_count + "");
		String wait_record = String.format(getActivity().getResources()
				.getString(R.string.wait_record), wait_count + "");

		tv_all_record.setText(all_record);
		tv_receipt.setText(receipt_record);
		tv_wait.setText(wait_record);
	}

	/**
	 * The total is shown as the raw double text, so 0.00 shows as "0.0". The other two amounts go
	 * into resource templates.
	 */
	private void setTextMoney(double all_money, double receipt_money, double wait_money) {
		String all_money_count = all_money + "";
		String receipt_money_count = String.format(getActivity().getResources()
				.getString(R.string.receipt_money), receipt_money + "");
		String wait_money_count = String.format(getActivity().getResources()
				.getString(R.string.wait_money), wait_money + "");

		tv_all_money.setText(all_money_count);
		tv_receipt_money.setText(receipt_money_count);
		tv_wait_money.setText(wait_money_count);
	}

	/**
	 * Each listener carries its tab's page index.
	 */
	protected void setListener() {
		tv_all_record.setOnClickListener(new TabHostOnClickListener(
				SELECT_ALL_RECORD));
		tv_receipt.setOnClickListener(new TabHostOnClickListener(SELECT_RECEIPT));
		tv_wait.setOnClickListener(new TabHostOnClickListener(SELECT_WAIT));
	}

	/**
	 * The slider offset is one third of the screen minus the image width. With screenW 1080 and
	 * imgW 120, offset is 360 - 120 = 240.
	 */
	@Override
	public void initData() {
		tv_title_bar_title.setText(getActivity().getResources().getString(R.string.my_money_package));

		imgW = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.tab_slide_bar)
				.getWidth();// 获取图片宽度
		screenW = getActivity().getWindowManager().getDefaultDisplay().getWidth();// 获取分辨率宽度
		offset = (screenW / 3 - imgW);// 计算偏移量
		// Moves the slider from 0 to offset/2, which is 120 in the example, so it sits centered
		// under the first tab.
		Animation animation = new TranslateAnimation(0, offset / 2, 0, 0);// 平移动画
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(100);// 动画持续时间0.1秒
		img.startAnimation(animation);// 是用ImageView来显示动画的
		allRecordFragment = PayAllRecordFragment.newInstance();
		receiptFragment = PayReceiptFragment.newInstance();
		waitFragment = PayWaitFragment.newInstance();
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(allRecordFragment);
		fragmentsList.add(receiptFragment);
		fragmentsList.add(waitFragment);
		payRecordFragmentPagerAdapter = new PayRecordFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
		mViewPager.setAdapter(payRecordFragmentPagerAdapter);
		// With three pages, a limit of 2 keeps all of them alive while the user swipes.
		mViewPager.setOffscreenPageLimit(2);
		// The listener reads offset, screenW and imgW when it is constructed, so it must be
		// created after they are computed above.
		mViewPager.setOnPageChangeListener(new SelectOnPageChangeListener());

	}

	/**
	 * Colors the selected tab cyan and the others gray. An unknown index leaves all colors
	 * unchanged.
	 */
	private void switchTextColor(int index) {
		Resources resources = getActivity().getResources();

		switch (index) {
		case SELECT_ALL_RECORD:
			tv_all_record.setTextColor(resources.getColor(R.color.cyan));
			tv_receipt.setTextColor(resources.getColor(R.color.light_gray));
			tv_wait.setTextColor(resources.getColor(R.color.light_gray));
			break;

		case SELECT_RECEIPT:
			tv_all_record.setTextColor(resources.getColor(R.color.light_gray));
			tv_receipt.setTextColor(resources.getColor(R.color.cyan));
			tv_wait.setTextColor(resources.getColor(R.color.light_gray));
			break;

		case SELECT_WAIT:
			tv_all_record.setTextColor(resources.getColor(R.color.light_gray));
			tv_receipt.setTextColor(resources.getColor(R.color.light_gray));
			tv_wait.setTextColor(resources.getColor(R.color.cyan));
			break;

		default:
			break;
		}
	}

	/**
	 * Changes only the pager page. The tab color and slider update follow through onPageSelected.
	 */
	public class TabHostOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabHostOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(this.index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class SelectOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * These positions are fixed when the listener is built. With screenW 1080 and imgW 120,
		 * they are one 120, two 480 and three 840.
		 */
		int one = offset / 2;// 页卡1 滑块位置
		int two = one + screenW / 3;// 页卡2 滑块位置
		int three = screenW - one - imgW;// 页卡3 滑块位置

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Animates the slider from the position of currentItem to the new page. Reselecting the
		 * same page makes a zero-length move that still runs.
		 */
		@Override
		public void onPageSelected(int arg0) {
			Log.d(TAG, "onPageSelected arg=" + arg0 + ",currentItem="
					+ currentItem);
			Animation animation = null;
			switch (arg0) {
			case SELECT_ALL_RECORD:
				if (currentItem == SELECT_RECEIPT) {
					animation = new TranslateAnimation(two, one, 0, 0); // 跳转页
				} else if (currentItem == SELECT_WAIT) {
					animation = new TranslateAnimation(three, one, 0, 0);
				} else {
					animation = new TranslateAnimation(one, one, 0, 0);// 当前页
				}
				switchTextColor(arg0);

				break;

			case SELECT_RECEIPT:

				if (currentItem == SELECT_ALL_RECORD) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currentItem == SELECT_WAIT) {
					animation = new TranslateAnimation(three, two, 0, 0);
				} else {
					animation = new TranslateAnimation(two, two, 0, 0);
				}
				switchTextColor(arg0);

				break;

			case SELECT_WAIT:
				if (currentItem == SELECT_ALL_RECORD) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currentItem == SELECT_RECEIPT) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else {
					animation = new TranslateAnimation(three, three, 0, 0);
				}
				switchTextColor(arg0);
				break;

			default:
				break;
			}
			// Updated after the start position is chosen, so the next selection starts from this
			// page.
			currentItem = arg0;
			animation.setFillAfter(true);// 页卡切换时固定滑动动画结束后的位置
			animation.setDuration(300);
			img.startAnimation(animation);
		}

	}

	/**
	 * Refreshes the income summary each time the fragment starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getVhcIncome();
	}

	public void getVhcIncome() {
		if (myuser != null) {
			VhcIncomeRequest reuqest = new VhcIncomeRequest(myuser.getUserInfo()
					.getUserId());
			ClientAPI.requestAPIServer(act, reuqest.getMap(),
					new RequestCallback());
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The total count is paid_amt plus unPaid_amt and the total money is paid plus unpaid. For
	 * example, paid_amt 3 and unPaid_amt 2 give an all-record count of 5.
	 */
	public void handlerMsg(String data) {
		if (TextUtils.isEmpty(data)) {
			showToastShort("读取数据失败");
		} else {
			VhcIncomeRequest.VhcIncome mVhcIncome = GsonUtils.fromJson(data,
					VhcIncomeRequest.VhcIncome.class);
			setTextCount(mVhcIncome.getPaid_amt()+mVhcIncome.getUnPaid_amt(), mVhcIncome.getPaid_amt(), mVhcIncome.getUnPaid_amt());
			setTextMoney(mVhcIncome.getPaid()+mVhcIncome.getUnpaid(), mVhcIncome.getPaid(), mVhcIncome.getUnpaid());
		}
	}

	/**
	 * Success needs flag true and code 200, and any other reply shows the server's description. A
	 * failure shows a long toast with the code, then handlerMsg("") adds a short failure toast.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag() && res.getCode()==200) {
				handlerMsg(res.getData());
			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg + "(" + code + ")");
			handlerMsg("");
		}

		@Override
		public void onFinish() {
		}
	}
}
