/*
 * Lets the user view and replace two vehicle document photos. On start it fetches the pictures for
 * the user's vehicle id, fills iv_card1 and iv_card5, and enables the modify button when any card
 * is not approved. Pressing modify first counts photos that have a local value but no server
 * picture id. It uploads those and, only when every upload has reported back, submits the changed
 * picture ids in a car request. Each server call carries a callback constant so ConnectServer can
 * route its result to doSucess or doFail.
 */
package com.brimerio.ghy.vhc.module.carordriver.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.CarCardGetRequest;
import com.brimerio.ghy.vhc.common.http.request.CarCardPicsModRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverCardPicsModRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarCardPics;
import com.brimerio.ghy.vhc.entity.DriveCardPics;
import com.brimerio.ghy.vhc.entity.PictureItem;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.carordriver.ModCarCardsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改车辆证件照片
 */
public class MCarCardFragment extends BaseFragment {

    /**
     * Taken from a static field of ModCarCardsActivity in initData and passed to
     * ActivitysUtil.setPicture when a card is tapped.
     */
    private GalleryDialog dialog;

    private PictureButton iv_card1;// 行驶证
    /**
     * Only iv_card1 and iv_card5 get click handlers and server data; the other four are read only
     * by getEmpty in setPics.
     */
    private PictureButton iv_card2;
    private PictureButton iv_card3;
    private PictureButton iv_card4;
    private PictureButton iv_card5;// 运输证
    private PictureButton iv_card6;

    private Button btn_mod;

    private View layout_msg;
    private View layout_error;
    private LinearLayout view_tip;
    private LinearLayout iv_tip_delete;

    /**
     * Pictures from the last successful fetch, matched by code in setPics; null until then.
     */
    private ArrayList<PictureItem> listCards;

    /**
     * Tags given to ConnectServer so one callback class can tell the fetch, the car update and the
     * driver update apart.
     */
    private final int CALLBACK_GET_PICID = 0;
    private final int CALLBACK_MOD_CAR = 1;
    private final int CALLBACK_MOD_DRIVER = 2;

