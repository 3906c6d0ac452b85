/*
 * Shows one oil card, loaded by its number from the "card_no" extra, and offers actions on it.
 * initData sends GetOilCardInfoRequest. Its RequestCallback stores the parsed GetOilcardInfo in
 * mGetOilcardInfo and signals UIhandler, which fills the labels and shows either the confirm or
 * the default-card button depending on the card status. The "管理" popup leads to delete or loss
 * reporting; each asks the server first, then hands off to OilCardPhoneValActivity with a "type"
 * code, while setting the default card hands off directly. Confirm re-submits the card through
 * AddOilCardRequest. The card actions all read mGetOilcardInfo, so they depend on the info
 * response having arrived.
 */
package cn.wl01.car.module.carordriver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.bean.GetOilcardInfo;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AddOilCardRequest;
import cn.wl01.car.common.http.request.DeleteOilCardRequest;
import cn.wl01.car.common.http.request.GetOilCardInfoRequest;
import cn.wl01.car.common.http.request.OilCardCheckLossRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.widget.dialog.PopupDialog;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

/**
 * 描述:编辑油卡
 */
public class OilCardDetailActivity extends BaseActivity {

    private static final String TAG = OilCardDetailActivity.class.getSimpleName();
    
    /**
     * Set from the intent in initData; when the intent has no extras it stays null and no info
     * request is sent.
     */
    String cardNo = null;

