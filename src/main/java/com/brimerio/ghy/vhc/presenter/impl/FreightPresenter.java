/*
 * Runs a three-tab screen (all, received, waiting) with a ViewPager, a sliding tab indicator and
 * summary labels for amounts and record counts. init measures the indicator image and the screen
 * to get offset, makes tab clicks switch pages, and installs a page listener that slides the
 * indicator between three x positions and recolours the labels. That order matters, because the
 * listener captures offset and screenW when it is built. getFreightMoneyInfo zeroes the labels,
 * attaches the pager adapter over the model's fragment list and requests the summary, which
 * RequestCallback and handlerMsg turn into label text. The view may be a Fragment or a
 * FragmentActivity.
 */
package com.brimerio.ghy.vhc.presenter.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.VhcIncome;
import com.brimerio.ghy.vhc.model.IFreightModel;
import com.brimerio.ghy.vhc.model.impl.FreightModel;
import com.brimerio.ghy.vhc.pay.adapter.PayRecordFragmentPagerAdapter;
import com.brimerio.ghy.vhc.presenter.IFreightPresenter;
import com.brimerio.ghy.vhc.view.IFreightView;

public class FreightPresenter implements IFreightPresenter {

    private static final String TAG = "FreightPresenter";

    public static final int TOAST_SHORT = 0;
    private IFreightView freightView;
    private IFreightModel freightModel;
    private int imgW;
    private int screenW;
    private int offset;
    /**
     * Holds the page shown before the latest selection, which picks the indicator's starting x.
     */
    private int currentItem = 0;//0全部，1为已收，2为未收

    /**
     * These values match the pager indexes and the cases in switchTextColor.
     */
    private final int SELECT_RECEIPT = 1;
    private final int SELECT_WAIT = 2;
    private final int SELECT_ALL_RECORD = 0;

    /**
     * Every TOAST_SHORT message shows the same fixed load-failure text; msg.obj is not read.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TOAST_SHORT) {
                freightView.showToastShort("读取数据失败");
            }
        }

        ;
    };

    public FreightPresenter(IFreightView freightView) {
        this.freightView = freightView;
        this.freightModel = new FreightModel();
    }

    /** 视图所在的 Activity: FreightActivity 本身, 或 FreightFragment 的宿主 */
    private FragmentActivity getActivity() {
        // A view that is not a Fragment must itself be a FragmentActivity, or the cast fails.
        return freightView instanceof Fragment ? ((Fragment) freightView).getActivity() : (FragmentActivity) freightView;
    }

    @Override
    public void init() {
        setAnmiation();
        setTableListener();
        setPageListener();
    }

