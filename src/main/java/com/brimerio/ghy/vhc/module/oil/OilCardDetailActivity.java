/*
 * A detail screen for one oil card. The card number and type arrive as intent extras; initData
 * starts an info request whose callback parses the JSON into mGetOilcardInfo and sends a message
 * to UIhandler, which fills the views and decides which action button appears. Every later action
 * reads mGetOilcardInfo. Those actions are deleting, reporting a loss, confirming, or opening a
 * phone-validation screen. For type 0 cards, the title-bar action offers delete or loss. For other
 * types, it offers an external app or a WeChat mini program instead.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.DeleteOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.GetOilCardInfoRequest;
import com.brimerio.ghy.vhc.common.http.request.OilCardCheckLossRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.widget.dialog.PopupDialog;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.oil.dialog.AppSelectDialog;
import com.brimerio.ghy.vhc.module.oil.dialog.ImageDialog;
import com.brimerio.ghy.vhc.module.oil.entity.GetOilCardInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OilCardDetailActivity extends BaseActivity {
    private static final String TAG = "OilCardDetailActivity";

    /**
     * Stays null when the intent has no extras; getoilInfo then sends no request, so the detail
     * views stay empty.
     */
    String cardNo = null;
    /**
     * Read from the "type" extra, so Bundle.getInt gives 0 when the key is absent. Value 0 selects
     * the company/region layout and delete/loss menu, 5 the consumption-card layout, and any other
     * value shows only the number and button.
     */
    int cardType;
    /**
     * Written only by the INFO branch of RequestCallback after a 200 response with non-empty data.
     * The delete, loss, confirm and next actions all read it afterwards.
     */
    GetOilCardInfo mGetOilcardInfo = null;

    // UI
    private Button btn_next, btn_confirm;
    private PopupDialog popupDialog;
    private AppSelectDialog appSelectDialog;

    LinearLayout ll_company, ll_dist, ll_card_code;
    ImageDialog imageDialog;

    TextView oil_card_no, oil_card_gongsi, oil_card_quyu, oil_card_huozu, oil_card_code;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. View
     * updates run there even though they are triggered from the network callback.
     */
    private Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message can arrive only after a successful parse, but the check keeps an empty
            // result from touching views.
            if (null != mGetOilcardInfo) {
                oil_card_no.setText(mGetOilcardInfo.getNo());

                // Exactly one of the two buttons becomes visible. Status 4 offers confirmOilCard;
                // every other status offers defaultOilCard through btn_next.
                if (mGetOilcardInfo.getStatus() == 4) {
                    btn_confirm.setVisibility(View.VISIBLE);
                } else {
                    btn_next.setVisibility(View.VISIBLE);
                }

                if (cardType == 0) {
                    oil_card_gongsi.setText(mGetOilcardInfo.getOrgan_name());
                    oil_card_quyu.setText(mGetOilcardInfo.getProvince_name());
                    oil_card_huozu.setText(mGetOilcardInfo.getShipper_name());
                } else if (cardType == 5) {
                    // Consumption cards hide the company and region rows and show the card-code
                    // row. They reuse the oil_card_huozu field for getMaster_no instead of the
                    // shipper name.
                    tv_title_bar_save.setText("消费油卡");
                    ll_company.setVisibility(View.GONE);
                    ll_dist.setVisibility(View.GONE);
                    ll_card_code.setVisibility(View.VISIBLE);
                    oil_card_code.setText(mGetOilcardInfo.getCode());
                    oil_card_huozu.setText(mGetOilcardInfo.getMaster_no());
                }
            }
        }
    };

    private TextView tv_title_bar_save;

    /**
     * Tags passed to RequestCallback to pick its success branch; this screen creates it only with
     * INFO.
     */
    private final int LIST = 0;
    private final int INFO = 1;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.oil_card_detail);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("编辑油卡");
        // The three clickable views register this activity as their listener, so all clicks go
        // through onClick below.
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        oil_card_no = (TextView) findViewById(R.id.oil_card_no);
        oil_card_gongsi = (TextView) findViewById(R.id.oil_card_gongsi);
        oil_card_quyu = (TextView) findViewById(R.id.oil_card_quyu);
        oil_card_huozu = (TextView) findViewById(R.id.oil_card_huozu);
        oil_card_code = (TextView) findViewById(R.id.oil_card_code);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        ll_dist = (LinearLayout) findViewById(R.id.ll_dist);
        ll_card_code = (LinearLayout) findViewById(R.id.ll_card_code);

        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        // The title-bar action is shown with a default label; UIhandler relabels it for type 5
        // cards once data loads.
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("管理");
        tv_title_bar_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 获取传递过来的卡号
        Bundle bundle = getIntent().getExtras();
        // Without extras, no request is made, but the dialogs below are still created, so clicks
        // on the title-bar action never meet a null dialog.
        if (null != bundle) {
            cardNo = bundle.getString("card_no");
            cardType = bundle.getInt("type");
            // Only starts the asynchronous request; the views fill in later when RequestCallback
            // posts to UIhandler.
            getoilInfo();
        }
        popupDialog = new PopupDialog(this);
        appSelectDialog = new AppSelectDialog(this);
        imageDialog = new ImageDialog(this);
    }

    /**
     * 获取油卡信息
     */
    private void getoilInfo() {
        if (cardNo == null)
            return;
        // RequestCallback(INFO) makes a successful reply parse into mGetOilcardInfo rather than
        // finish the screen.
        ClientAPI.requestAPIServer(
                this,
                new GetOilCardInfoRequest(cardNo).getMap(),
                new RequestCallback(INFO));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils reports as too fast are dropped before dispatch, so one tap
        // cannot start a request twice.
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_next:
                defaultOilCard();
                break;
            case R.id.btn_confirm:
                confirmOilCard();
                break;
            case R.id.tv_title_bar_save:
                // Type 0 shows a two-choice popup: the first listener deletes the card, the second
                // reports it lost. Any other type shows the app-selection dialog instead.
                if (cardType == 0) {
                    popupDialog.show(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();
                            deleteOilCard();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();
                            // 挂失油卡
                            if (mGetOilcardInfo != null) {
                                // Loss is skipped while card data has not loaded, since
                                // oilCardLoss reads mGetOilcardInfo again.
                                oilCardLoss(mGetOilcardInfo.getId());
                            }
                        }
                    });
                } else {
                    // 选择关联APP
                    appSelectDialog.show(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appSelectDialog.dismiss();
                            // getLaunchIntentForPackage returns null when no app with that package
                            // is installed. In that case a QR-code image dialog with a download
                            // prompt is shown instead of launching.
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.czb.fleet");
                            if (intent != null) {
                                startActivity(intent);
                            } else {
                                imageDialog.setImage(R.drawable.oil_app_qr_code);
                                imageDialog.setTitle("请下载安装团油APP").show();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a WeChat API object for the given app id and sends a request
                            // to open the release build of the mini program named in userName.
                            IWXAPI api = WXAPIFactory.createWXAPI(OilCardDetailActivity.this, "WECHAT_APP_ID");// 注册到微信
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "MINI_PROGRAM_ID"; // 填小程序原始id
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the card lost. The bundle tells OilCardPhoneValActivity the operation type (1) and
     * card id. The request itself uses mGetOilcardInfo.getId(), so the caller must have loaded
     * card data.
     */
    private void oilCardLoss(int id) {
        final Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("oilId", id);
        // A network state of 0 returns silently, with no request and no message.
        int netWorkState = DeviceUtils.checkNetworkConnection(this);
        if (netWorkState == 0) {
            return;
        }
        ClientAPI.requestAPIServer(
                this,
                new OilCardCheckLossRequest(myuser.getUserInfo().getUserId(), mGetOilcardInfo.getId()).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {
                    @Override
                    public void onStart() {
                        popDialog.show(IActivityManager.getCurrentAct());
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        popDialog.hide();
                        BaseResponse response = new BaseResponse(rsp);
                        // Only a true flag with code 200 moves on. A true flag with any other code
                        // does nothing further, and a false flag shows the server's description.
                        if (response.getFlag()) {
                            int statusCode = response.getCode();
                            if (statusCode == 200) {
                                // Non-empty data is shown as a confirmation message, and the
                                // phone-validation screen opens only if the user confirms. Empty
                                // data opens it directly.
                                if (!TextUtils.isEmpty(response.getData())) {
                                    showConfirmDialog(1, "油卡挂失", response.getData(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            hideDialog();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            hideDialog();
                                            // 挂失
                                            startActivity(OilCardPhoneValActivity.class, bundle);
                                        }
                                    });
                                } else {
                                    // 挂失
                                    startActivity(OilCardPhoneValActivity.class, bundle);
                                }
                            }
                        } else {
                            showToastLong(response.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        hideDialog();
                        // Status 0 from the HTTP layer is treated as a lost connection and gets a
                        // fixed message; other codes show the error text.
                        if (statusCode == 0) {
                            showToastLong("网络断开，请稍后重试");
                        } else {
                            showToastLong(error);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Follows the same request flow as oilCardLoss, with operation type 2, but returns early when
     * card data is absent, before anything is built.
     */
    private void deleteOilCard() {
        if (mGetOilcardInfo == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putInt("oilId", mGetOilcardInfo.getId());
        int netWorkState = DeviceUtils.checkNetworkConnection(this);
        if (netWorkState == 0) {
            return;
        }
        ClientAPI.requestAPIServer(
                this,
                new DeleteOilCardRequest(myuser.getUserInfo().getUserId(), mGetOilcardInfo.getId()).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {
                    @Override
                    public void onStart() {
                        popDialog.show(IActivityManager.getCurrentAct());
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        popDialog.hide();
                        BaseResponse response = new BaseResponse(rsp);
                        // A 200 response leads to phone validation, optionally after the user
                        // confirms the returned message. This activity does not remove the card.
                        if (response.getFlag()) {
                            int statusCode = response.getCode();
                            if (statusCode == 200) {
                                if (!TextUtils.isEmpty(response.getData())) {
                                    showConfirmDialog(1, "油卡删除", response.getData(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            hideDialog();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            hideDialog();
                                            // 删除油卡
                                            startActivity(OilCardPhoneValActivity.class, bundle);
                                        }
                                    });
                                } else {
                                    // 删除油卡
                                    startActivity(OilCardPhoneValActivity.class, bundle);
                                }
                            }
                        } else {
                            showToastLong(response.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        hideDialog();
                        if (statusCode == 0) {
                            showToastLong("网络断开，请稍后重试");
                        } else {
                            showToastLong(error);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Sends no request; it opens phone validation with type 3 and the card number under the
     * "carNo" key. It reads mGetOilcardInfo, so it relies on the button appearing only after data
     * loads.
     */
    private void defaultOilCard() {
        final Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("carNo", mGetOilcardInfo.getNo());
        startActivity(OilCardPhoneValActivity.class, bundle);
    }

    /**
     * Shown only for status 4 cards, it re-adds the card by number through AddOilCardRequest,
     * passing 0 and null as the last two arguments.
     */
    private void confirmOilCard() {
        int netWorkState = DeviceUtils.checkNetworkConnection(this);
        if (netWorkState == 0) {
            return;
        }
        int userId = myuser.getUserInfo().getUserId();
        final String cardEntry = mGetOilcardInfo.getNo();
        ClientAPI.requestAPIServer(
                this,
                new AddOilCardRequest(userId, cardEntry, 0, null).getMap(),
                new ClientAPIAbstract.MyHttpRequestCallback() {
                    @Override
                    public void onStart() {
                        popDialog.show(IActivityManager.getCurrentAct());
                    }

                    @Override
                    public void onSuccess(String rsp) {
                        popDialog.hide();
                        BaseResponse response = new BaseResponse(rsp);
                        // A flag of false, or a code other than 200, shows the server's
                        // description.
                        if (response.getFlag()) {
                            int statusCode = response.getCode();
                            if (statusCode == 200) {
                                // Success closes this screen; the return skips the toast below.
                                iActManage.finishActivity(OilCardDetailActivity.this);
                                return;
                            }
                        }
                        showToastLong(response.getDescription());
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        hideDialog();
                        if (statusCode == 0) {
                            showToastLong("网络断开，请稍后重试");
                        } else {
                            showToastLong(error);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    // 请求回调
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * Holds LIST or INFO and picks what a successful reply does.
         */
        private int status;

        private RequestCallback(int i) {
            status = i;
        }

        @Override
        public void onStart() {
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String rsp) {
            // The progress dialog is hidden on every path: inside the 200 branch, or just before
            // the error toast.
            BaseResponse response = new BaseResponse(rsp);
            if (response.getFlag()) {
                int statusCode = response.getCode();
                if (statusCode == 200) {
                    popDialog.hide();
                    String dataStr;
                    // For INFO, empty data hides the dialog and does nothing else, so the screen
                    // keeps its empty views.
                    if (INFO == status) {
                        dataStr = response.getData();
                        if (!TextUtils.isEmpty(dataStr)) {
                            // Parsing and assigning here before the empty message is sent lets
                            // handleMessage read the new value on the looper thread.
                            mGetOilcardInfo = GsonUtils.fromJson(dataStr, GetOilCardInfo.class);
                            UIhandler.sendEmptyMessage(0);
                        }
                    } else {
                        // Any status other than INFO treats the reply as a completed edit: a short
                        // toast, then the screen closes.
                        showToastShort("修改成功");
                        iActManage.finishActivity(OilCardDetailActivity.this);
                    }
                    return;
                }
            }
            popDialog.hide();
            showToastShort(response.getDescription());
        }

        @Override
        public void onFailure(int statusCode, String error) {
            // Status 0 gets a fixed disconnected message; any other failure shows the error text
            // in a long toast.
            popDialog.hide();
            if (statusCode == 0) {
                showToastShort("网络已断开，请连接网络");
            } else {
                showToastLong(error);
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
