/*
 * The "me" tab screen shows the driver's name, fleet and plate line, an authentication badge, a
 * banner carousel, and counts of bank cards and oil cards plus a money total. initView finds and
 * sizes the views, and initData wires clicks, seeds the banner with one empty URL and fills the
 * profile from the cached user. Each onStart fires the profile, income, bank-card and oil-card
 * requests, and also the banner request while no banners are loaded. Each request has its own
 * inner callback class, which writes its result back into the views. Every click passes a
 * fast-click guard, and most entries need the inherited myuser to be non-null before opening a
 * screen.
 */
package com.brimerio.ghy.vhc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.base.GlideImageLoader;
import com.brimerio.ghy.vhc.carnet.MyCarnetListActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AllMsgGetRequest;
import com.brimerio.ghy.vhc.common.http.request.BankCardInfoRequest;
import com.brimerio.ghy.vhc.common.http.request.BannerRequest;
import com.brimerio.ghy.vhc.common.http.request.ListOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.ScreenUtils;
import com.brimerio.ghy.vhc.common.widget.CircleImageView;
import com.brimerio.ghy.vhc.common.widget.MeTabLayout;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BankItemInfo;
import com.brimerio.ghy.vhc.entity.Banner;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.brimerio.ghy.vhc.entity.VhcIncome;
import com.brimerio.ghy.vhc.module.carordriver.DriverResearchActivity;
import com.brimerio.ghy.vhc.module.carordriver.ModCarCardsActivity;
import com.brimerio.ghy.vhc.module.oil.MyOilCardListActivity;
import com.brimerio.ghy.vhc.module.oil.entity.OiCardInfo;
import com.brimerio.ghy.vhc.module.order.OrderTranListActivity;
import com.brimerio.ghy.vhc.module.person.IncomeActivity;
import com.brimerio.ghy.vhc.module.setting.SettingActivity;
import com.brimerio.ghy.vhc.WebActivity;
import com.brimerio.ghy.vhc.pay.BankListActivity;
import com.brimerio.ghy.vhc.view.BannerLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the tab rows and as the banner's item listener, so both kinds
 * of tap end up in onClick or onItemClick below.
 */
public class MeFragment extends BaseFragment  implements BannerLayout.OnBannerItemClickListener{

    private final static String TAG="MeFragment";

    private CircleImageView circlev_tx;

    private BannerLayout banner;

    private LinearLayout ll_income;

    private MeTabLayout rl_me_driver;//行驶证

    private MeTabLayout rl_me_men;//驾驶证

    private MeTabLayout rl_me_bank_card;//我的银行卡

    private MeTabLayout rl_me_oil_card_rl;//我的油卡

    private MeTabLayout rl_me_order;//运单
    private MeTabLayout rl_me_others;//车辆记录

    private ImageView iv_attestation;//认证标示

    private ImageView iv_go_set;

    private TextView tv_myname;

    private TextView tv_car_no;
    private TextView tv_money;

    /**
     * Created in initData.
     */
    private KVActivitys kvAct;

