/*
 * Shows an order's electronic receipt pictures in a grid, where the user adds new pictures,
 * replaces rejected ones and sends the receipt. Loading asks the server for the order's picture
 * records, and doSucess rebuilds dataList from them, setting operationNo to their count. The send
 * button runs a chain of steps. First modPicSeverBand swaps replaced rejected pictures through
 * ModOrderElecBack, then addPicSever and checkAddPic upload new files through FileUploadManager,
 * and finally goSend posts the collected ids through SendOrderElecBack. Each step fires several
 * async calls, and the shared currentSize counter plus the isSuceed flag decide when the last
 * callback moves the chain on.
 */
package com.brimerio.ghy.vhc.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.PicObject;
import com.brimerio.ghy.vhc.entity.PictureButtonItem;
import com.brimerio.ghy.vhc.entity.SysFile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 当前类注释:电子回单
 */
public class OrderTranConfirmElectronBackActivity extends BaseActivity
{
    /**
     * Request kinds, passed to ConnectServer as its type and routed through doSucess and doFail.
     */
    private final int CALLBACK_GET_PICID = 0 ;  // 获取订单图片ID
    private final int CALLBACK_SEND = 1 ;  //发送电子回单
    private final int FILEBACK_DEL = 2 ; // 删除电子回单图片
    private final int FILEBACK_MOD = 3 ; // 修改电子回单图片
    /**
     * Stays "" when the intent has no extras, and goSend then refuses to send.
     */
    private String order_id = "" ;
    private GridView gridview ;
    private GalleryDialog dialog ;
    /**
     * Reads dataList directly, so any change to dataList needs notifyDataSetChanged to appear in
     * the grid.
     */
    private  GalleryAdapter adapter = new GalleryAdapter() ;
    /**
     * Indexes below operationNo hold pictures loaded from the server. Later indexes hold pictures
     * added locally, and checkAddPic and goSend skip the final entry.
     */
    private ArrayList<PictureButtonItem> dataList = new ArrayList<>() ; // 界面数据列表
    private Button btn_send ;
    /**
     * Number of server-loaded entries at the head of dataList; a successful server delete lowers
     * it by one.
     */
    private int operationNo = 0 ;
    /**
     * Set by every grid click before a delete request is sent, so the FILEBACK_DEL success handler
     * removes that same row.
     */
    private int sposition = 0 ; // 选择操作
    /**
     * Taken from the last record in the load response; at 30 or above the order is treated as
     * locked and the send button is disabled.
     */
    private  int order_status = 0 ;
    /**
     * Becomes true once every replacement request has succeeded, so later send presses skip the
     * replacement step.
     */
    private boolean bandModPic = false ;
    /**
     * Pending-work counter shared by checkAddPic, the upload callbacks and the FILEBACK_MOD
     * handlers; the callback that brings it to zero finishes the step.
     */
    private int currentSize = 0 ;
    private EditText edt_receiptNo ;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_elec_back_confirm);
    }

    @Override
    public void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title) ;
        tv_title.setText("电子回单查看");
        gridview = (GridView)findViewById(R.id.gdv_pic) ;
        btn_send = (Button)findViewById(R.id.btn_send) ;
        edt_receiptNo = (EditText) findViewById(R.id.edt_receiptNo) ;
        btn_send.setOnClickListener(this);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        findViewById(R.id.layout_error).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle extras= getIntent().getExtras();
        if (extras != null)
        {
            this.order_id = extras.getString("orderid");
        }
        iniGallery();
    }

    private void iniGallery()
    {
        // addMore has an empty body here, so this call changes nothing.
        addMore(false);
        dialog=new GalleryDialog(this);
        gridview.setAdapter(adapter);
        //获取图片
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", this.order_id);
        // The reply arrives in doSucess or doFail with type CALLBACK_GET_PICID, and onStart shows
        // the plain waiting dialog.
        ClientAPI.GetOrderElecBackPicId(this,params,new ConnectServer(CALLBACK_GET_PICID));
    }

    @Override
    public void onClick(View v)
    {
        // Ignores rapid repeated taps, so a double tap can't start two send chains.
        if (ClickUtils.isFastClick())
        {
            return ;
        }
        int id = v.getId();
        switch (id)
        {
            case R.id.iv_title_bar_cancel:
            {
                iActManage.finishActivity(this);
            }
            break ;
            case R.id.btn_send:
                // Sending starts with the replacement step; new uploads and the final send follow
                // from its completion.
                modPicSeverBand();
            break ;
            case R.id.layout_error :
            {
                // The error layout is only visible after a failed load, so tapping it repeats the
                // initial load.
                HashMap<String, Object> params = new HashMap<>();
                params.put("orderId", this.order_id);
                ClientAPI.GetOrderElecBackPicId(this,params,new ConnectServer(CALLBACK_GET_PICID));
            }
            break ;
        }
    }


    @Override
    protected void onActivityResult (int requestCode , int resultCode ,Intent data)
    {

    }
    private void addMore(boolean rewrite)
    {

    }
    /**
     * With isSever false, counts the local entries that still need uploading into currentSize and
     * returns false at the first entry with no picture. With isSever true, it starts one upload
     * per such entry and returns true. The counting call must run first, because the uploading
     * call never resets currentSize.
     */
    private boolean checkAddPic(boolean isSever) {

        if (!isSever) {
            currentSize = 0 ;
        } else {
            // Resets the result flag and the list of failed names before new uploads report back.
            isSuceed = true;
            up_tishi = "";
            popDialog.show(OrderTranConfirmElectronBackActivity.this, 1, getString(R.string.waiting_up));
        }
        if (dataList != null) {
            int i = 0;
            for (PictureButtonItem pictureButtonItem : dataList) {
                // Skips the server entries but still advances i, so i always equals the entry's
                // index in dataList.
                if (i < operationNo && operationNo != 0) {
                    i++;
                    continue;
                }
                // The last entry is never checked. Example: size 5 with operationNo 2 checks only
                // indexes 2 and 3.
                if (i == dataList.size() - 1) {
                    break;
                }
                if (isSever) {
                    // An entry needs uploading when it has neither an id nor a uuid, or when it
                    // was rejected.
                    if ((TextUtils.isEmpty(pictureButtonItem.getStr_id()) && TextUtils.isEmpty(pictureButtonItem.getStr_uuid())) || pictureButtonItem.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) {
                        btn_send.setEnabled(false);
                        // Passes i as the tag, and MyFileUpload casts it back to find the entry to
                        // update.
                        FileUploadManager.upload3(this, i, pictureButtonItem.getStr_value(), new MyFileUpload()); // 上传文件
                    }
                } else {
                    if (TextUtils.isEmpty(pictureButtonItem.getStr_value())) {
                        // Stops the whole check at the first local entry with no picture chosen,
                        // and names that entry in the toast.
                        showToastLong(getString(R.string.research_goods_select) + pictureButtonItem.getStr_tv_text());
                        return false;
                    }
                    if ((TextUtils.isEmpty(pictureButtonItem.getStr_id()) && TextUtils.isEmpty(pictureButtonItem.getStr_uuid())) || pictureButtonItem.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) {
                        currentSize++;
                    }
                }
                i++;
            }
        }
        return true;
    }

    /**
     * Returns true only for an entry that has a picture, is neither passed nor waiting, is not
     * already STATE_SUCEED, and is not an untouched rejected entry that still has its server id.
     */
    private boolean checkModPic(PictureButtonItem pictureButtonItem)
    {
        if(!TextUtils.isEmpty(pictureButtonItem.getStr_value()))
        {
            // 上传到服务器成功、审核通过、成功修改、
            if((pictureButtonItem.getStatus() != PictureButtonItem.PSTATE_PASS)&& (pictureButtonItem.getStatus() != PictureButtonItem.PSTATE_WAIT) && (pictureButtonItem.getIntState() != PictureButtonItem.STATE_SUCEED) &&
                    !(pictureButtonItem.getStatus() == PictureButtonItem.PSTATE_NOT_PASS&&pictureButtonItem.getIntState() == PictureButtonItem.STATE_NONE &&!TextUtils.isEmpty(pictureButtonItem.getStr_id())) )
            {
                return true ;
            }
        }
        return false ;
    }
    /**
     * Set when at least one replacement succeeds, so finishModBandSever knows to refresh the grid.
     */
    boolean isModOnceSuceed = false ;
    private void modPicSeverBand()
    {
        if(bandModPic)
        {
            // Going straight to uploads avoids sending ModOrderElecBack again for entries that
            // stay rejected with STATE_SUCEED after a successful replacement.
            addPicSever();
            return  ;
        }
        // Counts every replacement before sending any, so an early reply can't bring currentSize
        // to zero while requests are still being issued.
        currentSize = 0 ;
        isSuceed = true ;
        if (dataList != null) {
            int i = 0;
            for (PictureButtonItem pictureButtonItem : dataList) {
                // Only server entries can be replaced.
                if (i >= operationNo) {
                    break;
                }
                if ((pictureButtonItem.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) && pictureButtonItem.getIntState() == PictureButtonItem.STATE_SUCEED) {
                    currentSize++;
                }
                i++;
            }
        }
        if(currentSize == 0)
        {
            // With nothing to replace, goes straight to uploading and sending.
            addPicSever();
            return ;
        }
        else {
            isModOnceSuceed = false ;
        }
        if (dataList != null) {
            int i = 0 ;
            for (PictureButtonItem pictureButtonItem : dataList) {
                if (i >= operationNo) {
                    break;
                }
                if ((pictureButtonItem.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) && pictureButtonItem.getIntState() == PictureButtonItem.STATE_SUCEED) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("orderId", this.order_id);
                    // Pairs the last id the server accepted with the newly uploaded id, and tags
                    // the request with index i so the reply updates that entry.
                    params.put("oldReceiptPicId", pictureButtonItem.getLast_id());  // 最后一次发送成功的id
                    params.put("newReceiptPicId", pictureButtonItem.getStr_id());  // 新上传的修改成功的ID
                    ClientAPI.ModOrderElecBack(this,params,new ConnectServer(FILEBACK_MOD,i));
                }
                i++;
            }
        }
    }
    /**
     * Validates the local entries, then sends directly when no upload is pending; otherwise sends
     * after the last upload callback through finishFile.
     */
    private void addPicSever()
    {
        if(!checkAddPic(false))
        {
            // When checkAddPic has already shown its own toast for the missing picture, this
            // second toast follows it.
            showToastLong(getString(R.string.wrong_not_select_pic));
            return  ;
        }
        if(currentSize == 0)  // 所有上传都已经成功  直接发送
        {
            goSend() ;
        }
        else {
            // currentSize still holds the count from the checking call, and each upload callback
            // lowers it.
            checkAddPic(true) ;  // 上传
        }
    }
    /**
     * Joins the str_id of each local entry before the final entry into receiptPicIds and sends it
     * with the typed receipt number; the reply goes to doSucess or doFail as CALLBACK_SEND.
     */
    private void goSend()
    {
        if(TextUtils.isEmpty(order_id))
        {
            showToastLong(getString(R.string.order_not_find));
            return  ;
        }
        String value = "" ;
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", this.order_id);
        if (dataList != null) {
            int i = 0;
            for (PictureButtonItem pictureButtonItem : dataList) {
                if (i < operationNo) {
                    i++;
                    continue;
                }
                // Stops at the first entry equal to the final entry of dataList, so that entry's
                // id is never sent.
                if (dataList.get(dataList.size() - 1).equals(pictureButtonItem)) {
                    break;
                }
                if (!TextUtils.isEmpty(pictureButtonItem.getStr_id())) {
                    value += pictureButtonItem.getStr_id() + ",";
                }
                i++;
            }
        }

        // Each id adds a trailing comma, so any id makes the length at least 2. Example: ids a1
        // and b2 build "a1,b2," and are sent as "a1,b2".
        if(value.length() > 1)
        {
            params.put("receiptPicIds", value.substring(0, value.length()-1));
            params.put("receiptNo", edt_receiptNo.getText().toString());
            ClientAPI.SendOrderElecBack(this,params,new ConnectServer(CALLBACK_SEND));
        }
        else {
            // With no new ids but completed replacements, there is nothing left to send, so the
            // screen finishes as a success.
            if(bandModPic)
            {
                suceedJump() ;
            }
            else {
                showToastLong(getString(R.string.order_elec_back_wrong_not_add));
            }

        }
    }
    /************************文件上传****************************/
    private boolean isSuceed = true;
    /**
     * Holds the names of failed upload entries, each followed by "、"; the last separator is cut
     * before the toast.
     */
    private String up_tishi = "";
    /**
     * Runs once the last upload callback has brought currentSize to zero. On success it continues
     * either with the replacement step or with the send. On failure it lists the failed names and
     * re-enables sending so the user can retry.
     */
    private void finishFile(int onceType)   // 开始或则 连接服务器发送货单
    {
        popDialog.hide();
        if (isSuceed) {
            if(onceType == FILEBACK_MOD)
            {
                modPicSeverBand() ;
            }
            else {
                goSend();
            }
        } else {
            if (up_tishi.length() > 0)
                up_tishi = up_tishi.substring(0, up_tishi.length() - 1);  // 去除顿号
            showToastLong(up_tishi + getString(R.string.register_upaccount_up_again)); // 部分货单项目上传失败
            // Redraws the grid so failed entries show the miss look set by onFailure.
            adapter.notifyDataSetChanged();
            btn_send.setEnabled(true);
        }
    }
    /**
     * Upload callback for a single file. Example: three uploads start with currentSize 3, and the
     * third reply, in whatever order it comes, reaches 0 and calls finishFile.
     */
    private class MyFileUpload implements FileUploadManager.FileUploadCallBack {

        /**
         * checkAddPic uses the no-argument constructor, so onceType stays 0 and finishFile takes
         * the goSend branch.
         */
        int onceType = 0;

        MyFileUpload() {

        }

        MyFileUpload(int type) {
            onceType = type;
        }

        @Override
        public void onSuccess(Object o, SysFile sysFile) {
            currentSize-- ;
            if (o != null) {
                int number = (Integer) o;  // 上传文件成功  会传值过来
                // Storing the server file id here is what lets goSend include this entry and keeps
                // checkAddPic from uploading it again.
                dataList.get(number).setStr_id(sysFile.getId());  //图片上传成功 存好文件id
                dataList.get(number).setIntState(PictureButtonItem.STATE_SUCEED);
            }
            if(currentSize == 0)
            {
                finishFile(onceType);
            }

        }

        @Override
        public void onFailure(Object o, String s) {
            // A single failure marks the whole batch failed, but the remaining replies are still
            // counted down.
            isSuceed = false ;
            currentSize-- ;
            if (o != null) {
                int number = (Integer) o;
                dataList.get(number).setIntState(PictureButtonItem.STATE_FAIL);
                up_tishi += dataList.get(number).getStr_tv_text() + "、";
            }
            if(currentSize == 0)
            {
                finishFile(onceType);
            }
        }

    }
    /**
     * Runs after the last replacement reply. On full success it sets bandModPic and moves on to
     * uploads; otherwise it clears bandModPic so the next send retries the replacements.
     */
    private void finishModBandSever()
    {
        popDialog.hide();
        if(isModOnceSuceed)
        {
            adapter.notifyDataSetChanged();
        }
        if(isSuceed)
        {
            bandModPic = true ;
            addPicSever();
        }
        else {
            bandModPic = false ;
            // Only upload failures add names to up_tishi, so after a failed replacement the toast
            // may show just the retry text or names from an earlier upload.
            if (up_tishi.length() > 0)
                up_tishi = up_tishi.substring(0, up_tishi.length() - 1);  // 去除顿号
            showToastLong(up_tishi + getString(R.string.register_upaccount_up_again)); // 部分货单项目上传失败
        }
    }
    /**
     * Builds grid cells directly from dataList, with delete, pick and view actions chosen by
     * position, review status and order_status.
     */
    private class GalleryAdapter extends BaseAdapter
    {

        @Override
        public int getCount() { return dataList.size(); }

        @Override
        public Object getItem(int position) { return  dataList.get(position);  }

        @Override
        public long getItemId(int position) { return 0;}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Inflates a new cell on every call and ignores convertView, so every holder and
            // listener is bound fresh.
            final ViewHolder viewHolder = new ViewHolder();
            View item = View.inflate(OrderTranConfirmElectronBackActivity.this, R.layout.item_elec_back, null);
            viewHolder.imageView = (PictureButton) item.findViewById(R.id.pbut_elec_back);
            item.setTag(viewHolder);
            final PictureButtonItem items = dataList.get(position);
            if (!TextUtils.isEmpty(items.getStr_tv_text()))
            {
                viewHolder.imageView.setText(items.getStr_tv_text());
                viewHolder.imageView.setTishi(items.getStr_tv_text());
            }
            viewHolder.imageView.setPicture(items.getStr_value());
            // Since && binds tighter than ||, a local entry other than the "more" entry can always
            // be deleted, while a rejected entry can be deleted only while order_status is below
            // 30.
            if (((position >= operationNo) && (!getString(R.string.order_elec_back_more)
                    .equals(items.getStr_tv_text())))||(items.getStatus() == PictureButtonItem.PSTATE_NOT_PASS)&&order_status < 30)
            {
                viewHolder.imageView.setOndelect(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    { // 删除点击事件
                        if (ClickUtils.isFastClick())
                        {
                            return ;
                        }
                        sposition = position;
                        // A rejected entry already exists on the server and goes through
                        // delPicSever; any other deletable entry is removed locally by position.
                        if(items.getStatus() == PictureButtonItem.PSTATE_NOT_PASS)
                        {
                            delPicSever(items);
                        }
                        else
                        {
                            delItem(position);
                        }
                    }
                });
            }
            else
            {
                viewHolder.imageView.setDelBtnHide();
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 点击事件
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The entry labelled with the "more" text is the add-picture slot.
                    if (getString(R.string.order_elec_back_more).equals(items.getStr_tv_text())) {   // 点击更多时
                        // 订单已锁定时不能添加照片
                        if(order_status >= 30) {
                            showToastLong(getString(R.string.order_elec_back_lock));
                            return ;
                        }
                        sposition = position ;
                        ActivitysUtil.setPicture(dialog, viewHolder.imageView, R.drawable.elec_back,R.string.order_elec_back_beizhu); // 选择照片
                    }
                    else
                    {
                        sposition = position;  // 点击的是当前具体项
                        if (TextUtils.isEmpty(items.getStr_value())) {
                            // 当前位置没有照片时选择照片
                            ActivitysUtil.setPicture(dialog, viewHolder.imageView, R.drawable.elec_back,R.string.order_elec_back_beizhu); // 直接选择照片
                        }
                        else
                        {
                            // Locked orders and pictures already passed or waiting for review open
                            // with the extra false argument, while rejected or new pictures open
                            // the normal picker.
                            if((order_status >= 30)||(items.getStatus() == PictureButtonItem.PSTATE_PASS)||(items.getStatus() == PictureButtonItem.PSTATE_WAIT)) // 订单已锁定,或已审核、待审核
                            {
                                ActivitysUtil.setPicture(dialog, viewHolder.imageView, R.drawable.elec_back, R.string.order_elec_back_beizhu,false); // 属性不可变动， 只可以显示大图片
                            }
                            else
                            {
                                ActivitysUtil.setPicture(dialog, viewHolder.imageView, R.drawable.elec_back,R.string.order_elec_back_beizhu); // 直接选择照片
                            }
                        }
                    }
                }
            });
            // STATE_NONE, which loaded entries get, shares the success look with STATE_SUCEED, and
            // any other value, such as STATE_FAIL, gets the miss look.
            switch (items.getIntState())
            {// 初始化,无状态,上传到服务成功，上传到服务失败
                case PictureButtonItem.STATE_NEW :
                    setIniPicture(viewHolder,items);
                    break ;
                case PictureButtonItem.STATE_NONE:
                case PictureButtonItem.STATE_SUCEED:
                    setSucessPicture(viewHolder,items);
                    break ;
                default :
                    setMissPicture(viewHolder,items);
                    break ;

            }
            return item;
        }

        public void setIniPicture(ViewHolder viewHolder, PictureButtonItem items)  // 新初始化的界面状态
        {
            viewHolder.imageView.setText(items.getStr_tv_text());
            viewHolder.imageView.setTishi(items.getStr_tv_text());
        }

        public void setSucessPicture(ViewHolder viewHolder, PictureButtonItem items)// 修改货单成功界面
        {
            viewHolder.imageView.setSucessPicture();
        }

        public void setMissPicture(ViewHolder viewHolder, PictureButtonItem items) // 修改货单失败界面
        {
            viewHolder.imageView.setMissPicture();
        }
        private class ViewHolder {
            private PictureButton imageView;
        }
    }

    private void delItem(int index)
    {

    }
    private void delPicSever(PictureButtonItem pictureButtonItem)
    {

    }
    /**
     * HTTP callback that keeps the request kind and, for replacements, the dataList index. Every
     * request shows a dialog and disables sending from onStart until onFinish.
     */
    private class ConnectServer implements  ClientAPIAbstract.MyHttpRequestCallback {
        int type = 0; //  获取图片ID
        /**
         * Stays -1 for requests that are not tied to a single entry.
         */
        int index = -1 ; // 没有值
        ConnectServer(int t) {
            type = t;
        }
        ConnectServer(int t, int i) {
            type = t;
            index = i;
        }
        @Override
        public void onStart() {
            // Loading shows the plain dialog, while the other requests show the upload waiting
            // text.
            if (type == CALLBACK_GET_PICID) {
                popDialog.show(OrderTranConfirmElectronBackActivity.this, 1);
            } else {
                popDialog.show(OrderTranConfirmElectronBackActivity.this, 1, getString(R.string.waiting_up));
            }
            btn_send.setEnabled(false);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
            btn_send.setEnabled(true);
        }

        @Override
        public void onSuccess(String content) {
            BaseResponse httpResult = new BaseResponse(content);
            // Success needs both the response flag and code 200; anything else goes through the
            // same failure handling as a network error.
            if (httpResult.getFlag() && httpResult.getCode() == 200) {
                doSucess(type, index, httpResult);
            } else {
                doFail(type, index, httpResult);
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // Wraps the transport error message in an empty response so doFail handles it like a
            // server-side failure.
            BaseResponse httpResult = new BaseResponse("");
            httpResult.setDescription(strMsg);
            doFail(type, index, httpResult);
        }
    }

    /**
     * Turns a review status into the suffix shown after a picture label, or "" for any other
     * status.
     */
    private String getStateString(int state) {
        String str = "";
        if (state == PictureButtonItem.PSTATE_NOT_PASS) {
            str = "(不通过)";
        } else if (state == PictureButtonItem.PSTATE_WAIT) {
            str = "(待审核)";
        } else if (state == PictureButtonItem.PSTATE_PASS) {
            str = "(已审核)";
        }
        return str;
    }
    /**
     * Handles successful replies by request kind. Loading rebuilds the list and the lock state;
     * sending closes the screen. Deleting removes the row at sposition, and replacing counts down
     * toward finishModBandSever.
     */
    private void doSucess(int type, int index ,BaseResponse httpResult)
    {
        switch (type)
        {
            case  CALLBACK_GET_PICID:
                {   // 获取电子回执单 图片ID返回值处理
                    setNetView(true);
                    ArrayList<PicObject> list = (ArrayList<PicObject>) httpResult.getObjList(PicObject.class);
                    // A missing list leaves the current entries as they are; onFinish still hides
                    // the dialog.
                    if (list == null) {
                        return;
                    }
                    if (dataList != null) {
                        dataList.clear();
                    }
                    if((list != null)&&(list.size() > 0)&&!TextUtils.isEmpty(list.get(0).getNo()))
                    {
                        // The receipt number comes from the first record only.
                        edt_receiptNo.setText(list.get(0).getNo());
                    }
                    int number = 0 ;
                    for (PicObject picObject : list) {
                        number++ ;
                        // Overwritten on each record, so the last record's order status is the one
                        // kept.
                        order_status = picObject.getOrderStatus() ;
                        // number rises before use, so labels start at 1. Example: the second
                        // record with a rejected status gets the photo label followed by 2 and the
                        // rejected suffix.
                        PictureButtonItem pb = new PictureButtonItem(picObject.getStatus(),picObject.getGuid(),  ClientAPI.URL_IMG_DOWN+picObject.getFilePath(), getResources().getString(R.string.order_elec_back_photo)+number+ getStateString(picObject.getStatus()));
                        pb.setIntState(PictureButtonItem.STATE_NONE);
                        // last_id keeps the accepted server id for later replacements, while
                        // str_id may be overwritten by a new upload.
                        pb.setLast_id(picObject.getId());  //兼容保存现在的id
                        pb.setStr_id(picObject.getId());  //兼容保存现在的id
                        dataList.add(pb);
                    }
                    addMore(false);
                    adapter.notifyDataSetChanged();
                    popDialog.hide();
                    if (list != null) {
                        // Marks all loaded records as server entries, which changes deletion,
                        // upload and send handling for those indexes.
                        operationNo = list.size();
                    }
                    if(order_status >= 30)
                    {
                        findViewById(R.id.btn_send).setEnabled(false);
                    }
                }
                break ;
            case CALLBACK_SEND:  // 发送回执单返回值处理
                {
                   suceedJump() ;
                }
                break ;
            case FILEBACK_DEL: // 删除回执单返回值处理
                {   // 删除成功
                    showToastShort(getString(R.string.order_elec_back_del_suceed));
                    // The removed row was a server entry, so the server-entry count shrinks before
                    // the row is deleted.
                    operationNo-- ;
                    delItem(sposition);
                }
                break ;
            case FILEBACK_MOD : // 修改回执单返回值处理
                {
                        // Lowers the counter before the bounds check, so an index of -1 still
                        // counts toward completion.
                        currentSize-- ;
                        if(index >= 0 && index < dataList.size())
                        {
                            isModOnceSuceed = true ;
                            dataList.get(index).setIntState(PictureButtonItem.STATE_SUCEED); // 修改成功了
                            // Rebuilds the label from index+1, which drops the review-status
                            // suffix.
                            dataList.get(index).setStr_tv_text(getResources().getString(R.string.order_elec_back_photo)+(index+1));
                        }
                        if(currentSize == 0)
                        {
                            finishModBandSever();
                        }
                }
                break ;
        }
    }
    private void suceedJump()
    {
        showToastLong(getString(R.string.order_elec_back_send_suceed));
        iActManage.finishActivity(this);
    }
    /**
     * Handles failed replies by request kind. A failed load shows the retry layout. Send and
     * delete show the server message for code 1001 and a generic message otherwise. A failed
     * replacement marks that entry failed and still counts down.
     */
    private void doFail(int type, int index ,BaseResponse httpResult)
    {
        switch (type)
        {
            case  CALLBACK_GET_PICID:
            {
                setNetView(false);
                showToastLong(getString(R.string.net_timeout_error));
            }
            break  ;
            case CALLBACK_SEND:
            {
                if(httpResult.getCode() == 1001)
                {
                    showToastShort(httpResult.getDescription());
                }
                else {
                    showToastLong(getString(R.string.net_timeout_error));
                }
            }
            break ;
            case FILEBACK_DEL:
            {
                if(httpResult.getCode() == 1001)
                {
                    showToastShort(httpResult.getDescription());
                }
                else {
                    showToastShort(getString(R.string.order_elec_back_del_again));
                }

            }
            break ;
            case FILEBACK_MOD :  // 修改失败
                {
                    // Clears the shared flag so finishModBandSever takes its failure branch once
                    // the counter reaches zero.
                    isSuceed = false ;
                    currentSize-- ;
                    if (index >= 0 && index < dataList.size()) {
                        dataList.get(index).setIntState(PictureButtonItem.STATE_FAIL); // 修改失败了
                    }
                    if(currentSize == 0)
                    {
                        finishModBandSever();
                    }
                }
            break ;
        }
    }
    /**
     * Shows the content layout after a successful load and the tappable error layout after a
     * failed one.
     */
    private void setNetView(boolean isSuceed)
    {
        if(isSuceed)
        {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }
}
