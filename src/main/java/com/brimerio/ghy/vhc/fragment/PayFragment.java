/*
 * Shows the user's income summary: three tab labels (all, received, pending) sit above a ViewPager
 * of three child record fragments, and a sliding indicator image moves under the selected tab.
 * initView looks up the views and fills the labels with zeros. initData then measures the
 * indicator, builds the pager and attaches the page listener. Each onStart sends an income request
 * through ClientAPI, and RequestCallback hands the response data to handlerMsg, which rewrites the
 * counts and amounts. Tab clicks only move the pager, so the indicator animation and the label
 * colours are driven entirely by the page listener.
 */
package com.brimerio.ghy.vhc.fragment;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeRequest;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.VhcIncome;
import com.brimerio.ghy.vhc.pay.adapter.PayRecordFragmentPagerAdapter;
import com.brimerio.ghy.vhc.pay.fragment.PayAllRecordFragment;
import com.brimerio.ghy.vhc.pay.fragment.PayReceiptFragment;
import com.brimerio.ghy.vhc.pay.fragment.PayWaitFragment;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class PayFragment extends BaseFragment {
    private static final String TAG = "PayFragment";
    /**
     * Keeps the three child fragments in the order all, received, pending, so pager position 0, 1
     * and 2 matches the SELECT_ constants and the cases in switchTextColor.
     */
    private PayRecordFragmentPagerAdapter payRecordFragmentPagerAdapter;

    private TextView tv_title_bar_title, tv_all_record, tv_receipt, tv_wait;// 标题
    private TextView tv_all_money, tv_receipt_money, tv_wait_money;/* 总金额, 收入,待收款 */
    private Button bt_cancel;// 标题栏取消按钮
    private ViewPager mViewPager;// 页卡内容
    /**
     * Set in initData to one third of the screen width minus the indicator width; half of it is
     * the left margin that centres the indicator inside a tab.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Last selected page. onPageSelected reads it to pick where the indicator animation starts,
     * then overwrites it.
     */
    private int currentItem = 0;// 当前页面
    private int screenW, imgW; // 屏幕宽度和动画图片宽度
    private final int SELECT_RECEIPT = 1;// 已收款
    private final int SELECT_WAIT = 2;// 待收款
    private final int SELECT_ALL_RECORD = 0;// 全部

    private PayReceiptFragment receiptFragment = null;
    private PayWaitFragment waitFragment = null;
    private PayAllRecordFragment allRecordFragment = null;
    private ImageView img;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tv_title_bar_title = (TextView) view
                .findViewById(R.id.tv_title_bar_title);
        bt_cancel = (Button) view.findViewById(R.id.iv_title_bar_cancel);
        bt_cancel.setVisibility(View.GONE);
        tv_receipt = (TextView) view.findViewById(R.id.tv_receipt);
        tv_wait = (TextView) view.findViewById(R.id.tv_wait);
        tv_all_record = (TextView) view.findViewById(R.id.tv_all);

        tv_all_money = (TextView) view.findViewById(R.id.tv_all_money);
        tv_receipt_money = (TextView) view.findViewById(R.id.tv_receipt_money);
        tv_wait_money = (TextView) view.findViewById(R.id.tv_wait_money);
        // Labels start at zero so the screen reads sensibly before the income request in onStart
        // returns.
        setTextMoney(0, 0, 0);
        setTextCount(0, 0, 0);
        img = (ImageView) view.findViewById(R.id.img);
        setListener();
        return view;
    }

    // 设置数字的数量
    private void setTextCount(long all, long receipt, long wait) {
        String allStr = String.format(getActivity().getResources().getString(R.string.all_record),"" +all);
        String rece = String.format(getActivity().getResources().getString(R.string.receipt_record),"" +receipt);
        String waits = String.format(getActivity().getResources().getString(R.string.wait_record),"" +wait);
        tv_all_record.setText(allStr);
        tv_receipt.setText(rece);
        tv_wait.setText(waits);
    }

    // 设置钱的数量
    private void setTextMoney(double all, double receipt, double wait) {
        String allStr = all + "";
        String rece = String.format(getActivity().getResources().getString(R.string.receipt_money),"" +receipt);
        String waits = String.format(getActivity().getResources().getString(R.string.wait_money),"" +wait);
        tv_all_money.setText(allStr);
        tv_receipt_money.setText(rece);
        tv_wait_money.setText(waits);
    }

    /**
     * Each tab label gets its own listener holding its page index, so a click only changes the
     * pager page and lets SelectOnPageChangeListener do the rest.
     */
    protected void setListener() {
        // 全部、待收款、已收款 点击事件
        tv_all_record.setOnClickListener(new TabHostOnClickListener(
                SELECT_ALL_RECORD));
        tv_receipt.setOnClickListener(new TabHostOnClickListener(
                SELECT_RECEIPT));
        tv_wait.setOnClickListener(new TabHostOnClickListener(SELECT_WAIT));
    }

    @Override
    public void initData() {

        // Uses the views that initView looked up, so initView must have run first.
        tv_title_bar_title.setText(getActivity().getResources().getString(
                R.string.my_money_package));
        imgW = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_slide_bar).getWidth();
        WindowManager wm = getActivity().getWindowManager();
        screenW = wm.getDefaultDisplay().getWidth();
        // Example: screenW 1080 and imgW 120 give offset 360 - 120 = 240, and the first move is by
        // 120 px, which centres the indicator in the first third (0 to 360).
        offset = (screenW / 3) - imgW;   
        // Moves the indicator from 0 to offset / 2, the same position as
        // SelectOnPageChangeListener.one, so it starts under the first tab before any page is
        // selected.
        Animation animation = new TranslateAnimation(0, (offset / 2), 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置  
        animation.setDuration(100);
        img.startAnimation(animation);

        allRecordFragment = PayAllRecordFragment.newInstance();
        receiptFragment = PayReceiptFragment.newInstance();
        waitFragment = PayWaitFragment.newInstance();

        ArrayList<Fragment> list = new ArrayList<Fragment>();
        list.add(allRecordFragment);
        list.add(receiptFragment);
        list.add(waitFragment);

        payRecordFragmentPagerAdapter = new PayRecordFragmentPagerAdapter(getChildFragmentManager(), list);
        mViewPager.setAdapter(payRecordFragmentPagerAdapter);

        // With three pages, a limit of 2 keeps both neighbouring fragments alive whichever page is
        // shown.
        mViewPager.setOffscreenPageLimit(2);// 把这2个Fragment缓存起来，下次切换到这里的时候不重新加载数据
        // The listener has to be created here, after screenW, imgW and offset are set, because its
        // field initialisers copy those values when it is constructed.
        mViewPager.setOnPageChangeListener(new SelectOnPageChangeListener());
    }

    /**
     * The index is the pager position; the selected tab turns cyan and the other two turn light
     * gray. An index outside 0 to 2 leaves the colours unchanged.
     */
    private void switchTextColor(int index) {
        Resources res = getActivity().getResources();
        switch (index) {
            case 0:
                tv_all_record.setTextColor(res.getColor(R.color.cyan));
                tv_receipt.setTextColor(res.getColor(R.color.light_gray));
                tv_wait.setTextColor(res.getColor(R.color.light_gray));
                break;
            case 1:
                tv_all_record.setTextColor(res.getColor(R.color.light_gray));
                tv_receipt.setTextColor(res.getColor(R.color.cyan));
                tv_wait.setTextColor(res.getColor(R.color.light_gray));
                break;

            case 2:
                tv_all_record.setTextColor(res.getColor(R.color.light_gray));
                tv_receipt.setTextColor(res.getColor(R.color.light_gray));
                tv_wait.setTextColor(res.getColor(R.color.cyan));
                break;

        }
    }

    /**
     * 全部、收款、待收款点击事件
     */
    public class TabHostOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabHostOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(index);
        }

    }

    /**
     * one, two and three are the indicator's left x for tabs 0, 1 and 2, fixed when the listener
     * is built. With screenW 1080, imgW 120 and offset 240 they are 120, 480 and 840, each the
     * centre of a third minus half the indicator width.
     */
    public class SelectOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = offset / 2;
        int two = one + screenW / 3;
        int three = screenW - one - imgW;

        public SelectOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // The start point comes from the previous page (currentItem) and the end point from
            // the new one; selecting the current page again animates over zero distance.
            Animation animation = null;
            switch (index) {
                case 0:
                    if (currentItem == 1) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(three, one, 0, 0);
                    } else {
                        animation = new TranslateAnimation(one, one, 0, 0);
                    }
                    switchTextColor(index);
                    break;
                case 1:
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(three,two, 0, 0);
                    } else {
                        animation = new TranslateAnimation(two, two, 0, 0);
                    }
                    switchTextColor(index);
                    break;
                case 2:
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(one, three, 0, 0);
                    } else if (currentItem == 1) {
                        animation = new TranslateAnimation(two, three, 0, 0);
                    } else {
                        animation = new TranslateAnimation(three, three, 0, 0);
                    }
                    switchTextColor(index);
                    break;

            }

            // Updated only after the animation is chosen, because the start position depends on
            // the page being left.
            currentItem = index;
            // Without fill-after, the view would jump back to its layout position when the
            // animation ends.
            animation.setFillAfter(true);// True:图片停在动画结束位置  
            animation.setDuration(300);
            img.startAnimation(animation);
        }

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the figures are fetched again each time the fragment becomes
        // visible.
        getVhcIncome();
    }

    public void getVhcIncome() {
        // myuser and act are inherited from BaseFragment; with no user, no request is sent and the
        // zero labels stay.
        if (myuser != null) {
            VhcIncomeRequest vhcIncomeRequest = new VhcIncomeRequest(
                    myuser.getUserInfo().getUserId());
            ClientAPI.requestAPIServer(act, vhcIncomeRequest.getMap(),
                    new RequestCallback());
        }
    }

    /**
     * Empty data means failure and only shows a toast. Otherwise the JSON is parsed into
     * VhcIncome, and the totals are sums: e.g. paid_amt 3 and unPaid_amt 2 give an all-count of 5,
     * and paid 12.5 plus unpaid 7.5 give 20.0.
     */
    public void handlerMsg(String data) {
        if (TextUtils.isEmpty(data)) {
            showToastShort("读取数据失败");
        } else {
            VhcIncome vhcIncome = GsonUtils.fromJson(data, VhcIncome.class);
            setTextCount(vhcIncome.getPaid_amt() + vhcIncome.getUnPaid_amt(), vhcIncome.getPaid_amt(), vhcIncome.getUnPaid_amt());
            setTextMoney(vhcIncome.getPaid() + vhcIncome.getUnpaid(),
                    vhcIncome.getPaid(), vhcIncome.getUnpaid());
        }
    }

    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onSuccess(String msg) {
            BaseResponse br = new BaseResponse(msg);
            // Only a response with a true flag and code 200 is treated as data; anything else
            // shows the server's description instead.
            if (br.getFlag() && br.getCode() == 200) {
                handlerMsg(br.getData());
            } else {
                showToastShort(br.getDescription());
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(int errorNo, String msg) {
            showToastLong(msg + "(" + errorNo + ")");
            // Passing an empty string reuses handlerMsg's empty-data branch, so a network failure
            // shows two toasts: the error with its number, then the read-failure message.
            handlerMsg("");
        }
    }

}
