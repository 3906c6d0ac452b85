/*
 * Shows and edits a driver's document photos: the driving licence, the driver photo and both sides
 * of the ID card. initData fetches the stored pictures, and setPics/setPic fill each PictureButton
 * with its id, status, caption and image. The save button runs check(). check counts the chosen
 * images that have no server id yet and, if there are any, uploads them. MyFileUpload decrements
 * the shared currentSize per result, and once it reaches zero finishUp either sends the change
 * request or reports the failed uploads. ConnectServer routes each HTTP result to doSucess or
 * doFail by the callback type it was built with.
 */
package cn.wl01.car.module.carordriver.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.DriverCarCardGetRequest;
import cn.wl01.car.common.http.request.DriverCardPicsModRequest;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.widget.GalleryDialog;
import cn.wl01.car.common.widget.PictureButton;
import cn.wl01.car.engine.FileUploadManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.DriveCardPics;
import cn.wl01.car.entity.PictureItem;
import cn.wl01.car.entity.SysFile;
import cn.wl01.car.module.carordriver.DriverCarCardTabActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机和车库-证照
 * 
 */
public class DriverCarCardFragment extends BaseFragment
{
    /**
     * Callback type for the initial picture fetch; ConnectServer passes it back to doSucess/doFail
     * to pick the branch.
     */
    private final int CALLBACK_GET_PICID = 0;
    /**
     * Callback type for the request that submits changed picture ids.
     */
    private final int CALLBACK_MOD_DRIVER = 1;

    /**
     * 驾驶证
     */
    private PictureButton iv_card1;

    /**
     * 行驶证
     */
    private PictureButton iv_card3;

    /**
     * 司机头像
     */
    private PictureButton iv_card4;

    private Button btn_next;

    /**
     * Filled from the "driverId" extra; stays empty if the intent carries no extras.
     */
    private String driver_id = "";

    /**
     * 身份证正面
     */
    private PictureButton iv_idcard_ft;

    /**
     * 身份证反面
     */
    private PictureButton iv_idcard_re;

    /**
     * Gates whether the driver photo id goes into the change request. It is set true when setPic
     * sees a failed file or a photo upload starts, and false after a successful change request.
     */
    private boolean is_mod = true;
    private LinearLayout iv_tip_delete, view_tip;

    /**
     * Set by the counting pass of checkPicId and decremented once per upload callback; finishUp
     * runs when it returns to zero.
     */
    private int currentSize = 0; // 需要上传的资料条数
    /**
     * Buttons whose upload failed during the current save; cleared at the start of each counting
     * pass.
     */
    private List<PictureButton> missFiles = new ArrayList<PictureButton>();