    /**
     * Filled only by a successful INFO response with a non-empty body, then read by the delete,
     * loss, default and confirm actions.
     */
    GetOilcardInfo mGetOilcardInfo = null;
    TextView oil_card_no;
    TextView oil_card_gongsi;
    TextView oil_card_quyu;
    TextView oil_card_huozu;
    /**
     * Two-choice menu for the manage button: the first listener deletes the card and the second
     * reports it lost. It is created in initData, after the info request has been started.
     */
    private PopupDialog popupDialog;
    private TextView tv_title_bar_save;

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity. The
     * message content is ignored and each message just renders mGetOilcardInfo.
     */
    private Handler UIhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mGetOilcardInfo != null){
                oil_card_no.setText(mGetOilcardInfo.getNo());
                oil_card_gongsi.setText(mGetOilcardInfo.getOrgan_name());
                oil_card_quyu.setText(mGetOilcardInfo.getProvince_name());
                oil_card_huozu.setText(mGetOilcardInfo.getShipper_name());
                // Status 4 shows the confirm button and any other status shows the default-card
                // button. The handler only makes a button visible and never hides one.
                if(mGetOilcardInfo.getStatus() == 4){
                    btn_confirm.setVisibility(View.VISIBLE);
                }else {
                    btn_next.setVisibility(View.VISIBLE);
                }
            }
        };
    };
    
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.oil_card_detail);
    }

    /**
     * Made visible by UIhandler once the card status is known.
     */
    private Button btn_next;
    private Button btn_confirm;
    
    @Override
    public void initUI() {
        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("编辑油卡");
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        
        Log.d(TAG, "initUI setEnabled false");
        oil_card_no = (TextView) findViewById(R.id.oil_card_no);
        oil_card_gongsi = (TextView) findViewById(R.id.oil_card_gongsi);
        oil_card_quyu = (TextView) findViewById(R.id.oil_card_quyu);
        oil_card_huozu = (TextView) findViewById(R.id.oil_card_huozu);

        // The title-bar save slot is reused as the "管理" button that opens popupDialog.
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("管理");
        tv_title_bar_save.setOnClickListener(this);
    }
    
    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            cardNo = bundle.getString("card_no");
            // The request is only attempted when extras exist, and getoilInfo also checks cardNo
            // for null.
            getoilInfo();
        }
        popupDialog = new PopupDialog(this);
    }

    private void getoilInfo(){
        if(cardNo != null){
            GetOilCardInfoRequest request = new GetOilCardInfoRequest(cardNo);
            ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback(INFO));
        }
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            Log.d(TAG,"btn_next");
            defaultOilCard();//设置默认油卡需要验证手机号码
            break;
        case R.id.btn_confirm:
            confirmOilCard();
            break;
        case R.id.tv_title_bar_cancel:
            iActManage.finishActivity(this);
            break;
        case R.id.tv_title_bar_save://管理
            // Both choices dismiss the popup before starting their own server round-trip.
            popupDialog.show(new View.OnClickListener() {//删除

                @Override
                public void onClick(View v) {
                    popupDialog.dismiss();
                    deleteOilCard();
                }
            }, new View.OnClickListener() {//挂失

                @Override
                public void onClick(View v) {
                    popupDialog.dismiss();
                    // Uses mGetOilcardInfo, which is null until the INFO response arrives; tapping
                    // manage before then does nothing.
                    if(mGetOilcardInfo != null){
                        oilCardLoss(mGetOilcardInfo.getId());
                    }
                    
                }
            });
            break;

        }
    }
    

    /**
     * Status tags for RequestCallback. This page only constructs it with INFO; any other tag takes
     * the save-success path.
     */
    private final int LIST = 0;
    private final int INFO = 1;
    /**
     * Asks the server whether the card can be reported lost, then opens OilCardPhoneValActivity
     * with type 1 and the card's oilId. The request uses mGetOilcardInfo's id rather than the
     * oilId argument; the only caller fills that argument from the same field.
     */
    private void oilCardLoss(final int oilId){
        // Built before the request and declared final so the anonymous callbacks can hand it to
        // the next page.
        final Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("oilId", oilId);
        // When the network check returns 0 the method does nothing and shows no message.
        if(DeviceUtils.checkNetworkConnection(this) !=0){
            OilCardCheckLossRequest req = new OilCardCheckLossRequest(myuser.getUserInfo().getUserId(), mGetOilcardInfo.getId());
            ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

                @Override
                public void onStart() {
                    popDialog.show(IActivityManager.getCurrentAct());
                }

                @Override
                public void onSuccess(String response) {
                    popDialog.hide();
                    BaseResponse baseResponse = new BaseResponse(response);
                    if(baseResponse.getFlag()){
                        if(baseResponse.getCode() == 200){
                            // A non-empty data string is shown as confirmation text that the user
                            // must accept before moving on; an empty one goes straight to phone
                            // verification.
                            if(!TextUtils.isEmpty(baseResponse.getData())){
                                showConfirmDialog(1, "油卡挂失", baseResponse.getData(), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        hideDialog();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        hideDialog();
                                        startActivity(OilCardPhoneValActivity.class, bundle);
                                    }
                                });
                            }else{
                                startActivity(OilCardPhoneValActivity.class, bundle);
                            }
                        }
                    }else{
                        // When the flag is not set, only the server description is shown and the
                        // page stays as it is.
                        showToastLong(baseResponse.getDescription());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    hideDialog();
                    // Code 0 is reported as a lost connection; other codes show the message they
                    // carry.
                    if(0 == code) {
                        showToastLong("网络断开，请稍后重试");
                    } else {
                        showToastLong(msg);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Same flow as oilCardLoss, using DeleteOilCardRequest, type 2 and the title "油卡删除"; it
     * returns at once while the card info has not loaded.
     */
    private void deleteOilCard(){
        if(mGetOilcardInfo == null){
            return;
        }
        final Bundle bundle = new Bundle();
        // Type codes for OilCardPhoneValActivity on this page: 1 loss, 2 delete, 3 default card.
        // Types 1 and 2 pass the int "oilId", and type 3 passes the card number under "carNo".
        bundle.putInt("type", 2);
        bundle.putInt("oilId", mGetOilcardInfo.getId());
        if(DeviceUtils.checkNetworkConnection(this) !=0){
            DeleteOilCardRequest request = new DeleteOilCardRequest(myuser.getUserInfo().getUserId(), mGetOilcardInfo.getId());
            ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

                @Override
                public void onStart() {
                    popDialog.show(IActivityManager.getCurrentAct());
                }

                @Override
                public void onSuccess(String response) {
                    popDialog.hide();
                    BaseResponse res = new BaseResponse(response);
                    if(res.getFlag()){
                        if(res.getCode() == 200){
                            if(!TextUtils.isEmpty(res.getData())){
                                showConfirmDialog(1, "油卡删除", res.getData(), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        hideDialog();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        hideDialog();
                                        startActivity(OilCardPhoneValActivity.class, bundle);
                                    }
                                });
                            }else{
                                startActivity(OilCardPhoneValActivity.class, bundle);
                            }
                        }
                    }else{
                        showToastLong(res.getDescription());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    hideDialog();
                    if(0 == code) {
                        showToastLong("网络断开，请稍后重试");
                    } else {
                        showToastLong(msg);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Skips any server check and goes straight to phone verification with type 3, passing the card
     * number rather than the id.
     */
    private void defaultOilCard(){
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("carNo", mGetOilcardInfo.getNo());
        startActivity(OilCardPhoneValActivity.class, bundle);
    }
    
    /**
     * Re-submits the card with a 0 and a null as the last two request arguments. Only a success
     * (flag set and code 200) hides the progress dialog and closes the page; other success
     * responses hide the dialog and show the server's description.
     */
    private void confirmOilCard(){
        // With no connection (a check result of 0) nothing is sent and no message is shown.
        if(DeviceUtils.checkNetworkConnection(this) !=0){
            int userId = myuser.getUserInfo().getUserId();//司机或车辆用户ID
            String no = mGetOilcardInfo.getNo();
            AddOilCardRequest request = new AddOilCardRequest(userId, no, 0, null);
            ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

                @Override
                public void onStart() {
                    popDialog.show(IActivityManager.getCurrentAct());
                }

                @Override
                public void onSuccess(String response) {
                    BaseResponse res = new BaseResponse(response);
                    if(res.getFlag() && res.getCode() == 200 ){
                        popDialog.hide();
                        iActManage.finishActivity(OilCardDetailActivity.this);
                    } else {
                        popDialog.hide();
                        showToastLong(res.getDescription());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    hideDialog();
                    if(0 == code) {
                        showToastLong("网络断开，请稍后重试");
                    } else {
                        showToastLong(msg);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }
    

    /**
     * Callback for the card-info request, tagged with the status it was built with. Every outcome,
     * success, server error or failure, hides the progress dialog.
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
                popDialog.hide();
                // The INFO branch stores the parsed card and posts to UIhandler; an empty body
                // leaves mGetOilcardInfo null and the labels blank.
                if(INFO == status){
                    String data = res.getData();
                    if(!TextUtils.isEmpty(data)){
                        mGetOilcardInfo = GsonUtils.fromJson(data, GetOilcardInfo.class);
                        UIhandler.sendEmptyMessage(0);
                    }
                } else {
                    // Any status other than INFO counts as a completed edit: a short toast is
                    // shown, then the page closes.
                    showToastShort("修改成功");
                    iActManage.finishActivity(OilCardDetailActivity.this);
                }
            } else {
                // Server-side errors show the description but keep the page open.
                popDialog.hide();
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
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
}
