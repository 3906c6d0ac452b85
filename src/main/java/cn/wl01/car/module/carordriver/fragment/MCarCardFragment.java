/*
 * Shows the review state of six vehicle document photos for the signed-in user's vehicle and lets
 * the user replace rejected ones and submit them. Loading starts in initData through getHttp, and
 * the reply reaches setPics by way of ConnectServer and doSucess. The modify button runs
 * checkPicId twice: the first pass counts pictures that still need uploading into currentSize, and
 * the second starts the uploads. MyFileUpload counts currentSize down and calls finishUp at zero.
 * finishUp submits through modCarHttp, whose success chains into modDriverHttp. The fields
 * currentSize, missFiles, is_mod and mod_car_suceed carry state between these steps and callbacks.
 */
package cn.wl01.car.module.carordriver.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.CarCardGetRequest;
import cn.wl01.car.common.http.request.CarCardPicsModRequest;
import cn.wl01.car.common.http.request.DriverCardPicsModRequest;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.widget.GalleryDialog;
import cn.wl01.car.common.widget.PictureButton;
import cn.wl01.car.engine.FileUploadManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.CarCardPics;
import cn.wl01.car.entity.DriveCardPics;
import cn.wl01.car.entity.PictureItem;
import cn.wl01.car.entity.SysFile;
import cn.wl01.car.module.carordriver.ModCarCardsActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class MCarCardFragment extends BaseFragment {

    /**
     * Request kinds passed to ConnectServer; doSucess and doFail switch on them, and
     * ConnectServer.onStart shows the plain waiting dialog only for CALLBACK_GET_PICID (0).
     */
    private final int CALLBACK_GET_PICID = 0;
    private final int CALLBACK_MOD_CAR = 1;
    private final int CALLBACK_MOD_DRIVER = 2;


    private PictureButton iv_card1;
    private PictureButton iv_card2;
    private PictureButton iv_card3;
    private PictureButton iv_card4;
    private PictureButton iv_card5;
    private PictureButton iv_card6;
    private Button btn_mod;
    private LinearLayout view_tip;
    private LinearLayout iv_tip_delete;
    /**
     * Picture records from the last successful load; setPics matches them to buttons by their code
     * string.
     */
    private ArrayList<PictureItem> listCards;
    /**
     * Picker dialog shared with the host activity; the same instance is handed to every setPicture
     * call.
     */
    private GalleryDialog dialog;
    /**
     * Set by setPic and getEmpty when any picture is not passed; setPics copies it into the modify
     * button's enabled state.
     */
    private boolean is_mod = false;//true可以修改、false不可以修改
    /**
     * Tells modDriverHttp which toast to show when it has no driver pictures to send; modCarHttp
     * clears it and setSucessPics sets it.
     */
    private boolean mod_car_suceed = false;//true修改成功、false修改未成功
    /**
     * After checkPicId(false) this is the number of pictures that need uploading; during uploads
     * each MyFileUpload callback subtracts one, and zero means the batch is done.
     */
    private int currentSize = 0; // 上传数量

    /**
     * Buttons whose upload failed in the current batch; finishUp submits only when this is empty.
     */
    private List<PictureButton> missFiles = new ArrayList<PictureButton>();

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.fragment_mod_carcard, viewGroup, false);
        iv_card1 = (PictureButton) view.findViewById(R.id.iv_card1);
        iv_card2 = (PictureButton) view.findViewById(R.id.iv_card2);
        iv_card3 = (PictureButton) view.findViewById(R.id.iv_card3);
        iv_card4 = (PictureButton) view.findViewById(R.id.iv_card4);
        iv_card5 = (PictureButton) view.findViewById(R.id.iv_card5);
        iv_card6 = (PictureButton) view.findViewById(R.id.iv_card6);
        btn_mod = (Button) view.findViewById(R.id.btn_mod);
        view_tip = (LinearLayout) view.findViewById(R.id.view_tip);
        iv_tip_delete = (LinearLayout) view.findViewById(R.id.iv_tip_delete);
        // Tapping the error panel retries the initial load.
        view.findViewById(R.id.layout_error).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        iv_card1.setOnClickListener(this);
        iv_card2.setOnClickListener(this);
        iv_card3.setOnClickListener(this);
        iv_card4.setOnClickListener(this);
        iv_card5.setOnClickListener(this);
        iv_card6.setOnClickListener(this);
        btn_mod.setOnClickListener(this);
        iv_tip_delete.setOnClickListener(this);
        // Read from the activity's static field, so the activity must set it before this fragment
        // initialises.
        dialog = ModCarCardsActivity.dialog;
        getHttp();
    }

    @Override
    public void onClick(View view) {
        int publishId = view.getId();
        switch (publishId) {
            case R.id.iv_tip_delete:
                view_tip.setVisibility(View.GONE);
                break;
            case R.id.iv_card1:
                // Status -1 or -2 is a rejected picture and opens the picker through the
                // four-argument overload; status 0 uses the overload with false; any other status,
                // such as 1 for passed, matches neither branch, so the tap does nothing.
                if (iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2) { //重新添加
                    ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.xingshi, R.string.car_xingshi);
                } else if (iv_card1.getStatus() == 0) { // 上传照片

                    ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.xingshi, R.string.car_xingshi, false);
                }
                break;
            case R.id.iv_card2:
                if (iv_card2.getStatus() == -1 || iv_card2.getStatus() == -2) { //重新添加
                    ActivitysUtil.setPicture(dialog, iv_card2, R.drawable.cheban, R.string.car_renche);
                } else if (iv_card2.getStatus() == 0) { // 上传照片
                    ActivitysUtil.setPicture(dialog, iv_card2, R.drawable.cheban, R.string.car_renche, false);
                }
                break;
            case R.id.iv_card3:
                if (iv_card3.getStatus() == -1 || iv_card3.getStatus() == -2) { //重新添加
                    ActivitysUtil.setPicture(dialog, iv_card3, R.drawable.gouzhi, R.string.car_chelianggouzhi);
                } else if (iv_card3.getStatus() == 0) { // 上传照片
                    ActivitysUtil.setPicture(dialog, iv_card3, R.drawable.gouzhi, R.string.car_chelianggouzhi, false);
                }
                break;
            case R.id.iv_card4:
                if (iv_card4.getStatus() == -1 || iv_card4.getStatus() == -2) { //重新添加
                    ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.cheban, R.string.car_cheban);
                } else if (iv_card4.getStatus() == 0) { // 上传照片
                    ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.cheban, R.string.car_cheban, false);
                }
                break;
            case R.id.iv_card5:
                if (iv_card5.getStatus() == -1 || iv_card5.getStatus() == -2) { //重新添加
                    ActivitysUtil.setPicture(dialog, iv_card5, R.drawable.yunshu, R.string.car_yunshu);
                } else if (iv_card5.getStatus() == 0) { // 上传照片
                    ActivitysUtil.setPicture(dialog, iv_card5, R.drawable.yunshu, R.string.car_yunshu, false);
                }
                break;
            case R.id.iv_card6:
                if (iv_card6.getStatus() == -1 || iv_card6.getStatus() == -2) { //重新添加
                    ActivitysUtil.setPicture(dialog, iv_card6, R.drawable.baoxian, R.string.car_baoxian);
                } else if (iv_card6.getStatus() == 0) { // 上传照片
                    ActivitysUtil.setPicture(dialog, iv_card6, R.drawable.baoxian, R.string.car_baoxian, false);
                }
                break;
            case R.id.btn_mod:
                // checkPicId always returns true here. The first call only counts. Example: cards
                // 1 and 4 hold new local files with id "0", so currentSize becomes 2, the second
                // call starts two uploads, and the second callback to return calls finishUp. With
                // a count of 0 the submit runs at once.
                if (checkPicId(false)) {
                    if (currentSize == 0) {
                        modCarHttp();
                    } else {
                        checkPicId(true);
                    }
                }
                break;
            case R.id.layout_error:
                getHttp();
                break;
            default:
                break;
        }
    }

    /**
     * 检查所有上传的图片，并且并进行上传操作
     */
    private boolean checkPicId(boolean isUP) {
        // The counting pass resets the count and the failure list. The upload pass keeps both, so
        // the callbacks count down from the total of the counting pass.
        if (!isUP) {
            missFiles.clear();
            currentSize = 0;
        } else {
            popDialog.show(getActivity(), 1, getString(R.string.waiting_up));
        }
        // A card needs uploading when it holds a value and its id is empty or "0"; cards whose id
        // came from the server or an earlier upload are skipped in both passes.
        if (!"".equals(iv_card1.getValue())) {// 判断是否上传
            if ("".equals(iv_card1.getPicId()) || "0".equals(iv_card1.getPicId())) {// 判断之前是否上传过
                if (isUP) {
                    FileUploadManager.upload2(getActivity(), iv_card1, iv_card1.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }
        if (!"".equals(iv_card2.getValue())) {// 判断是否上传
            if ("".equals(iv_card2.getPicId()) || "0".equals(iv_card2.getPicId())) {// 判断之前是否上传过
                if (isUP) {
                    FileUploadManager.upload2(getActivity(), iv_card2, iv_card2.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }

        if (!"".equals(iv_card3.getValue())) {// 判断是否上传
            if ("".equals(iv_card3.getPicId()) || "0".equals(iv_card3.getPicId())) {// 判断之前是否上传过
                if (isUP) {
                    FileUploadManager.upload2(getActivity(), iv_card3, iv_card3.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }

        if (!"".equals(iv_card4.getValue())) {// 判断是否上传
            if ("".equals(iv_card4.getPicId()) || "0".equals(iv_card4.getPicId())) {// 判断之前是否上传过
                if (isUP) {
                    FileUploadManager.upload2(getActivity(), iv_card4, iv_card4.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }

        if (!"".equals(iv_card5.getValue())) {// 判断是否上传
            if ("".equals(iv_card5.getPicId()) || "0".equals(iv_card5.getPicId())) {// 判断之前是否上传过
                if (isUP) {
                    FileUploadManager.upload2(getActivity(), iv_card5, iv_card5.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }

        if (!"".equals(iv_card6.getValue())) {// 判断是否上传
            if ("".equals(iv_card6.getPicId()) || "0".equals(iv_card6.getPicId())) {// 判断之前是否上传过
                if (isUP) {
                    FileUploadManager.upload2(getActivity(), iv_card6, iv_card6.getValue(), new MyFileUpload());
                } else {
                    currentSize++;
                }
            }
        }


        return true;
    }

    /**
     * Upload callback; the key is the PictureButton that was given to upload2, so results go back
     * to the right card.
     */
    private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

        @Override
        public void onSuccess(Object key, SysFile file) {
            // Decremented before anything else, so the last callback to arrive, success or
            // failure, is the one that calls finishUp.
            currentSize--;
            PictureButton pbtn = (PictureButton) key;
            if (pbtn != null) {
                pbtn.setSucessPicture();
                pbtn.setPicId(file.getId());
                // Int state 1 marks a card uploaded in this session; checkCardPic and
                // setSucessPics select cards by it.
                pbtn.setIntState(1);
            }
            if (currentSize == 0) {
                finishUp();
            }
        }

        @Override
        public void onFailure(Object key, String msg) {
            // A failure still counts toward the total, so one bad upload cannot stop finishUp; the
            // card gets int state 2 and joins missFiles.
            currentSize--;
            if (key != null) {
                missFiles.add((PictureButton) key);
                PictureButton pbtn = (PictureButton) key;
                if (pbtn != null) {
                    pbtn.setIntState(2);
                }
            }
            if (currentSize == 0) {
                finishUp();
            }
        }
    }


    /**
     * Runs once per batch, when the count reaches zero. It submits only if nothing failed;
     * otherwise it marks each failed card and lists them in one toast.
     */
    private void finishUp() {
        popDialog.hide();
        if (missFiles.size() == 0) {
            modCarHttp();
        } else {
            String temp = "";
            if (missFiles != null) {
                for (PictureButton obj : missFiles) {
                    obj.setMissPicture();
                    // Each failed card's text is followed by the separator "、". With two cards A
                    // and B the string is "A、B、", and the next step trims it to "A、B".
                    temp += obj.getText() + "、";
                }
            }
            if (temp.length() > 1) {
                temp = temp.substring(0, temp.length() - 1);
            }
            // Any exception from building or showing the toast is caught and dropped, so the
            // upload callback does not fail because of it.
            try {
                showToastLong(temp + getString(R.string.register_upaccount_up_again));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Request callback for all three calls; type decides the waiting text and which branch of
     * doSucess or doFail handles the result.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        int type = 0;

        ConnectServer(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            if (type == 0) {
                popDialog.show(getActivity(), 1);
            } else {
                popDialog.show(getActivity(), 1, getString(R.string.waiting_up));
            }
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            // A reply counts as successful only when its flag is true and its code is 200; any
            // other parsed reply goes to doFail together with its description.
            if (reobj.getFlag() && reobj.getCode() == 200) {
                doSucess(type, reobj);
            } else {
                doFail(type, reobj);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Transport failures are wrapped in an empty response that carries the message, so
            // doFail can treat both failure paths alike.
            BaseResponse temp = new BaseResponse("");
            temp.setDescription(msg);
            doFail(type, temp);
        }
    }

    /**
     * Loading switches to the content panel and fills the buttons. A successful car submit resets
     * the cards uploaded in this session and then moves on to the driver step. A successful driver
     * submit ends the chain with a toast.
     */
    private void doSucess(int type, BaseResponse reobj) {
        switch (type) {
            case CALLBACK_GET_PICID: // 获取图片ID
                setNetView(true);
                // The unchecked cast assumes getObjList returns an ArrayList.
                listCards = (ArrayList<PictureItem>) reobj.getObjList(PictureItem.class);
                setPics();
                break;
            case CALLBACK_MOD_CAR: // 修改车辆信息
                setSucessPics(true);
                modDriverHttp();

                break;
            case CALLBACK_MOD_DRIVER: // 修改司机信息
                setSucessPics(false);
                showToastLong("修改成功");//车辆以及司机信息修改成功！
                break;

            default:
                break;
        }
    }

    /**
     * Sets mod_car_suceed, then resets only the cards with int state 1, the ones uploaded and sent
     * in this session.
     */
    private void setSucessPics(boolean yes) {
        mod_car_suceed = true;

        if (iv_card1.getIntState() == 1) {
            initImgStatus(iv_card1);
        }
        if (iv_card2.getIntState() == 1) {
            initImgStatus(iv_card2);
        }
        if (iv_card3.getIntState() == 1) {
            initImgStatus(iv_card3);
        }
        if (iv_card4.getIntState() == 1) {
            initImgStatus(iv_card4);
        }
        if (iv_card5.getIntState() == 1) {
            initImgStatus(iv_card5);
        }
        if (iv_card6.getIntState() == 1) {
            initImgStatus(iv_card6);
        }

    }

    private void initImgStatus(PictureButton view) {
        // Status 0 routes later taps on this card to the second setPicture branch in onClick, not
        // the replace branch.
        view.setStatus(0);
        // Swaps the not-passed suffix in the label and hint for the under-review text.
        view.setText(view.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
        view.setTishi(view.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
        view.setText(view.getText() + getString(R.string.check_ing));
    }

    private void doFail(int type, BaseResponse reobj) {
        switch (type) {
            case CALLBACK_GET_PICID:// 获取图片ID
                // A failed load shows the error panel and disables the modify button, so nothing
                // can be submitted without the server state. The toast uses the server description
                // when present and the timeout text otherwise.
                setNetView(false);
                if (reobj != null && !TextUtils.isEmpty(reobj.getDescription())) {
                    showToastLong(reobj.getDescription());
                } else {
                    showToastLong(getString(R.string.net_timeout_error));
                }
                btn_mod.setEnabled(false);
                break;
            case CALLBACK_MOD_CAR: // 修改车辆信息
                // Submit failures always show the generic timeout text, whatever description the
                // response carries.
                showToastLong(getString(R.string.net_timeout_error));
                break;
            case CALLBACK_MOD_DRIVER:
                showToastLong(getString(R.string.net_timeout_error));
                break;
            default:
                break;
        }
    }

    private void getHttp() {
        // Without a user or user info no request is made, and the screen stays as it is.
        if (myuser != null && myuser.getUserInfo() != null) {
            CarCardGetRequest request = new CarCardGetRequest("" + myuser.getUserInfo().getVhcId());
            ClientAPI.requestAPIServer(getActivity(), request.getMap(), new ConnectServer(CALLBACK_GET_PICID));
        }
    }

    // 修改车辆信息
    private void modCarHttp() {
        // mod_car_suceed is cleared before the request so that a result from an earlier submit
        // cannot affect the toast of this round. With no car pictures to send, it goes straight to
        // the driver step.
        CarCardPics pics = checkCardPic();
        mod_car_suceed = false;
        if (pics != null) {
            CarCardPicsModRequest request = new CarCardPicsModRequest("" + myuser.getUserInfo().getVhcId(), pics);
            ClientAPI.requestAPIServer(getActivity(), request.getMap(), new ConnectServer(CALLBACK_MOD_CAR));
        } else {
            modDriverHttp();
        }
    }

    // 修改司机信息
    private void modDriverHttp() {
        // With no driver pictures to send, only the toast is shown: "修改成功" after a successful car
        // step, otherwise "您还没有修改过".
        DriveCardPics pics = checkDriverdPic();
        if (pics != null) {
            DriverCardPicsModRequest request = new DriverCardPicsModRequest("" + myuser.getUserInfo().getVhcId(), myuser.getcDriver().getDriverId(), pics);
            ClientAPI.requestAPIServer(getActivity(), request.getMap(), new ConnectServer(CALLBACK_MOD_DRIVER));
        } else {
            if (mod_car_suceed == true) {
                showToastLong("修改成功");//车辆以及司机信息修改成功！

            } else {
                showToastLong("您还没有修改过");
            }
        }
    }

    // 检查车辆图片
    private CarCardPics checkCardPic() {
        boolean yes = false;
        CarCardPics pics = new CarCardPics();
        if (iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2) {// 未通过
            if (iv_card1.getIntState() == 1) {// 表示失败重传
                pics.setVhcLicenceId(iv_card1.getPicId());
                yes = true;
            }
        }
        if (iv_card2.getStatus() == -1 || iv_card2.getStatus() == -2) {// 未通过
            if (iv_card2.getIntState() == 1) {// 表示失败重传
                yes = true;
                pics.setMancarId(iv_card2.getPicId());
            }
        }
        if (iv_card3.getStatus() == -1 || iv_card3.getStatus() == -2) {// 未通过
            if (iv_card3.getIntState() == 1) {// 表示失败重传
                yes = true;
                pics.setVhcPurchaseTaxId(iv_card3.getPicId());
            }
        }
        if (iv_card4.getStatus() == -1 || iv_card4.getStatus() == -2) {// 未通过
            if (iv_card4.getIntState() == 1) {// 表示失败重传
                yes = true;
                pics.setSweepId(iv_card4.getPicId());
            }
        }
        if (iv_card5.getStatus() == -1 || iv_card5.getStatus() == -2) {// 未通过
            if (iv_card5.getIntState() == 1) {// 表示失败重传
                yes = true;
                pics.setRoadLicenceId(iv_card5.getPicId());
            }
        }
        if (iv_card6.getStatus() == -1 || iv_card6.getStatus() == -2) {// 未通过
            if (iv_card6.getIntState() == 1) {// 表示失败重传
                yes = true;
                pics.setInsuranceId(iv_card6.getPicId());
            }
        }
        if (!yes) {
            pics = null;
        }
        return pics;
    }

    // 检查司机图片
    private DriveCardPics checkDriverdPic() {
        boolean yes = false;
        DriveCardPics pics = new DriveCardPics();
        if (!yes) {
            pics = null;
        }
        return pics;
    }

    // 填充当前界面图片例如：行驶证-状态
    private void setPics() {
        if (listCards != null) {
            for (PictureItem pic : listCards) {
                if (pic.getCode().equals("VHC_LICENCE") && getActivity() != null) {
                    setPic(iv_card1, pic, getActivity().getString(R.string.register_carcard_carrun));
                }
                if (pic.getCode().equals("MANCAR") && getActivity() != null) {
                    setPic(iv_card2, pic, getString(R.string.register_upaccount_man_car));
                }
                if (pic.getCode().equals("VHC_PURCHASE_TAX") && getActivity() != null) {
                    setPic(iv_card3, pic, getString(R.string.register_upaccount_car_tax));
                }
                if (pic.getCode().equals("SWEEP") && getActivity() != null) {
                    setPic(iv_card4, pic, getString(R.string.register_upaccount_car_board));
                }
                if (pic.getCode().equals("ROAD_LICENCE") && getActivity() != null) {
                    setPic(iv_card5, pic, getString(R.string.register_carcard_transport));
                }
                if (pic.getCode().equals("INSURANCE") && getActivity() != null) {
                    setPic(iv_card6, pic, getString(R.string.register_carcard_insurance));
                }

            }
        }
        getEmpty(iv_card1);
        getEmpty(iv_card2);
        getEmpty(iv_card3);
        getEmpty(iv_card4);
        getEmpty(iv_card5);
        getEmpty(iv_card6);
        // Example: a load in which all six records have status 1 and a true file status leaves
        // is_mod untouched, so the button keeps whatever value is_mod already held.
        btn_mod.setEnabled(is_mod);
    }

    /**
     * Stores the server id and status on the button. A false file status appends the not-passed
     * text and allows modification. A true file status shows the pass mark for status 1 and the
     * under-review suffix for any other status. The image is then loaded from the file service by
     * the record's guid.
     */
    public void setPic(PictureButton iv_card, PictureItem pic, String text) {
        iv_card.setPicId(String.valueOf(pic.getFileId()));
        iv_card.setStatus(pic.getStatus());
        if (pic.getFileStatus()) {
            iv_card.setText(text);
            if (pic.getStatus() == 1) {
                iv_card.setPass();
            } else {
                iv_card.setText(text + getString(R.string.check_ing));
            }
        } else {
            iv_card.setText(text + getString(R.string.check_not_pass));
            is_mod = true;
        }
        iv_card.setPicture("http://files.example/remoting/file/get?guid=" + pic.getGuid());
    }

    /**
     * Any status other than 1 (passed), including one never set by a record, allows modification.
     */
    public void getEmpty(PictureButton iv_card) {
        if (iv_card.getStatus() != 1) {// 通过
            is_mod = true;
        }
    }

    // 如果网络不好时显示
    private void setNetView(boolean yes) {
        // Toggles panels found through the activity, so both ids must be in the host's view tree
        // and the fragment must be attached when a reply arrives.
        if (yes) {
            getActivity().findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            getActivity().findViewById(R.id.layout_msg).setVisibility(View.GONE);
            getActivity().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

}