    private void setTableListener() {
        freightView.setAllOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                freightView.setCurrentPage(SELECT_ALL_RECORD);
            }
        });

        freightView.setReceiptOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                freightView.setCurrentPage(SELECT_RECEIPT);
            }
        });

        freightView.setWaitOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                freightView.setCurrentPage(SELECT_WAIT);
            }
        });
    }

    public void setPageListener() {
        // With three pages, a limit of 2 keeps both neighbours of any page, so all three stay
        // alive.
        freightView.setOffscreenPageLimit(2);
        freightView.setOnPageChangeListener(new SelectOnPageChangeListener());
    }

    public void setAnmiation() {
        imgW = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.tab_slide_bar).getWidth();
        screenW = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The gap between a tab's third of the screen and the bar: with screenW 1080 and imgW 200,
        // offset = 360 - 200 = 160, and the first animation moves the bar to x 80, centring it
        // under tab 0.
        offset = (screenW / 3 - imgW);

        Animation animation = new TranslateAnimation(0, offset / 2, 0, 0);
        // A TranslateAnimation does not move the view, so fillAfter keeps the bar drawn at the end
        // position.
        animation.setFillAfter(true);
        animation.setDuration(100);
        freightView.startAnimation(animation);
    }

    /**
     * Highlights the tab label of the selected page.
     */
    private void switchTextColor(int position) {
        Resources resources = getActivity().getResources();

        switch (position) {
            case 0:
                freightView.setAllTextColor(resources.getColor(R.color.cyan));
                freightView.setReceiptTextColor(resources.getColor(R.color.light_gray));
                freightView.setWaitTextColor(resources.getColor(R.color.light_gray));
                break;
            case 1:
                freightView.setAllTextColor(resources.getColor(R.color.light_gray));
                freightView.setReceiptTextColor(resources.getColor(R.color.cyan));
                freightView.setWaitTextColor(resources.getColor(R.color.light_gray));
                break;
            case 2:
                freightView.setAllTextColor(resources.getColor(R.color.light_gray));
                freightView.setReceiptTextColor(resources.getColor(R.color.light_gray));
                freightView.setWaitTextColor(resources.getColor(R.color.cyan));
                break;

            default:
                break;
        }
    }

    @Override
    public void getFreightMoneyInfo(MyUser myuser, Activity activity) {
        // Shows zeros until the response arrives; without a user they stay zero.
        setData(0, 0, 0, 0, 0, 0);
        setAdapter(activity);
        if (myuser != null) {
            freightModel.getFreightMoneyInfo(myuser.getUserInfo().getUserId(), activity, new RequestCallback());
        }
    }

    public void setAdapter(Activity activity) {
        PayRecordFragmentPagerAdapter adapter = new PayRecordFragmentPagerAdapter(getActivity()
                .getSupportFragmentManager(), freightModel.getFragmentList());
        freightView.setAdapter(adapter);
    }

    public void handlerMsg(String str) {

        // Both an empty payload and a network failure end here and show the generic toast.
        if (TextUtils.isEmpty(str)) {
            Message msg = Message.obtain();
            msg.what = TOAST_SHORT;
            mHandler.sendMessage(msg);
        } else {
            VhcIncome mVhcIncome = GsonUtils.fromJson(str, VhcIncome.class);
            if (mVhcIncome != null) {
                // Each total is the sum of its paid and unpaid parts, e.g. paid 3 and unpaid 2
                // give 5 in the first argument.
                setData(mVhcIncome.getPaid() + mVhcIncome.getUnpaid(),
                        mVhcIncome.getPaid(), mVhcIncome.getUnpaid(),
                        mVhcIncome.getPaid_amt() + mVhcIncome.getUnPaid_amt(),
                        mVhcIncome.getPaid_amt(), mVhcIncome.getUnPaid_amt());
            }
        }
    }

    /**
     * Numbers are turned into text by concatenation, so a double 0 shows as "0.0" and 12.5 as
     * "12.5", while counts show as whole numbers; the result fills each resource template via
     * String.format.
     */
    public void setData(double total_amt, double paid_amt, double unpaid_amt, long total, long paid, long unpaid) {
        freightView.setAllMoney("" + total_amt);

        String string = String.format(getActivity().getResources().getString(R.string.receipt_money), "" + paid_amt);
        freightView.setReceiptMoney(string);

        string = String.format(getActivity().getResources().getString(R.string.wait_money), "" + unpaid_amt);
        freightView.setWaitMoney(string);

        string = String.format(getActivity().getResources().getString(R.string.all_record), "" + total);
        freightView.setAllRecordsCount(string);
        string = String.format(getActivity().getResources().getString(R.string.receipt_record), "" + paid);
        freightView.setReceiptRecordsCount(string);

        string = String.format(getActivity().getResources().getString(R.string.wait_record), "" + unpaid);
        freightView.setWaitRecordsCount(string);

    }

    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        public RequestCallback() {

        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            BaseResponse res = new BaseResponse(result);
            // Needs both the flag and code 200; otherwise the server description is shown
            // directly.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData());
            } else {
                freightView.showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // The code and message are dropped; only the generic failure toast is shown.
            handlerMsg("");
        }

        @Override
        public void onFinish() {
        }

    }

    /**
     * one, two and three are the bar's x positions for tabs 0, 1 and 2, set once at construction.
     * With screenW 1080, imgW 200 and offset 160 they are 80, 440 and 800 (1080 - 80 - 200).
     */
    public class SelectOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one = offset / 2;
        int two = offset / 2 + screenW / 3;
        int three = screenW - one - imgW;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;

            // Each case animates from the previous tab's x to the new one; reselecting the same
            // tab animates in place.
            switch (position) {
                case 0:
                    if (currentItem == SELECT_RECEIPT) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    } else if (currentItem == SELECT_WAIT) {
                        animation = new TranslateAnimation(three, one, 0, 0);
                    } else {
                        animation = new TranslateAnimation(one, one, 0, 0);
                    }

                    switchTextColor(position);
                    break;

                case 1:
                    if (currentItem == SELECT_ALL_RECORD) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    } else if (currentItem == SELECT_WAIT) {
                        animation = new TranslateAnimation(three, two, 0, 0);
                    } else {
                        animation = new TranslateAnimation(two, two, 0, 0);
                    }

                    switchTextColor(position);
                    break;

                case 2:
                    if (currentItem == SELECT_ALL_RECORD) {
                        animation = new TranslateAnimation(one, three, 0, 0);
                    } else if (currentItem == SELECT_RECEIPT) {
                        animation = new TranslateAnimation(two, three, 0, 0);
                    } else {
                        animation = new TranslateAnimation(three, three, 0, 0);
                    }

                    switchTextColor(position);
                    break;

                default:
                    break;
            }

            // Updated after the start x is chosen, so the next switch starts from this page.
            currentItem = position;
            animation.setFillAfter(true);
            // Tab switches slide over 300 ms, while the opening placement in setAnmiation takes
            // 100 ms.
            animation.setDuration(300);

            freightView.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