    /**
     * Parsed banner entries from the server, kept in the same order as bannerImgList so a carousel
     * position indexes both lists; null until the first successful non-empty banner response.
     */
    private   List<Banner> bannerList;
    /**
     * Image URLs handed to the banner view; never null, and it holds a single empty string as a
     * placeholder whenever no banners are available.
     */
    private List<String> bannerImgList=new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        banner = (BannerLayout) view.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(act);
        // Keeps a fixed 10:3 aspect ratio from the screen width, e.g. a 1080 px wide screen gives
        // a 1080 x 324 px banner.
        layoutParams.height = Math.round(ScreenUtils.getScreenWidth(act) * 0.3f);
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new GlideImageLoader());
        // Auto-play stays off until real images arrive, because the only item at first is the
        // empty placeholder.
        banner.setAutoPlay(false);
        banner.setOnBannerItemClickListener(this);

        ll_income = (LinearLayout) view.findViewById(R.id.ll_income);

        rl_me_driver = (MeTabLayout) view.findViewById(R.id.rl_me_driver);
        rl_me_men = (MeTabLayout) view.findViewById(R.id.rl_me_men);
        rl_me_bank_card = (MeTabLayout) view.findViewById(R.id.rl_me_bank_card);
        rl_me_oil_card_rl = (MeTabLayout) view.findViewById(R.id.rl_me_oil_card_rl);
        rl_me_order = (MeTabLayout) view.findViewById(R.id.rl_me_order);
        rl_me_others = (MeTabLayout) view.findViewById(R.id.rl_me_others);

        iv_attestation = (ImageView) view.findViewById(R.id.iv_attestation);
        iv_go_set = (ImageView) view.findViewById(R.id.iv_go_set);

        tv_myname = (TextView) view.findViewById(R.id.tv_myname);
        // Only the name gets its listener here; the other rows and the settings icon are wired in
        // initData, after initView has assigned them.
        tv_myname.setOnClickListener(this);

        tv_car_no = (TextView) view.findViewById(R.id.tv_car_no);
        circlev_tx = (CircleImageView) view.findViewById(R.id.circlev_tx);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        return view;
    }

    @Override
    public void initData() {
        kvAct=new KVActivitys(act);

        rl_me_driver.setOnClickListener(this);

        rl_me_men.setOnClickListener(this);

        rl_me_bank_card.setOnClickListener(this);

        iv_go_set.setOnClickListener(this);
        rl_me_oil_card_rl.setOnClickListener(this);

        ll_income.setOnClickListener(this);
        rl_me_others.setOnClickListener(this);
        rl_me_order.setOnClickListener(this);
        // Seeds one empty URL so the carousel has an item to show before the banner request
        // answers.
        bannerImgList.clear();
        bannerImgList.add("");
        banner.setViewUrls(bannerImgList);

        // Fills the header from locally held user data at once; getAllMsgHttp in onStart later
        // refreshes it from the server.
        setMyMsg();
    }

    /**
     * Lets the host activity toggle the tip on the order row; rl_me_order is only assigned in
     * initView, so a call that arrives before then is ignored.
     */
    public void setOrderTip(boolean visual) {
        if (rl_me_order != null) {
            rl_me_order.showTip(visual);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the data is reloaded each time the tab becomes visible again,
        // not only on first creation.
        getAllMsgHttp();
        getTotalMoney();
        getBankInfoRequest();
        getoilList();
        // bannerImgList always holds at least the placeholder, so in practice bannerList decides:
        // once a non-empty list has loaded, later starts skip the request.
        if (bannerList == null || bannerList.size() == 0 || bannerImgList == null || bannerImgList.size() == 0) {
            getBannerList();
        }

        // Syncs the order tip with the host's pending order count, e.g. a count of 3 shows the tip
        // and 0 hides it.
        if (act instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) act;
            rl_me_order.showTip(homeActivity.getmOrderTipCount() > 0);
        }
    }

    private void getoilList() {
        // With no user or a user id of zero or less, the count is set to "0" and no request is
        // sent.
        if (myuser == null || myuser.getUserInfo().getUserId()<=0) {
            rl_me_oil_card_rl.setDescription("0");
        } else {
            ListOilCardRequest oilBaseRequest = new ListOilCardRequest(myuser.getUserInfo().getUserId());
            // The OilRequestCallback status argument is stored but not read anywhere in this
            // class.
            ClientAPI.requestAPIServer(act, oilBaseRequest.getMap(), new OilRequestCallback(0));
        }
    }

    private void getBannerList() {
        BannerRequest request = new BannerRequest();
        ClientAPI.requestAPIServer(act, request.getMap(), new BannerRequestCallback());
    }

    @Override
    public void onItemClick(int position) {
        // Drops repeated taps so a double tap does not open two WebActivity screens.
        if (ClickUtils.isFastClick()) return;
        // The bounds check covers the placeholder state, where the carousel shows one empty item
        // while bannerList is null or empty.
        if (bannerList != null && bannerList.size() > position) {
            Bundle bundle = new Bundle();
            bundle.putString("title", bannerList.get(position).getTitle());
            bundle.putString("url", bannerList.get(position).getLinkUrl());
            // The link URL was rewritten by BannerRequestCallback through ClientAPI.getBannerLink,
            // so the page opened is the one built from the banner id.
            startActivity(WebActivity.class, bundle);
        }
    }

    /**
     * 获取银行卡信息
     */
    private void getBankInfoRequest() {
        // Same guard as getoilList: no user, or a user id of zero or less, shows "0" cards without
        // a request.
        if (myuser == null || myuser.getUserInfo().getUserId()<=0) {
            rl_me_bank_card.setDescription("0");
        } else {
            // This request takes the user id as a string, while the income and oil-card requests
            // take it as an int.
            BankCardInfoRequest bankRequest = new BankCardInfoRequest(myuser.getUserInfo().getUserId() + "");
            ClientAPI.requestAPIServer(act, bankRequest.getMap(), new BankServer());
        }
    }

    /**
     * 获取账户余额
     */
    private void getTotalMoney() {
        // Without a user nothing is requested and tv_money keeps whatever text it already has.
        if (myuser!=null){
            getFreightMoneyInfo(myuser.getUserInfo().getUserId(),new RequestCallback());
        }
    }

    /**
     * Public and takes its callback from the caller, so it can be called with a different handler
     * for the same income request; here it is used with RequestCallback.
     */
    public void getFreightMoneyInfo(int uid, ClientAPIAbstract.MyHttpRequestCallback callback) {
        VhcIncomeRequest request = new VhcIncomeRequest(uid);
        ClientAPI.requestAPIServer(act, request.getMap(), callback);
    }

    /**
     * An empty response means failure: RequestCallback.onFailure passes "" on purpose so this
     * shows the failure toast.
     */
    public void handlerMsg(String response) {
        if (TextUtils.isEmpty(response)) {
            showToastShort("读取数据失败");
        } else {
            VhcIncome vhcIncome = GsonUtils.fromJson(response, VhcIncome.class);
            if (null != vhcIncome) {
                // The total is paid plus unpaid, rounded half-up to two decimals through
                // BigDecimal; e.g. 100.5 + 20.256 gives 120.756, shown as "120.76元".
                double totalMoney = vhcIncome.getPaid() + vhcIncome.getUnpaid();
                double trialMoney = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // The value goes through double, so whole amounts show one decimal, e.g. 50
                // becomes "50.0元", not "50.00元".
                tv_money.setText(String.valueOf(trialMoney) + "元");
            }
        }
    }

    /**
     * 获取数据
     */
    private void getAllMsgHttp() {
        // Unlike the other requests, this one also checks that getUserInfo() is non-null before
        // reading the user id.
        if (myuser != null && myuser.getUserInfo()!=null) {
            AllMsgGetRequest request = new AllMsgGetRequest(myuser.getUserInfo().getUserId()+"");
            ClientAPI.requestAPIServer(act, request.getMap(), new ConnectServer());
        }
    }

    /**
     * 设置数据
     */
    private void setMyMsg() {
        // The profile counts as present only when a driver record exists; otherwise only the login
        // prompt text is set and the other views keep their current content.
        if(myuser!=null&&myuser.getcDriver()!=null) {
            String carNo = "";
            // Prefixes the second line with the mt_name value and a colon, e.g. "A:B" when mt_name
            // is "A" and name is "B"; with an empty mt_name only the name is shown.
            if (!TextUtils.isEmpty(myuser.getUserInfo().getMt_name())) {
                carNo = myuser.getUserInfo().getMt_name() + ":";
            }
            tv_myname.setText(TextUtils.isEmpty(myuser.getcDriver().getDriverName())
                    ? "无昵称" : myuser.getcDriver().getDriverName());
            tv_car_no.setText(carNo + myuser.getUserInfo().getName());
            // Statuses 2 and 5 get the authenticated badge; 1, 4 and any other value get the
            // unauthorized one.
            switch (myuser.getUserInfo().getStatus()) {
            case 1:
            case 4:
                iv_attestation.setImageResource(R.drawable.unauthorized);
                break;
            case 2:
            case 5:
                iv_attestation.setImageResource(R.drawable.authentication);
                break;
            default:
                iv_attestation.setImageResource(R.drawable.unauthorized);
                break;
            }
        }else{
            tv_myname.setText("请登录");
        }
    }

    @Override
    public void onClick(View view) {
        // One shared fast-click guard for every view routed here.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
        case R.id.rl_me_driver://行驶证
            if (myuser == null) {
                needLogin();
            } else {
                startActivity(ModCarCardsActivity.class);
            }
            break;
        case R.id.rl_me_men://驾驶证
            if (myuser == null) {
                needLogin();
            } else {
                Bundle bundle = new Bundle();
                // Passes status 1 to DriverResearchActivity; what it means there is decided by
                // that activity.
                bundle.putInt("status", 1);
                startActivity(DriverResearchActivity.class, bundle);
            }
            break;
        case R.id.rl_me_bank_card://我的银行卡
            if (myuser == null) {
                needLogin();
            } else {
                startActivity(BankListActivity.class);
            }
            break;
        case R.id.rl_me_oil_card_rl://我的油卡
            if (myuser == null) {
                needLogin();
            } else {
                startActivity(MyOilCardListActivity.class);
            }
            break;
        // Tapping the name only prompts login for a logged-out user; for a logged-in user it does
        // nothing.
        case R.id.tv_myname:
            if (myuser == null) {
                needLogin();
            }
            break;
        case R.id.iv_go_set://设置
            if (myuser == null) {
                needLogin();
            } else {
                startActivity(SettingActivity.class);
            }
            break;

        case R.id.ll_income://账户余额
            if (myuser == null) {
                needLogin();
            } else {
                startActivity(IncomeActivity.class);
            }
            break;
        case R.id.rl_me_others://车辆记录
            if (myuser == null) {
                needLogin();
            } else {
                startActivity(MyCarnetListActivity.class);
            }
            break;
        case R.id.rl_me_order://我的运单
            if (myuser == null) {
                needLogin();
            } else {
                startActivity(OrderTranListActivity.class);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 调用获取信息数据
     */
    private void doCallMyMsg(BaseResponse baseResponse) {
        // The server's user object replaces the one held by MyUserManager before the driver is
        // refreshed, and setMyMsg runs last so the views are redrawn from the replaced data.
        UserInfo userInfo = baseResponse.getObj(UserInfo.class);
        MyUserManager.getInstance(act).setUserInfo(userInfo);
        myuser.setcDriver();
        setMyMsg();
    }

    /**
     * Handles the profile refresh: only a response with the flag set and code 200 updates the
     * header, and any other reply is ignored without a message.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            // Shows the server message with its error number in brackets, e.g. "timeout(500)".
            showToastLong(strMsg + "(" + errorNo + ")");
        }

        @Override
        public void onSuccess(String str) {
            BaseResponse baseResponse = new BaseResponse(str);
            if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                doCallMyMsg(baseResponse);
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * Handles the income request; a failure reaches handlerMsg as an empty string, and a rejected
     * response toasts the server's description.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            handlerMsg("");
        }

        @Override
        public void onSuccess(String str) {
            BaseResponse baseResponse = new BaseResponse(str);
            if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                handlerMsg(baseResponse.getData());
            } else {
                showToastShort(baseResponse.getDescription());
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Handles the bank-card list; a network failure leaves the row's previous count untouched.
     */
    class BankServer implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onFailure(int errorNo, String strMsg) {

        }

        @Override
        public void onSuccess(String str) {
            // Resets to "0" first, so a rejected or unparsable reply shows zero rather than a
            // stale count.
            rl_me_bank_card.setDescription("0");
            BaseResponse baseResponse = new BaseResponse(str);
            if (baseResponse != null) {
                if (baseResponse.getFlag()) {
                    if (baseResponse.getCode() == 200) {
                        List<BankItemInfo> bankInfos = baseResponse.getObjList(BankItemInfo.class);
                        if (bankInfos != null) {
                            rl_me_bank_card.setDescription(String.valueOf(bankInfos.size()));
                        }
                    }
                }
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Handles the banner list; a network failure or a response with the flag unset leaves the
     * carousel as it was.
     */
    class BannerRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onFailure(int errorNo, String strMsg) {

        }

        @Override
        public void onSuccess(String str) {
            BaseResponse baseResponse = new BaseResponse(str);
            if (baseResponse.getFlag()) {
                String data = baseResponse.getData();
                if (!TextUtils.isEmpty(data)) {
                    // Each received banner gets its link rebuilt from its id, and its image URL is
                    // appended in the same order so positions match onItemClick.
                    bannerList = GsonUtils.fromJsonList(data, Banner.class);
                    bannerImgList.clear();
                    for (Banner banner : bannerList) {
                        banner.setLinkUrl(ClientAPI.getBannerLink(banner.getId()));
                        bannerImgList.add(banner.getImageUrl());
                    }
                    // Auto-play is enabled only once real images are present.
                    MeFragment.this.banner.setAutoPlay(true);
                } else {
                    // An empty data field keeps an already loaded list; only when nothing was
                    // loaded before does it fall back to the single empty placeholder.
                    if (bannerList == null || bannerList.size() == 0) {
                        bannerImgList.clear();
                        bannerImgList.add("");
                        if (bannerList != null) {
                            bannerList.clear();
                        }
                    }
                    MeFragment.this.banner.setAutoPlay(false);
                }
                // Pushes whichever list was built above to the view, for the real images and the
                // placeholder alike.
                MeFragment.this.banner.setViewUrls(bannerImgList);
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Handles the oil-card list in the same reset-then-count way as BankServer: "0" is set first
     * and replaced by the list size only on a flagged 200 reply with non-empty data.
     */
    class OilRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int status;

        private OilRequestCallback(int status) {
            this.status = status;
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {

        }

        @Override
        public void onSuccess(String str) {

            BaseResponse baseResponse = new BaseResponse(str);
            rl_me_oil_card_rl.setDescription("0");
            if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                if (!TextUtils.isEmpty(baseResponse.getData())) {
                    List<OiCardInfo> oilItemList = GsonUtils.fromJsonList(baseResponse.getData(), OiCardInfo.class);
                    if (oilItemList != null) {
                        rl_me_oil_card_rl.setDescription(oilItemList.size() + "");
                    }
                }
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    }

}