    /**
     * Picture chooser shared with the hosting tab activity through its static field; it is handed
     * to ActivitysUtil.setPicture on each tap.
     */
    private GalleryDialog dialog;
    /**
     * Read from the "status" extra, default false; it decides whether the save button is shown and
     * which chooser variant a tap opens.
     */
    private boolean is_local;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_driver_carcard, container, false);

        btn_next = (Button) view.findViewById(R.id.btn_mod);

        iv_card1 = (PictureButton) view.findViewById(R.id.iv_card1);
        iv_card3 = (PictureButton) view.findViewById(R.id.iv_card3);
        iv_card4 = (PictureButton) view.findViewById(R.id.iv_card4);

        iv_idcard_ft = (PictureButton) view.findViewById(R.id.iv_idcard_ft);

        iv_idcard_re = (PictureButton) view.findViewById(R.id.iv_idcard_re);
        iv_card1.setOnClickListener(this);

        iv_card3.setOnClickListener(this);

        iv_card4.setOnClickListener(this);
        iv_idcard_ft.setOnClickListener(this);
        iv_idcard_re.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        view.findViewById(R.id.layout_error).setOnClickListener(this);
        iv_tip_delete = (LinearLayout) view.findViewById(R.id.iv_tip_delete);
        view_tip = (LinearLayout) view.findViewById(R.id.view_tip);
        iv_tip_delete.setOnClickListener(this);
        // Every picture button, the save button, the error layout and the tip-close row route
        // their clicks to onClick.
        return view;
    }

    @Override
    public void initData()
    {
        // Extras are optional; without them driver_id stays empty and the save button keeps its
        // layout visibility.
        Bundle bdata = act.getIntent().getExtras();
        if (bdata != null)
        {
            driver_id = bdata.getString("driverId");
            is_local = bdata.getBoolean("status", false);
            if (is_local)
                btn_next.setVisibility(View.VISIBLE);
            else
                btn_next.setVisibility(View.GONE);
        }
        // Taken before getHttp so the chooser is ready before any picture tap.
        dialog = DriverCarCardTabActivity.dialog;
        getHttp();
    }

    private void getHttp()
    {
        // The progress dialog opened here is hidden by ConnectServer.onFinish.
        popDialog.show(getActivity(), 1);
        DriverCarCardGetRequest request = new DriverCarCardGetRequest(driver_id);
        ClientAPI.requestAPIServer(act, request.getMap(), new ConnectServer(CALLBACK_GET_PICID));

    }

    /**
     * 请求修改请求
     */
    private void modDriverHttp()
    {
        // 验证
        DriveCardPics pics = checkDriverdPic();
        // A null result means no button qualified for submission, so no request is sent.
        if (pics != null)
        {
            // The request carries the current user's vehicle id, the driver id and only the
            // picture ids that checkDriverdPic selected.
            DriverCardPicsModRequest request = new DriverCardPicsModRequest(
                    String.valueOf(myuser.getUserInfo().getVhcId()), driver_id, pics);
            ClientAPI.requestAPIServer(act, request.getMap(), new ConnectServer(CALLBACK_MOD_DRIVER));

        } else
        {
            showToastLong("您还没有修改");
        }

    }

    /**
     * 获取修改过或者上传成功的pic
     */
    private DriveCardPics checkDriverdPic()
    {
        // Licence and ID card sides are included only when their status is -1 or -2 and their
        // upload state is 1. The driver photo needs state 1 and is_mod. The button iv_card3 is not
        // read here.
        DriveCardPics pics = new DriveCardPics();
        boolean yes = false;
        if ((iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2) && iv_card1.getIntState() == 1)
        {
            pics.setDriverLicenceId(iv_card1.getPicId());
            yes = true;
        }
        if (iv_card4.getIntState() == 1 && is_mod)
        {
            pics.setDriverHeaderId(iv_card4.getPicId());
            yes = true;
        }
        if ((iv_idcard_ft.getStatus() == -1 || iv_idcard_ft.getStatus() == -2) && iv_idcard_ft.getIntState() == 1)
        {
            pics.setDriverIdcardId(iv_idcard_ft.getPicId());
            yes = true;
        }
        if ((iv_idcard_re.getStatus() == -1 || iv_idcard_re.getStatus() == -2) && iv_idcard_re.getIntState() == 1)
        {
            pics.setDriverIdcardReId(iv_idcard_re.getPicId());
            yes = true;
        }

        // Returning null instead of an empty object lets modDriverHttp tell the user nothing
        // changed.
        if (!yes)
            pics = null;
        return pics;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.iv_tip_delete:
                view_tip.setVisibility(View.GONE);
                break;
            // 驾驶证
            case R.id.iv_card1:
                // Licence tap: status -1/-2 opens the chooser with the four-argument call when not
                // local and with true when local. Status 0 opens it with false, and any other
                // status opens nothing.
                if (!is_local && (iv_card1.getStatus() == -1 || iv_card1.getStatus() == -2))
                {

                    ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi, R.string.car_jiashi);
                } else if (iv_card1.getStatus() == 0)
                {
                    ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi, R.string.car_jiashi, false);

                } else if (is_local && (iv_card1.getStatus() == -2 || iv_card1.getStatus() == -1))
                {
                    ActivitysUtil.setPicture(dialog, iv_card1, R.drawable.jiashi, R.string.car_jiashi, true);

                }
                break;
            // 身份证正面
            case R.id.iv_idcard_ft:
                // ID front follows the same status and is_local rules as the licence.
                if (!is_local && (iv_idcard_ft.getStatus() == -1 || iv_idcard_ft.getStatus() == -2))
                {

                    ActivitysUtil.setPicture(dialog, iv_idcard_ft, R.drawable.shenfen, R.string.car_driver_idcard_ft);
                } else if (iv_idcard_ft.getStatus() == 0)
                {
                    ActivitysUtil.setPicture(dialog, iv_idcard_ft, R.drawable.shenfen, R.string.car_driver_idcard_ft,
                            false);

                } else if (is_local && (iv_idcard_ft.getStatus() == -2 || iv_idcard_ft.getStatus() == -1))
                {
                    ActivitysUtil.setPicture(dialog, iv_idcard_ft, R.drawable.shenfen, R.string.car_driver_idcard_ft,
                            true);

                }
                break;
            // 身份证反面
            case R.id.iv_idcard_re:
                // ID back follows the same status and is_local rules as the licence.
                if (!is_local && (iv_idcard_re.getStatus() == -1 || iv_idcard_re.getStatus() == -2))
                {

                    ActivitysUtil.setPicture(dialog, iv_idcard_re, R.drawable.shenfenbeimian,
                            R.string.car_driver_idcard_re);
                } else if (iv_idcard_re.getStatus() == 0)
                {
                    ActivitysUtil.setPicture(dialog, iv_idcard_re, R.drawable.shenfenbeimian,
                            R.string.car_driver_idcard_re, false);

                } else if (is_local && (iv_idcard_re.getStatus() == -2 || iv_idcard_re.getStatus() == -1))
                {
                    ActivitysUtil.setPicture(dialog, iv_idcard_re, R.drawable.shenfenbeimian,
                            R.string.car_driver_idcard_re, true);

                }
                break;
            // 司机头像
            case R.id.iv_card4:
                // The driver photo ignores status: not local opens the chooser with false, local
                // uses the four-argument call.
                if (!is_local)
                {
                    // 设置图片
                    ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.geren, R.string.car_man_tx, false);
                } else
                {
                    ActivitysUtil.setPicture(dialog, iv_card4, R.drawable.geren, R.string.car_man_tx);
                }
                break;
            // 修改、保存
            case R.id.btn_mod:
                check();
                break;
            case R.id.layout_error:
                // Tapping the error view retries the initial fetch.
                getHttp();
                break;
            default:
                break;
        }
    }

    /**
     * 验证司机信息
     */
    private void check()
    {

        // 判断图片是否已上传
        checkPicId(false);

        // If nothing is waiting for upload, the change request goes out directly. Otherwise a
        // second pass starts the uploads, and the request is sent later from finishUp.
        if (currentSize == 0)
        {
            modDriverHttp();
        } else
        {
            checkPicId(true);
        }

    }

    /**
     * 验证图片是否已上传，未上传的话 请马上上传
     */

    private void checkPicId(boolean isUP)
    {
        // The counting pass (false) resets the counter and failure list. The upload pass (true)
        // relies on that count, so the two passes must test the same conditions in the same state.
        if (!isUP)
        {
            missFiles.clear();
            currentSize = 0;
        } else
        {
            popDialog.show(getActivity(), 1, getString(R.string.waiting_up));
        }

        // A button qualifies when it holds a local value but has no server id, meaning an empty id
        // or "0". Example: value set and picId "0" counts 1 and is uploaded on the second pass.
        if (!StringUtils.isEmpty(iv_card1.getValue())
                && (StringUtils.isEmpty(iv_card1.getPicId()) || "0".equals(iv_card1.getPicId())))
        {
            if (isUP)
                FileUploadManager.upload2(act, iv_card1, iv_card1.getValue(), new MyFileUpload());
            else
                currentSize++;

        }
        if (!StringUtils.isEmpty(iv_card3.getValue())
                && (StringUtils.isEmpty(iv_card3.getPicId()) || "0".equals(iv_card3.getPicId())))
        {
            if (isUP)
                FileUploadManager.upload2(act, iv_card3, iv_card3.getValue(), new MyFileUpload());
            else
                currentSize++;

        }
        if (!StringUtils.isEmpty(iv_card4.getValue())
                && (StringUtils.isEmpty(iv_card4.getPicId()) || "0".equals(iv_card4.getPicId())))
        {
            // The driver photo uses upload3 instead of upload2 and sets is_mod so checkDriverdPic
            // will include it.
            if (isUP)
            {
                is_mod = true;
                FileUploadManager.upload3(act, iv_card4, iv_card4.getValue(), new MyFileUpload());
            } else
            {
                currentSize++;
            }
        }
        if (!StringUtils.isEmpty(iv_idcard_ft.getValue())
                && (StringUtils.isEmpty(iv_idcard_ft.getPicId()) || "0".equals(iv_idcard_ft.getPicId())))
        {
            if (isUP)
            {
                FileUploadManager.upload2(act, iv_idcard_ft, iv_idcard_ft.getValue(), new MyFileUpload());
            } else
            {
                currentSize++;
            }
        }
        if (!StringUtils.isEmpty(iv_idcard_re.getValue())
                && (StringUtils.isEmpty(iv_idcard_re.getPicId()) || "0".equals(iv_idcard_re.getPicId())))
        {
            if (isUP)
            {
                FileUploadManager.upload2(act, iv_idcard_re, iv_idcard_re.getValue(), new MyFileUpload());
            } else
            {
                currentSize++;
            }
        }
    }

    private void doSucess(int type, BaseResponse reobj)
    {
        switch (type)
        {
            case CALLBACK_GET_PICID:
                // Shows the content view, fills the buttons from the returned list and re-enables
                // saving.
                setNetView(true);
                ArrayList<PictureItem> listCards = (ArrayList<PictureItem>) reobj.getObjList(PictureItem.class);
                setPics(listCards);
                btn_next.setEnabled(true);
                break;
            case CALLBACK_MOD_DRIVER:
                // is_mod is cleared after the buttons are updated, so the photo is not resent
                // until it changes again.
                setSucessPics();
                is_mod = false;
                showToastLong("修改成功");
                break;

        }
    }

    private void setSucessPics()
    {

        // Only buttons uploaded in this save (state 1) get their captions and status reset.
        if (iv_card1.getIntState() == 1)
        {
            initImgStatus(iv_card1);
        }

        if (iv_card3.getIntState() == 1)
        {
            // iv_card3 and the driver photo reset status to 0 and strip the "(不合格)" marker instead
            // of switching to the in-review text.
            iv_card3.setStatus(0);
            iv_card3.setText(iv_card3.getText().replace("(不合格)", ""));
            iv_card3.setTishi(iv_card3.getText().replace("(不合格)", ""));
        }
        if (iv_card4.getIntState() == 1)
        {
            iv_card4.setStatus(0);
            iv_card4.setText(iv_card4.getText().replace("(不合格)", ""));
            iv_card4.setTishi(iv_card4.getText().replace("(不合格)", ""));
        }

        if (iv_idcard_ft.getIntState() == 1)
        {
            initImgStatus(iv_idcard_ft);
        }
        if (iv_idcard_re.getIntState() == 1)
        {
            initImgStatus(iv_idcard_re);
        }
    }

    /**
     * Sets status 0 and turns the not-passed suffix into the in-review suffix. Example: caption
     * plus not-passed becomes caption plus in-review. A caption without either suffix gets
     * in-review appended, so the suffix appears once.
     */
    private void initImgStatus(PictureButton view)
    {
        view.setStatus(0);
        view.setText(view.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));
        if (!view.getText().contains(getString(R.string.check_ing)))
        {
            view.setText(view.getText() + getString(R.string.check_ing));
        }
        view.setTishi(view.getText().replace(getString(R.string.check_not_pass), getString(R.string.check_ing)));

    }

    private void doFail(int type, BaseResponse reobj)
    {
        switch (type)
        {
            case CALLBACK_GET_PICID:
                // A failed fetch switches to the error view and disables saving until a retry
                // succeeds.
                setNetView(false);
                showToastLong(getString(R.string.net_timeout_error));
                btn_next.setEnabled(false);
                break;
            case CALLBACK_MOD_DRIVER:

                showToastLong(getString(R.string.net_timeout_error));
                break;

        }
    }

    /**
     * 网络访问回调类。
     * 
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback
    {

        /**
         * Callback type fixed at construction, CALLBACK_GET_PICID or CALLBACK_MOD_DRIVER.
         */
        int type = 0;

        ConnectServer(int type)
        {
            this.type = type;
        }

        @Override
        public void onStart()
        {
            // The save button stays disabled while a request is in flight.
            btn_next.setEnabled(false);
        }

        @Override
        public void onFinish()
        {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response)
        {
            // It is re-enabled first; doFail for a fetch disables it again.
            btn_next.setEnabled(true);
            BaseResponse reobj = new BaseResponse(response);
            // Success requires both the flag and code 200; anything else goes to doFail with the
            // same type.
            if (reobj.getFlag() && reobj.getCode() == 200)
            {
                doSucess(type, reobj);
            } else
            {
                doFail(type, reobj);
            }
        }

        @Override
        public void onFailure(int code, String message)
        {
            btn_next.setEnabled(true);
            // A network failure is wrapped in an empty response carrying the message, so doFail
            // has one signature for both failure paths.
            BaseResponse temp = new BaseResponse("");
            temp.setDescription(message);
            doFail(type, temp);

        }
    }

    private void setPics(ArrayList<PictureItem> listCards)
    {
        if (listCards != null)
        {
            for (PictureItem pic : listCards)
            {
                // Items are matched by code. Items with an empty guid, unknown codes, or arriving
                // after the fragment has detached are skipped, and a null list leaves every button
                // untouched.
                if (pic.getCode().equals("DRIVER_LICENCE") && !TextUtils.isEmpty(pic.getGuid())
                        && getActivity() != null)
                {
                    // 驾驶证id
                    setPic(iv_card1, pic, getString(R.string.register_identity_btn_license));
                } else if (pic.getCode().equals("DRIVER_HEADER") && !TextUtils.isEmpty(pic.getGuid())
                        && getActivity() != null)
                {
                    // 司机头像id
                    setPic(iv_card4, pic, getString(R.string.register_driver_tx));
                } else if (pic.getCode().equals("DRIVER_IDCARD") && !StringUtils.isEmpty(pic.getGuid())
                        && getActivity() != null)
                {
                    // 身份证前面
                    setPic(iv_idcard_ft, pic, getString(R.string.register_driver_idcard_ft));
                } else if (pic.getCode().equals("DRIVER_IDCARD_RE") && !StringUtils.isEmpty(pic.getGuid())
                        && getActivity() != null)
                {
                    // 身份证后面
                    setPic(iv_idcard_re, pic, getString(R.string.register_driver_idcard_re));
                }
            }
        }

    }

    public void getEmpty(PictureButton iv_card)
    {
        if (iv_card.getStatus() == 1)
        {

        } else
        {

        }
    }

    public void setPic(PictureButton iv_card, PictureItem pic, String text)
    {
        // Stores the server file id so checkPicId sees the picture as already uploaded.
        iv_card.setPicId(String.valueOf(pic.getFileId()));
        iv_card.setStatus(pic.getStatus());
        iv_card.setTishi(text);
        // Accepted files show the plain caption. Except for the driver photo, status 1 also marks
        // the button passed, and other statuses append the in-review suffix.
        if (pic.getFileStatus())
        {
            iv_card.setText(text);
            if (!iv_card.equals(iv_card4))
            {
                if (pic.getStatus() == 1)
                {
                    iv_card.setText(text);
                    iv_card.setPass();
                } else
                {
                    iv_card.setText(text + getString(R.string.check_ing));
                }
            }
        } else
        {
            // A rejected file gets the not-passed suffix, and is_mod is set so a replacement photo
            // can be submitted.
            iv_card.setText(text + getString(R.string.check_not_pass));
            is_mod = true;
        }
        // The image is always loaded by its guid, whatever the file status.
        iv_card.setPicture("http://files.example/remoting/file/get?guid=" + pic.getGuid());
    }

    private class MyFileUpload implements FileUploadManager.FileUploadCallBack
    {

        @Override
        public void onSuccess(Object key, SysFile file)
        {
            // Each callback decrements the count exactly once, whether the upload succeeded or
            // failed, so the last one triggers finishUp.
            currentSize--;
            PictureButton pbtn = (PictureButton) key;
            if (pbtn != null)
            {
                // The new file id replaces the empty or "0" id, and state 1 marks the button for
                // checkDriverdPic and setSucessPics.
                pbtn.setSucessPicture();
                pbtn.setPicId(file.getId());
                pbtn.setIntState(1);
            }
            if (currentSize == 0)
            {
                finishUp();
            }
        }

        @Override
        public void onFailure(Object key, String error)
        {
            currentSize--;
            if (key != null)
            {
                // Failed buttons are collected for the message in finishUp and get state 2, which
                // keeps them out of the change request.
                missFiles.add((PictureButton) key);
                PictureButton pbtn = (PictureButton) key;
                if (pbtn != null)
                {
                    pbtn.setIntState(2);
                }
            }
            if (currentSize == 0)
            {
                finishUp();
            }
        }
    }

    private void finishUp()
    {
        // Closes the upload progress dialog that checkPicId opened.
        popDialog.hide();

        // The change request is sent only when every upload succeeded.
        if (missFiles == null || missFiles.size() == 0)
        {
            modDriverHttp();
        } else
        {
            String temp = "";
            if (missFiles != null)
            {
                for (PictureButton obj : missFiles)
                {
                    obj.setMissPicture();
                    // Captions are joined with "、", and the trailing separator is dropped after
                    // the loop. Example: "A", "B" gives "A、B、", which becomes "A、B".
                    temp = temp + obj.getText() + "、";
                }
            }
            if (temp.length() > 1)
            {
                temp = temp.substring(0, temp.length() - 1);
            }
            showToastLong(temp + getString(R.string.register_upaccount_up_again));
        }

    }

    // 切换内容视图与网络错误视图
    private void setNetView(boolean yes)
    {
        // No views are touched when the fragment has no activity.
        if (getActivity() == null)
        {
            return;
        }
        if (yes)
        {
            // The views are looked up on the activity rather than on the fragment view, so
            // nothing is done if the fragment is detached.
            getActivity().findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else
        {
            getActivity().findViewById(R.id.layout_msg).setVisibility(View.GONE);
            getActivity().findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }

    }

}