    /**
     * Turns true when any card is not approved and then enables btn_mod; nothing here sets it back
     * to false.
     */
    private boolean is_mod = false;
    /**
     * Cleared at the start of modCarHttp and set by setSucessPics, so modDriverHttp can tell
     * whether the car step just succeeded.
     */
    private boolean mod_car_suceed = false;
    /**
     * Uploads still outstanding: counted by checkPicId(false), lowered by each MyFileUpload
     * callback, and finishUp runs when it reaches zero.
     */
    private int currentSize = 0;
    /**
     * Buttons whose upload failed in the current round; cleared by the counting pass and listed to
     * the user by finishUp.
     */
    private List<PictureButton> missFiles = new ArrayList<PictureButton>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_mod_carcard, container, false);
        iv_card1 = (PictureButton) rootView.findViewById(R.id.iv_card1);
        iv_card2 = (PictureButton) rootView.findViewById(R.id.iv_card2);
        iv_card3 = (PictureButton) rootView.findViewById(R.id.iv_card3);
        iv_card4 = (PictureButton) rootView.findViewById(R.id.iv_card4);
        iv_card5 = (PictureButton) rootView.findViewById(R.id.iv_card5);
        iv_card6 = (PictureButton) rootView.findViewById(R.id.iv_card6);

        btn_mod = (Button) rootView.findViewById(R.id.btn_mod);

        layout_msg = rootView.findViewById(R.id.layout_msg);
        layout_error = rootView.findViewById(R.id.layout_error);

        view_tip = (LinearLayout) rootView.findViewById(R.id.view_tip);
        iv_tip_delete = (LinearLayout) rootView.findViewById(R.id.iv_tip_delete);

        // Tapping the error panel retries the fetch through onClick.
        rootView.findViewById(R.id.layout_error).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initData() {
        iv_card1.setOnClickListener(this);
        iv_card5.setOnClickListener(this);
        btn_mod.setOnClickListener(this);
        iv_tip_delete.setOnClickListener(this);
        dialog = ModCarCardsActivity.dialog;
        getHttp();
    }

    /**
     * 获取图片
     */
    private void getHttp() {
        // Without a user and user info the fetch is skipped and the view is left unchanged.
        if (myuser != null && myuser.getUserInfo() != null) {
            CarCardGetRequest req = new CarCardGetRequest(
                    myuser.getUserInfo().getVhcId() + "");
            ClientAPI.requestAPIServer(getActivity(), req.getMap(), new ConnectServer(CALLBACK_GET_PICID));
        }
    }

    /**
     * 更新车辆信息
     */
    private void modCarHttp() {
        // A null result means neither card holds a newly uploaded picture, so the car request is
        // skipped and control goes straight to the driver step.
        CarCardPics cc = checkCardPic();
        mod_car_suceed = false;
        if (cc != null) {
            // Even with changes, the request is refused while iv_card1 lacks a server picture id.
            String msg = checkPic();
            if (TextUtils.isEmpty(msg)) {
                CarCardPicsModRequest req = new CarCardPicsModRequest(
                        myuser.getUserInfo().getVhcId() + "", cc);
                ClientAPI.requestAPIServer(getActivity(), req.getMap(), new ConnectServer(CALLBACK_MOD_CAR));
            } else {
                showToastShort(msg);
            }
        } else {
            modDriverHttp();
        }
    }

    /**
     * 更新驾驶员信息
     */
    private void modDriverHttp() {
        // A non-null result would send the driver update with the user's vehicle and driver ids.
        DriveCardPics dc = checkDriverdPic();
        if (dc != null) {
            DriverCardPicsModRequest req = new DriverCardPicsModRequest(
                    myuser.getUserInfo().getVhcId() + "", myuser.getcDriver().getDriverId(), dc);
            ClientAPI.requestAPIServer(getActivity(), req.getMap(), new ConnectServer(CALLBACK_MOD_DRIVER));
        } else {
            // The flag picks the toast: success after a car update in this round, otherwise a note
            // that nothing was changed.
            if (mod_car_suceed) {
                showToastLong("修改成功");
            } else {
                showToastLong("您还没有修改过");
            }
        }
    }

    /**
     * 验证图片id：upload为false时统计待上传的图片数，为true时上传这些图片
     */
    private boolean checkPicId(boolean upload) {
        // The counting pass resets the pending count and failure list so each press starts from
        // zero; the upload pass shows the waiting dialog that finishUp hides.
        if (!upload) {
            missFiles.clear();
            currentSize = 0;
        } else {
            popDialog.show(getActivity(), 1, getString(R.string.waiting_up));
        }
        // A card needs upload when it has a local value but its picture id is empty or "0".
        // Example: value set, picId "0" counts as 1 pending in the first pass and is uploaded in
        // the second.
        if (!"".equals(iv_card1.getValue())) {
            if ("".equals(iv_card1.getPicId()) || "0".equals(iv_card1.getPicId())) {
                if (upload) {
                    // The button itself is the upload tag, so MyFileUpload can update it when the
                    // result arrives.
                    FileUploadManager.upload2(getActivity(), iv_card1, iv_card1.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }
        if (!"".equals(iv_card5.getValue())) {
            if ("".equals(iv_card5.getPicId()) || "0".equals(iv_card5.getPicId())) {
                if (upload) {
                    FileUploadManager.upload2(getActivity(), iv_card5, iv_card5.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }
        // Every path returns true, so the early return in onClick is not taken.
        return true;
    }

    private void finishUp() {
        this.popDialog.hide();
        // The car update is sent only when every upload in the round succeeded.
        if (missFiles.size() == 0) {
            modCarHttp();
        } else {
            String text = "";
            if (missFiles != null) {
                for (PictureButton item : missFiles) {
                    item.setMissPicture();
                    // Names are joined with "、" and the trailing one is dropped: failures "A" and
                    // "B" give "A、B、", cut to "A、B".
                    text += item.getText() + "、";
                }
            }
            if (text.length() > 1) {
                text = text.substring(0, text.length() - 1);
            }
            // Any exception from building or showing the toast is swallowed so it does not escape
            // the upload callback.
            try {
                showToastLong(text + getString(R.string.register_upaccount_up_again));
            } catch (Exception e) {

            }
        }
    }

    /**
     * 验证车辆信息
     */
    private String checkPic() {
        String msg = null;
        // Returns the error text when iv_card1 has no server picture id (empty or "0"); null means
        // the check passed.
        if (TextUtils.isEmpty(iv_card1.getPicId()) || "0".equals(iv_card1.getPicId())) {
            return getString(R.string.register_carcard_empty_carrun);
        }
        return msg;
    }

    /**
     * 验证车辆照片。有修改返回照片对象；无修改返回null
     */
    private CarCardPics checkCardPic() {
        CarCardPics cc = new CarCardPics();
        boolean is_edit = false;
        // A card goes into the request only in status -1 or -2 and only with intState 1, which
        // MyFileUpload sets after a successful upload.
        if (iv_card1.getStatus() == -1
                || iv_card1.getStatus() == -2) {
            if (iv_card1.getIntState() == 1) {
                cc.setVhcLicenceId(iv_card1.getPicId());
                is_edit = true;
            }
        }
        if (iv_card5.getStatus() == -1
                || iv_card5.getStatus() == -2) {
            if (iv_card5.getIntState() == 1) {
                cc.setRoadLicenceId(iv_card5.getPicId());
                is_edit = true;
            }
        }
        if (is_edit) {
            return cc;
        }
        return null;
    }

    /**
     * 验证驾驶人照片。有修改返回照片对象；无修改返回null
     */
    private DriveCardPics checkDriverdPic() {
        DriveCardPics dc = new DriveCardPics();
        boolean is_edit = false;
        // is_edit is never set to true, so this returns null and modDriverHttp always ends in one
        // of its toasts.
        return !is_edit ? null : dc;
    }

    /**
     * 成功后初始化数据
     */
    private void setPics() {
        if (listCards != null) {
            for (PictureItem item : listCards) {
                // VHC_LICENCE fills iv_card1 and ROAD_LICENCE fills iv_card5; other codes are
                // ignored, and the label lookup needs an attached activity.
                if (item.getCode().equals("VHC_LICENCE") && getActivity() != null) {
                    setPic(iv_card1, item, getActivity().getString(R.string.register_carcard_carrun));
                }
                if (item.getCode().equals("ROAD_LICENCE") && getActivity() != null) {
                    setPic(iv_card5, item, getString(R.string.register_carcard_transport));
                }
            }
        }
        // All six buttons are checked, including the four the list never fills; any status other
        // than 1 enables modifying.
        getEmpty(iv_card1);
        getEmpty(iv_card2);
        getEmpty(iv_card3);
        getEmpty(iv_card4);
        getEmpty(iv_card5);
        getEmpty(iv_card6);
        btn_mod.setEnabled(is_mod);
    }

    public void setPic(PictureButton button, PictureItem p, String str) {
        button.setPicId(p.getFileId() + "");
        button.setStatus(p.getStatus());
        // A false file status means rejected: the not-passed suffix is shown and editing is
        // enabled. Otherwise status 1 means approved, and any other status shows the under-review
        // suffix.
        if (p.getFileStatus()) {
            button.setText(str);
            if (p.getStatus() == 1) {
                button.setPass();
            } else {
                button.setText(str + getString(R.string.check_ing));
            }
        } else {
            button.setText(str + getString(R.string.check_not_pass));
            is_mod = true;
        }
        button.setPicture(ClientAPI.URL_IMG_DOWN + p.getFilePath());
    }

    public void getEmpty(PictureButton button) {
        if (button.getStatus() != 1) {
            is_mod = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so a double tap cannot start two fetches or two upload
        // rounds.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_tip_delete:
                this.view_tip.setVisibility(View.GONE);
                break;
            case R.id.layout_error:
                getHttp();
                break;
            case R.id.iv_card1:
                // Status -1 or -2 opens the picker with the four-argument call, status 0 with the
                // extra false flag; any other status, such as 1, ignores the tap.
                if (iv_card1.getStatus() == -1
                        || iv_card1.getStatus() == -2) {
                    ActivitysUtil.setPicture(dialog, iv_card1,
                            R.drawable.xingshi, R.string.car_xingshi);
                } else if (iv_card1.getStatus() == 0) {
                    ActivitysUtil.setPicture(dialog, iv_card1,
                            R.drawable.xingshi, R.string.car_xingshi, false);
                }
                break;
            case R.id.iv_card5:
                if (iv_card5.getStatus() == -1
                        || iv_card5.getStatus() == -2) {
                    ActivitysUtil.setPicture(dialog, iv_card5,
                            R.drawable.yunshu, R.string.car_yunshu);
                } else if (iv_card5.getStatus() == 0) {
                    ActivitysUtil.setPicture(dialog, iv_card5,
                            R.drawable.yunshu, R.string.car_yunshu, false);
                }
                break;
            case R.id.btn_mod:
                // With nothing pending the car update is sent at once; otherwise the second pass
                // starts the uploads and finishUp continues when all have reported.
                if (!checkPicId(false)) {
                    return;
                }
                if (currentSize == 0) {
                    modCarHttp();
                } else {
                    checkPicId(true);
                }
                break;
            default:
                break;
        }
    }

    private void doSucess(int type, BaseResponse response) {
        switch (type) {
            case CALLBACK_GET_PICID:// 获取车辆证件信息
                setNetView(true);
                listCards = (ArrayList<PictureItem>) response.getObjList(PictureItem.class);
                setPics();
                break;
            case CALLBACK_MOD_CAR:// 修改车辆信息成功
                // The submitted cards are shown as under review, then the driver step runs and
                // ends with a toast.
                setSucessPics(true);
                modDriverHttp();
                break;
            case CALLBACK_MOD_DRIVER:// 修改驾驶人信息成功
                setSucessPics(false);
                showToastLong("修改成功");
                break;
        }
    }

    private void setSucessPics(boolean modcar) {
        mod_car_suceed = true;
        // Only cards uploaded this round (intState 1) are reset; the boolean argument is not read.
        if (iv_card1.getIntState() == 1) {
            initImgStatus(iv_card1);
        }
        if (iv_card5.getIntState() == 1) {
            initImgStatus(iv_card5);
        }
    }

    private void initImgStatus(PictureButton button) {
        // Status 0 puts the card back under review. Example: label "X" plus not-passed becomes "X"
        // plus under-review, while a plain "X" gets the suffix appended on the last line.
        button.setStatus(0);
        button.setText(button.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
        button.setTishi(button.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
        if (!button.getText().contains(getString(R.string.check_ing))) button.setText(button.getText() + getString(R.string.check_ing));
    }

    private void doFail(int type, BaseResponse response) {
        switch (type) {
            case CALLBACK_GET_PICID:// 获取车辆证件信息
                setNetView(false);
                // The server's description is shown when present, else the timeout text, and
                // modifying is disabled since no card data loaded.
                if (response != null && !TextUtils.isEmpty(response.getDescription())) {
                    showToastLong(response.getDescription());
                } else {
                    showToastLong(getString(R.string.net_timeout_error));
                }
                btn_mod.setEnabled(false);
                break;
            case CALLBACK_MOD_CAR:// 修改车辆信息失败
                // Update failures show the timeout text whatever the server returned.
                showToastLong(getString(R.string.net_timeout_error));
                break;
            case CALLBACK_MOD_DRIVER:// 修改驾驶人信息失败
                showToastLong(getString(R.string.net_timeout_error));
                break;
        }
    }

    private void setNetView(boolean isSuceed) {
        if (isSuceed) {
            if (layout_msg != null) {
                layout_msg.setVisibility(View.VISIBLE);
            }
            if (layout_error != null) {
                layout_error.setVisibility(View.GONE);
            }
        } else {
            if (layout_msg != null) {
                layout_msg.setVisibility(View.GONE);
            }
            if (layout_error != null) {
                layout_error.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

        int type = 0;

        ConnectServer(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            // The fetch shows a plain wait dialog, the updates show it with the uploading text;
            // onFinish hides it.
            if (type == CALLBACK_GET_PICID) {
                popDialog.show(getActivity(), 1);
            } else {
                popDialog.show(getActivity(), 1,
                        getString(R.string.waiting_up));
            }
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String t) {
            BaseResponse response = new BaseResponse(t);
            // Success needs both the flag set and code 200; anything else, including a parsed
            // error, goes to doFail with that response.
            if (response.getFlag() && response.getCode() == 200) {
                doSucess(type, response);
            } else {
                doFail(type, response);
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // A transport failure is wrapped in an empty response carrying the message, so doFail
            // can show it for the fetch.
            BaseResponse response = new BaseResponse("");
            response.setDescription(strMsg);
            doFail(type, response);
        }

    }

    private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

        @Override
        public void onSuccess(Object obj, SysFile file) {
            // Each callback lowers the pending count whether or not the upload worked, so finishUp
            // runs once after the last report, as long as each upload reports exactly once.
            currentSize--;
            PictureButton btn = (PictureButton) obj;
            if (btn != null) {
                btn.setSucessPicture();
                // The new file id becomes the button's picture id, and intState 1 marks it for
                // checkCardPic to submit.
                btn.setPicId(file.getId());
                btn.setIntState(1);
            }
            if (currentSize == 0) {
                finishUp();
            }
        }

        @Override
        public void onFailure(Object obj, String msg) {
            currentSize--;
            if (obj != null) {
                // A failed button is kept for finishUp's message, and intState 2 keeps it out of
                // the car request.
                missFiles.add((PictureButton) obj);
                PictureButton btn = (PictureButton) obj;
                if (btn != null) {
                    btn.setIntState(2);
                }
            }
            if (currentSize == 0) {
                finishUp();
            }
        }
    }
}
