/*
 * Drives an order sign-off screen that loads the order's goods list and its uploaded receipt
 * photos, lets the user fill or replace photo slots, uploads the new or rejected photos, and then
 * submits the sign-off with the goods amounts, a remark and the new photo guids. Pressing commit
 * runs uploadPic, which picks the slots to send and asks the server for one guid per slot. Each
 * guid then starts a file upload, and commitSign runs once the countdown in uploadCount reaches
 * zero, or directly when nothing needs uploading. dataList is shared by the gallery adapter, the
 * photo picker results and the upload callbacks. Its indices are the keys used in uploadList, in
 * the guid request and as upload tags.
 */
package com.brimerio.ghy.vhc.subida;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.FeedGoodsListRequest;
import com.brimerio.ghy.vhc.common.http.request.SignFeedRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.common.widget.dialog.ProgressBarDialog;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.FeedGoods;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.OrderSignInfo;
import com.brimerio.ghy.vhc.entity.PicObject;
import com.brimerio.ghy.vhc.entity.PictureButtonItem;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.adapter.ItemOrderSignAdapter;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;
import com.brimerio.ghy.vhc.utils.NetWorkSpeedUtils;
import com.brimerio.ghy.vhc.view.ScrollerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  说明：签收
 */
public class SOrderDetailAct extends BaseActivity {
    /**
     * Request types for ConnectCallBack, which handles the goods list and the final sign-off;
     * CALLBACK_* values are only read by ConnectServer, so GET_GOODS and CALLBACK_DEL_FILE can
     * both be 1 without clashing.
     */
    public static final int COMMIT_SIGN = 2;
    public static final int GET_GOODS = 1;
    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    private EditText note;
    private Button btn_commit;
    private MyUser myUser;
    private ScrollerListView list;
    private ItemOrderSignAdapter adaptersign;
    private GridView sign_pic;
    private GalleryAdapter adapter = new GalleryAdapter();
    private final int CALLBACK_DEL_FILE = 1;//删除图片
    public final int CALLBACK_GET_PIC = 0;// 获取已上传的电子回单
    public final int CALLBACK_GET_GUID = 2;// 获取guid
    public final int CALL_BACK_UPLOAD_NEW = 3;// 上传图片
    private String order_id;// 订单id
    private List<OrderSignInfo> listData = new ArrayList<OrderSignInfo>();
    /**
     * Gallery slots; once the photo list has loaded, the last entry is always the "more"
     * placeholder (status -2), and uploadPic, checkData, delItem and getView all skip or
     * special-case that last index.
     */
    private ArrayList<PictureButtonItem> dataList = new ArrayList<PictureButtonItem>();
    /**
     * Keyed by dataList index; cleared and rebuilt on every commit, and read again by failCallBack
     * to mark the same slots failed.
     */
    private HashMap<Integer, PictureButtonItem> uploadList;// 待上传的图片
    /**
     * Index of the slot the user last tapped; onActivityResult, setItemData and the delete-success
     * callback all act on this slot, so it must be set before the picker or the delete request
     * starts.
     */
    int sposition = 0;// 当前图片的索引
    /**
     * Taken from the last object in the photo list response; 30 or above locks the slots against
     * adding or changing photos.
     */
    private int order_status = 0;
    /**
     * Number of photos in the current upload round; fixed for the round while uploadCount counts
     * down from it.
     */
    int totalSize = 0;// 待上传图片总数
    private GalleryDialog dialog;// 拍照dialog
    /**
     * Comma-joined guids from the latest guid response; still null if no upload round has run, and
     * sent as-is by commitSign.
     */
    private String guids;// 新图片的guids ,逗号分隔
    /**
     * Maps a guid to the local file path of a photo whose upload failed, so the next photo list
     * load can show the local file instead of the server copy.
     */
    private SharedPreferences sp;// 上传失败图片路径的保存
    /**
     * Collects the labels of failed slots, each followed by "、", for the summary toast in
     * finishFileUpload.
     */
    private String up_tishi = "";// 上传失败的提示文字
    private String oms_id;// oms_id
    private Gson gson = new Gson();
    /**
     * isSuccess and uploadCount are reset at the start of each upload round; each upload callback
     * decrements uploadCount, and a failure clears isSuccess.
     */
    private boolean isSuccess = true;
    private int uploadCount = 0;
    /**
     * Raw index-to-guid map from the latest guid response; MyFileUpload.onFailure reads it when a
     * slot has no guid of its own yet, so the failed path can be saved under the new guid.
     */
    private Map<String, String> newGuids = new HashMap<>();// 最近一次获取的guid

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.act_sorder_detail);
    }

    @Override
    public void initUI() {
        progressBarDialog = new ProgressBarDialog(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        sign_pic = (GridView) findViewById(R.id.sign_pic);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        list = (ScrollerListView) findViewById(R.id.list);
        note = (EditText) findViewById(R.id.note);
        tv_title_bar_title.setText("订单签收");
        tv_title_bar_cancel.setOnClickListener(this);
        dialog = new GalleryDialog(this);
        uploadList = new HashMap<>();
        // The speed helper reports through mHnadler with message 100, which writes the speed into
        // the upload progress dialog.
        new NetWorkSpeedUtils(this, mHnadler).startShowNetSpeed();// 开始显示网速
    }

    @Override
    public void initData() {
        // Activity-scoped preferences, so the failed-upload paths saved here are only seen by this
        // screen.
        sp = getPreferences(Context.MODE_PRIVATE);// 初始化本地文件保存对象
        if (getIntent() != null) {
            order_id = getIntent().getStringExtra("orderId");
            oms_id = getIntent().getStringExtra("oms_id");
        }
        myUser = MyUserManager.getInstance(this).getUser();
        // initData relies on the views found in initUI; the goods adapter and the gallery adapter
        // wrap the shared lists, so later changes only need notifyDataSetChanged.
        adaptersign = new ItemOrderSignAdapter(this, listData, 0);
        adapter = new GalleryAdapter();
        list.setAdapter(adaptersign);
        // Two independent requests: the goods list (ConnectCallBack) and the uploaded photo ids
        // (ConnectServer); their responses fill listData and dataList separately.
        loadData();
        initGallery();
    }

    /**
     * 初始化相册
     *
     */
    private void initGallery() {
        dialog = new GalleryDialog(SOrderDetailAct.this);
        sign_pic.setAdapter(adapter);
        // 获取已上传图片的id
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", order_id);
        // The response arrives in successCallBack as CALLBACK_GET_PIC, which rebuilds dataList and
        // appends the placeholder; this request sends order_id, while the delete request sends
        // oms_id as orderId.
        ClientAPI.GetOrderElecBackPicId(this, map, new ConnectServer(
                CALLBACK_GET_PIC));
    }

    private void loadData() {
        getGoodsList();
    }

    /**
     * 提交签收
     *
     */
    private void commitSign() {
        // One FeedGoods per goods row, carrying the goods id and the amount the user selected;
        // Gson turns the list into a JSON array string for the request.
        List<FeedGoods> list_feed = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            FeedGoods goodsSign = new FeedGoods();
            goodsSign.setGoods_id(listData.get(i).getGoods_id());
            goodsSign.setAmt(listData.get(i).getSelect_num());
            list_feed.add(goodsSign);
        }
        String goodslist = gson.toJson(list_feed, List.class);
        SignFeedRequest signFeedRequest = new SignFeedRequest(oms_id,
                myUser.getUserInfo().getUserId());
        signFeedRequest.addRemark(note.getText().toString());
        signFeedRequest.addGoods(goodslist);
        signFeedRequest.addGuids(guids);
        // Runs either straight from uploadPic when nothing needs uploading, or from
        // finishFileUpload after every upload has reported, even when some uploads failed.
        ClientAPI.requestServerByType(this, signFeedRequest.getMap(),
                new ConnectCallBack(COMMIT_SIGN), "apim");
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped, so one tap cannot start two upload rounds or two sign-off
        // requests.
        if (ClickUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.btn_commit:
                // 先保存图片
                uploadPic(dataList);
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);

                break;
            default:
                break;
        }
    }

    /**
     * 增加数据
     *
     */
    private void addMore(boolean ismore) {
        // With ismore, the slot that was the placeholder now holds a photo, so it gets a numbered
        // label equal to its 1-based position (with 3 slots it becomes photo label + "3") before a
        // new placeholder is appended.
        if (ismore) {
            dataList.get(dataList.size() - 1).setStr_tv_text(
                    getResources()
                            .getString(R.string.order_elec_back_photo) + dataList.size());
            dataList.add(new PictureButtonItem(-2,
                    "", "", getString(R.string.order_elec_back_more)));
        } else {
            dataList.add(new PictureButtonItem(-2,
                    "", "", getString(R.string.order_elec_back_more)));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filePath;
        switch (requestCode) {
            // 拍照处理
            case 201:
                // Request 201 is the camera result; the file path comes from the dialog, because
                // the path was fixed before the camera started.
                filePath = dialog.getCurrentPhotoPath();
                if (resultCode == RESULT_OK) {
                    PickPhotoUtil.galleryAddPic(this, filePath);
                    dialog.setImageView(filePath);
                    setItemData(false, filePath);
                    // Filling the placeholder slot (the last index) makes it a real photo slot, so
                    // a fresh placeholder is added after it.
                    if (sposition == dataList.size() - 1) {
                        addMore(true);
                    }
                } else {
                    // A cancelled capture leaves an empty temp file at the planned path, so it is
                    // removed.
                    PickPhotoUtil.deleteTempFile(filePath);
                }
                break;
            case 202:
                // Request 202 is the picker result: 2023 empties the current slot, while 2021 with
                // data supplies the chosen local path under the "pickphoto_local_tag" extra.
                if (resultCode == 2023) {
                    setItemData(true, "");
                    dialog.setImageView("");
                } else if (resultCode == 2021 && data != null) {
                    filePath = data.getStringExtra("pickphoto_local_tag");
                    setItemData(false, filePath);
                    dialog.setImageView(filePath);
                    if (sposition == dataList.size() - 1) {
                        addMore(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品列表
     *
     */
    private void getGoodsList() {
        FeedGoodsListRequest feedGoodsListRequest = new FeedGoodsListRequest(
                oms_id, myUser.getUserInfo().getUserId());
        ClientAPI.requestServerByType(this, feedGoodsListRequest.getMap(),
                new ConnectCallBack(GET_GOODS), "apim");
    }

    /**
     * 删除图片
     *
     */
    private void delPicSever(PictureButtonItem item) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", oms_id);
        map.put("receiptPicId", item.getLast_id());
        ClientAPI.DelOrderElecBack(this, map, new ConnectServer(
                CALLBACK_DEL_FILE));
    }

    /**
     * Reached only when ConnectCallBack got a flagged response with code 200.
     */
    private void success(int type, BaseResponse respones) {
        switch (type) {
            case GET_GOODS:
                // The goods list replaces listData in place, keeping the same list object that the
                // goods adapter holds.
                List<OrderSignInfo> fromJsonList = GsonUtils.fromJsonList(respones.getData(), OrderSignInfo.class);
                listData.clear();
                for (int i = 0; i < fromJsonList.size(); i++) {
                    listData.add(fromJsonList.get(i));
                }
                adaptersign.notifyDataSetChanged();
                break;
            case COMMIT_SIGN:
                showToastShort("签收成功");
                break;
            default:
                break;
        }
    }

    /**
     * Handles ConnectServer responses whose flag is set; key is only passed on for the guid
     * request and is not read here.
     */
    private void successCallBack(int type, BaseResponse respones, int key) {
        switch (type) {
            case CALLBACK_GET_PIC:// 加载电子回单图片
                ArrayList<PicObject> listObj = (ArrayList<PicObject>) respones
                        .getObjList(PicObject.class);
                // A null list means the order has no photos yet, so only the placeholder is added.
                if (listObj == null) {
                    // 都无图片
                    addMore(false);
                    break;
                }
                if (dataList != null) {
                    dataList.clear();
                }
                int i = 0;
                for (PicObject object : listObj) {
                    i++;
                    // Overwritten for every object, so the last object's status decides the lock
                    // check below.
                    order_status = object.getOrderStatus();
                    // f_status "-1" or "1" and any value other than "2" are both shown as failed
                    // slots: no server id (last_id and str_id empty), state STATE_FAIL, status 2;
                    // only "2" gives an uploaded slot.
                    if (object.getF_status() != null
                            && (object.getF_status().equals("-1") || object
                            .getF_status().equals("1"))) {
                        // 上传失败
                        String url = "";
                        // getData returns "" for an unknown guid; a path saved after a failed
                        // upload is shown in preference to the server copy.
                        if (TextUtils.isEmpty(getData(sp, object.getGuid()))) {
                            // 未上传成功但有图片,即图片加载失败,Guid是上传失败的
                            url = ClientAPI.URL_IMG_DOWN
                                    + object.getFilePath();

                        } else {
                            url = getData(sp, object.getGuid());
                        }
                        PictureButtonItem picBut = new PictureButtonItem(
                                2, object.getGuid(),
                                url, getResources()
                                .getString(R.string.order_elec_back_photo)
                                + i + getStateString(2));
                        picBut.setIntState(PictureButtonItem.STATE_FAIL);
                        picBut.setLast_id("");
                        picBut.setStr_id("");
                        dataList.add(picBut);
                    } else if (object.getF_status() != null
                            && object.getF_status().equals("2")) {
                        // 已上传
                        PictureButtonItem picBut = new PictureButtonItem(
                                object.getStatus(), object.getGuid(),
                                ClientAPI.URL_IMG_DOWN
                                        + object.getFilePath(),
                                getResources().getString(
                                        R.string.order_elec_back_photo)
                                        + i
                                        + getStateString(object.getStatus()));
                        // An uploaded slot keeps the server status and id; last_id is what
                        // delPicSever sends to delete it, and STATE_NONE draws it as a normal
                        // picture.
                        picBut.setIntState(PictureButtonItem.STATE_NONE);
                        picBut.setLast_id(object.getId());
                        picBut.setStr_id(object.getId());
                        dataList.add(picBut);
                    } else {
                        String url = "";
                        if (TextUtils.isEmpty(getData(sp, object.getGuid()))) {
                            // 未上传成功但有图片,即图片加载失败
                            url = ClientAPI.URL_IMG_DOWN
                                    + object.getFilePath();

                        } else {
                            url = getData(sp, object.getGuid());
                        }
                        PictureButtonItem picBut = new PictureButtonItem(
                                2, object.getGuid(),
                                url, getResources()
                                .getString(R.string.order_elec_back_photo)
                                + i + getStateString(2));
                        picBut.setIntState(PictureButtonItem.STATE_FAIL);
                        picBut.setLast_id("");
                        picBut.setStr_id("");
                        dataList.add(picBut);
                    }
                }
                // The placeholder is appended after all loaded slots, so it is always the last
                // index.
                addMore(false);
                adapter.notifyDataSetChanged();
                // At status 30 or above the send button is disabled and the user is told the
                // receipt is locked.
                if (order_status >= 30) {
                    findViewById(R.id.btn_send).setEnabled(false);
                    showToastLong("交易已完成,回单不能再修改");
                }
                break;
            case CALLBACK_DEL_FILE:// 删除图片
                showToastShort(getString(R.string.order_elec_back_del_suceed));
                // sposition was set by the delete tap that started this request; delItem removes
                // that slot locally now that the server copy is gone.
                delItem(sposition);
                break;
            case CALLBACK_GET_GUID:// 上传新图片
                String result = respones.getData();
                try {
                    // The response is a JSON object whose keys are the dataList indices sent in
                    // the request and whose values are the issued guids, e.g. {"0":"g1","2":"g2"}
                    // starts uploads for slots 0 and 2.
                    Map<String, String> fromJson = gson.fromJson(result,
                            Map.class);
                    guids = prasGuids(fromJson);
                    newGuids = fromJson;
                    Set<Map.Entry<String, String>> es = fromJson.entrySet();
                    for (Map.Entry<String, String> en : es) {
                        // A key that is not a number makes parseInt throw, and the catch shows the
                        // address-parse error toast; uploads already started keep running.
                        uploadNewPic(en.getValue(), Integer.parseInt(en.getKey()));
                    }

                } catch (Exception e) {
                    showToastShort("解析图片地址出错");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 将Map类型的guid 转换为用逗号分隔的String
     *
     */
    private String prasGuids(Map<String, String> fromJson) {
        // Joins the map values in iteration order and drops the final comma, e.g.
        // {"0":"a","2":"b"} gives "a,b".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : fromJson.entrySet()) {
            sb.append(entry.getValue());
            sb.append(",");
        }
        return sb.substring(0, sb.length() - 1).toString();

    }

    /**
     * 回单上传
     *
     */
    @SuppressWarnings("unchecked")
    private void uploadPic(ArrayList<PictureButtonItem> list) {
        // Builds the upload batch for this round; the order is clear, exit early, validate,
        // collect slots, then request guids.
        uploadList.clear();

        // A list of one entry or fewer holds no real photo slot (at most the placeholder), so
        // sign-off goes straight out.
        if (list.size() <= 1) {
            commitSign();
            return;
        }
        // checkData shows its own toast when a slot has no picture and stops the commit.
        if (!checkData(list)) {
            return;// 数据校验
        }
        // 找出那些地址是本地不要再次上传
        uploadCount = 0;
        isSuccess = true;
        up_tishi = "";
        int index = 0;
        for (PictureButtonItem but : list) {
            // The last entry is the placeholder and is never uploaded; index is not advanced here,
            // but nothing follows it.
            if (index == list.size() - 1) {
                continue;
            }
            // First case: a local picture with no guid yet (a new photo) in state NONE or FAIL.
            // Second case: a slot with a guid whose server status is not-passed or upload-failed,
            // and whose value is no longer the server download URL, meaning the user picked a
            // replacement file.
            if (!TextUtils.isEmpty(but.getStr_value())
                    && TextUtils.isEmpty(but.getStr_uuid())
                    && (but.getIntState() == PictureButtonItem.STATE_NONE || but
                    .getIntState() == PictureButtonItem.STATE_FAIL)) {
                // 图片已保存，但未上传
                ++uploadCount;
                uploadList.put(index, but);
            } else if ((!TextUtils.isEmpty(but.getStr_value())
                    && !TextUtils.isEmpty(but.getStr_uuid())
                    && (but.getStatus() == PictureButtonItem.PSTATE_NOT_PASS || but
                    .getStatus() == PictureButtonItem.PSTATE_UPLOAD_FAIL))// 只要存在，且状态为上传失败或审核不通过，就可以重新上传
                    && !but.getStr_value().equals(
                    ClientAPI.URL_IMG_DOWN
                            + but.getStr_uuid())) {
                // 之前保存上传失败了的上传图片
                ++uploadCount;
                uploadList.put(index, but);
            }
            ++index;
        }
        // Example: slots [new photo, approved server photo, new photo, placeholder] give
        // uploadList {0, 2}, uploadCount 2 and totalSize 2.
        totalSize = uploadCount;
        if (uploadCount == 0) {
            // 无需上传，直接提交签收
            commitSign();
            return;
        }
        // 上传时显示进度条
        progressBarDialog.show();
        progressBarDialog.setProgress(0);
        progressBarDialog.setCurrentNum("0", totalSize + "");
        // Each queued slot index maps to its existing guid, or to "" when it needs a new one, so a
        // re-upload can reuse its guid.
        HashMap<Integer, String> tempList = new HashMap<>();
        Set<Map.Entry<Integer, PictureButtonItem>> dateset = uploadList.entrySet();
        @SuppressWarnings("rawtypes")
        Iterator iterator = dateset.iterator();
        while (iterator.hasNext()) {
            @SuppressWarnings("rawtypes")
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!TextUtils.isEmpty(((PictureButtonItem) entry.getValue()).getStr_uuid())) {
                //上传失败的保存已经存在的GUID
                tempList.put((Integer) entry.getKey(), ((PictureButtonItem) entry.getValue()).getStr_uuid());
            } else {
                tempList.put((Integer) entry.getKey(), "");
            }
        }
        // Gson writes the Integer keys as JSON strings, e.g. {"0":"","2":"abc"}, which is why the
        // response keys are later parsed back with Integer.parseInt.
        String jsontospecial = gson.toJson(tempList);
        // 获取guid
        getGuid(jsontospecial);

    }

    /**
     * 获取guid
     *
     */
    private void getGuid(String jsontospecial) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", myUser.getUserInfo().getUserId());
        map.put("order_id", order_id);
        map.put("map", jsontospecial);
        // ConnectServer with key 0 does not show popDialog for this type; the progress dialog
        // shown in uploadPic is the only indicator.
        ClientAPI.getOrderElecBackGuid(this, map, new ConnectServer(
                CALLBACK_GET_GUID, 0));

    }

    /**
     * 检查照片是否连续
     *
     */
    private boolean checkData(ArrayList<PictureButtonItem> list) {
        // Slots are numbered from 1 and the placeholder (last) is skipped; each slot without a
        // picture is listed, e.g. "回单1,回单3", before the not-selected message.
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (PictureButtonItem but : list) {
            ++index;
            if (index == list.size()) {
                continue;
            }
            if (TextUtils.isEmpty(but.getStr_value())) {
                sb.append("回单" + index + ",");
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            showToastLong(sb.toString().substring(0, sb.length() - 1) + ":"
                    + getString(R.string.wrong_not_select_pic));
            return false;
        }
        return true;
    }

    /**
     * 上传文件
     *
     */
    private void uploadNewPic(String file_id, int key) {
        // key is the dataList index; the file at that slot's local path is sent with its guid, and
        // the same key identifies the slot in the MyFileUpload callbacks.
        Map<String, Object> map = new HashMap<>();
        map.put("guid", file_id);// 文件guid
        map.put("file_type", "1");
        map.put("tdo", "");
        FileUploadManager.upload4(this, key, dataList.get(key).getStr_value(),
                map, new MyFileUpload(key, CALL_BACK_UPLOAD_NEW));
    }

    /**
     * 删除图片
     *
     */
    private void delItem(int i) {
        // Out-of-range indices are ignored; this can happen when the list changed between the tap
        // and a server reply.
        if (dataList == null || i >= dataList.size()) {
            return;
        }
        // A slot that already has a guid may only be removed when its status is not-passed; other
        // server photos stay and a warning toast is shown.
        if (dataList.get(i).getStr_uuid().length() > 0
                && dataList.get(i).getStatus() != PictureButtonItem.PSTATE_NOT_PASS) {
            showToastLong(getString(R.string.order_elec_back_wrong_not_del));
            return;
        }
        // After removal the remaining slots are renumbered from 1, skipping the last entry so the
        // placeholder keeps its "more" label.
        dataList.remove(i);
        ArrayList<PictureButtonItem> tempList = new ArrayList<PictureButtonItem>();
        int index = 0;
        for (PictureButtonItem bt : dataList) {
            ++index;
            if (index != dataList.size()) {
                bt.setStr_tv_text(getResources().getString(
                        R.string.order_elec_back_photo)
                        + getStateString(bt.getStatus()) + index);
            }
            tempList.add(bt);
        }
        dataList.clear();
        dataList.addAll(tempList);
        adapter.notifyDataSetChanged();

    }

    /**
     * Callback for the photo list, delete and guid requests; type selects the branch in
     * successCallBack or failCallBack.
     */
    private class ConnectServer implements
            ClientAPIAbstract.MyHttpRequestCallback {
        int type;// 请求类型标签
        int key = -1; // 图片的 key

        public ConnectServer(int type, int key) {
            this.type = type;
            this.key = key;
        }

        public ConnectServer(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            // Only the photo list and delete requests show the loading popup; the guid request
            // relies on the progress dialog.
            if (type == CALLBACK_GET_PIC || type == CALLBACK_DEL_FILE) {
                popDialog.show(SOrderDetailAct.this, 1);
            }
        }

        @Override
        public void onSuccess(String content) {
            BaseResponse baseResp = new BaseResponse(content);

            // A response without the success flag goes through the same failure handling as a
            // network error.
            if (baseResp.getFlag()) {
                successCallBack(type, baseResp, key);
            } else {
                failCallBack(type, baseResp, key);
            }
        }

        @Override
        public void onFailure(int httpStatue, String content) {
            // Network failures get an empty response whose description carries the error content,
            // so failCallBack can show it.
            BaseResponse res = new BaseResponse("");
            res.setDescription(content);
            failCallBack(type, res, key);
        }

        @Override
        public void onFinish() {
            if (type == CALLBACK_GET_PIC || type == CALLBACK_DEL_FILE) {
                popDialog.hide();
            }
        }

    }

    /**
     * Handles flag-false responses and network failures from ConnectServer.
     */
    private void failCallBack(int type, BaseResponse respones, int key) {

        switch (type) {
            case CALLBACK_GET_PIC:

                showToastLong(getString(R.string.net_timeout_error));
                break;
            case CALLBACK_DEL_FILE:
                // Code 1001 carries a message meant for the user; other failures get a generic
                // try-again message.
                if (respones.getCode() == 1001) {
                    showToastShort(respones.getDescription());
                } else {
                    showToastShort(getString(R.string.order_elec_back_del_again));
                }
                break;
            case CALLBACK_GET_GUID:
                // No upload of this batch can start, so every queued slot is marked failed and
                // the dialog closes.
                uploadCount = 0;
                // 获取guid 失败,图片无法再上传
                if (!TextUtils.isEmpty(respones.getDescription())) {
                    // 显示错误信息
                    showToastShort(respones.getDescription());
                }
                for (Integer index : uploadList.keySet()) {
                    dataList.get(index).setIntState(PictureButtonItem.STATE_FAIL);
                }
                if (progressBarDialog.isShowing()) {
                    setProgressText(totalSize, uploadCount);
                    setProgressBar(-1, totalSize, uploadCount);
                }
                if (uploadCount == 0) {
                    progressBarDialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Tracks one file upload; key is the dataList slot and type is CALL_BACK_UPLOAD_NEW, but the
     * callbacks read the slot from the tag they receive.
     */
    private class MyFileUpload implements FileUploadManager.FileUploadProgressCB {
        int type;
        int key;

        public MyFileUpload(int key, int type) {
            this.key = key;
            this.type = type;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
            // 只有一张图片时按单个文件的进度显示
            if (totalSize == 1) {
                // Only a single-file round shows per-file progress; it stops at 99 so that 100 is
                // only shown by finishFileUpload.
                if (progress >= 99) {
                    setProgressBar(99, 0, 0);
                } else {
                    setProgressBar(progress, 0, 0);
                }
            }
        }

        @Override
        public void onSuccess(Object tag, SysFile sysFile) {
            if (tag == null) {
                return;
            }
            // The tag is read as the slot index; a negative value is ignored and does not count
            // down uploadCount.
            int key = (int) tag;
            if (key < 0)
                return;
            // 新上传图片
            --uploadCount;
            // The slot takes the server file id and is shown as uploaded and awaiting review.
            dataList.get(key).setStr_id(sysFile.getId());
            dataList.get(key).setIntState(PictureButtonItem.STATE_SUCEED);
            dataList.get(key).setStatus(PictureButtonItem.PSTATE_WAIT);
            // The label uses the 1-based slot number, e.g. key 2 gives "回单3(待审核)".
            dataList.get(key).setStr_tv_text(
                    "回单" + (key + 1)
                            + "(待审核)");
            if (progressBarDialog.isShowing()) {
                setProgressText(totalSize, uploadCount);
                setProgressBar(-1, totalSize, uploadCount);
            }
            // The last upload to report, whether it succeeded or failed, ends the round.
            if (uploadCount == 0) {
                finishFileUpload();
            }
        }

        @Override
        public void onFailure(Object tag, String errorMsg) {
            if (tag == null) {
                return;
            }
            int key = (int) tag;
            // 新上传图片
            --uploadCount;
            // One failure makes the whole round report a partial failure, but the sign-off is
            // still submitted.
            isSuccess = false;
            dataList.get(key).setIntState(PictureButtonItem.STATE_FAIL);
            up_tishi += dataList.get(key).getStr_tv_text() + "、";

            showToastShort("回单" + (key + 1) + "上传失败");
            // The local path is saved under the slot's existing guid, or under the guid issued in
            // this round, so the next photo list load shows the local file for that guid.
            String guid = dataList.get(key).getStr_uuid();
            if (TextUtils.isEmpty(guid)) {
                guid = newGuids.get(String.valueOf(key));
            }
            SOrderDetailAct.this.saveData(sp, guid, dataList.get(key).getStr_value());
            if (progressBarDialog.isShowing()) {
                setProgressText(totalSize, uploadCount);
                setProgressBar(-1, totalSize, uploadCount);
            }
            if (uploadCount == 0) {
                finishFileUpload();
            }
        }

    }

    /**
     * A negative progress means "compute from counts": with total 4 and 1 still pending, (4 - 1) /
     * 4 * 100 gives 75.
     */
    private void setProgressBar(int progress, int total, int current) {
        int res = progress;
        if (progress < 0) {
            float a = (float) (total - current);
            res = (int) ((a / total) * 100);
        }
        Message msg = Message.obtain();
        msg.what = 101;
        msg.arg1 = res;
        mHnadler.sendMessage(msg);
    }

    /**
     * arg1 is the round total and arg2 the number still pending; the handler shows their
     * difference as the done count, e.g. (4, 1) shows 3 of 4.
     */
    private void setProgressText(int progress, int total) {
        Message msg = Message.obtain();
        msg.what = 102;
        msg.arg1 = progress;
        msg.arg2 = total;
        mHnadler.sendMessage(msg);
    }

    /**
     * 保存数据到文件中
     *
     */
    private void saveData(SharedPreferences spf, String key, String data) {
        // commit writes synchronously, so the saved path is already stored when this returns.
        SharedPreferences.Editor edit = spf.edit();
        edit.putString(key, data);
        edit.commit();
    }

    /**
     * 获取保存的数据
     *
     */
    private String getData(SharedPreferences spf, String key) {
        // Returns "" for an unknown key, which callers test with TextUtils.isEmpty.
        String str = spf.getString(key, "");
        return str;
    }

    /**
     * Runs once per round, when uploadCount reaches zero; it closes the dialogs, reports failed
     * slots by label, and then submits the sign-off.
     */
    private void finishFileUpload() {

        if (progressBarDialog.isShowing()) {
            setProgressBar(100, 0, 0);
            progressBarDialog.dismiss();
        }
        popDialog.hide();
        if (!isSuccess) {
            if (up_tishi.length() > 0) {
                // Drops the trailing "、" so the toast lists labels like "回单1、回单3".
                up_tishi = up_tishi.substring(0, up_tishi.length() - 1);
            }
            showToastLong(up_tishi
                    + getString(R.string.register_upaccount_up_again));
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
        // 提交签收
        commitSign();
    }

    /**
     * 上传进度 dialog 及其消息处理
     *
     */
    private ProgressBarDialog progressBarDialog;
    /**
     * Runs on the main thread, so the upload callbacks and the speed helper update the progress
     * dialog only through messages: 100 is the net speed, 101 the percentage, 102 the done/total
     * counts.
     */
    private Handler mHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    progressBarDialog.showNetSpeed("当前网速： " + msg.obj.toString());
                    break;
                case 101:
                    progressBarDialog.setProgress(msg.arg1);
                    break;
                case 102:
                    // Shows done/total, where done is the total minus the pending count.
                    progressBarDialog.setCurrentNum((msg.arg1 - msg.arg2) + "",
                            msg.arg1 + "");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取类型对应 的String
     *
     */
    private String getStateString(int statue) {
        // Turns a server review status into a label suffix; any other status gives "".
        String str = "";
        if (statue == PictureButtonItem.PSTATE_NOT_PASS) {
            str = "(不通过)";
        } else if (statue == PictureButtonItem.PSTATE_WAIT) {
            str = "(待审核)";
        } else if (statue == PictureButtonItem.PSTATE_PASS) {
            str = "(已审核)";
        } else if (statue == PictureButtonItem.PSTATE_UPLOAD_FAIL) {
            str = "(等待上传)";
        }
        return str;
    }

    /**
     * Writes the picker result into the slot at sposition: a delete resets it to the empty new
     * state, while a new path marks it as a local picture that uploadPic will pick up.
     */
    private void setItemData(boolean isdel, String filePath) {
        if (sposition >= dataList.size()) {
            return;
        }
        if (isdel) {
            dataList.get(sposition)
                    .setIntState(PictureButtonItem.STATE_NEW);
            dataList.get(sposition).setStr_value("");
            dataList.get(sposition).setStr_id("");
        } else {
            dataList.get(sposition).setIntState(
                    PictureButtonItem.STATE_NONE);
            dataList.get(sposition).setStr_value(filePath);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 适配器
     *
     */
    public class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row is
            // rebuilt from dataList.
            final PictureButtonItem item = dataList.get(position);
            ViewHolder holder = null;
            holder = new ViewHolder();
            convertView = View.inflate(SOrderDetailAct.this,
                    R.layout.item_elec_back, null);
            holder.imageView = (PictureButton) convertView
                    .findViewById(R.id.pbut_elec_back);
            if (!TextUtils.isEmpty(item.getStr_tv_text())) {
                holder.imageView.setText(item.getStr_tv_text());
                holder.imageView.setTishi(item.getStr_tv_text());
            }
            holder.imageView.setPicture(item.getStr_value());// 设置背景
            if (position == dataList.size() - 1
                    || item.getStatus() == PictureButtonItem.PSTATE_UPLOAD_FAIL
                    || item.getStatus() == PictureButtonItem.PSTATE_PASS
                    || (item.getStatus() == PictureButtonItem.PSTATE_WAIT && order_status < 30)) {
                // 最后一项、等待上传、已审核，以及30状态以下待审核的图片不显示删除按钮
                holder.imageView.setDelBtnHide();
            } else {
                holder.imageView
                        .setOndelect(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick())
                                    return;
                                // The tapped index is stored first, because the server delete
                                // reply calls delItem(sposition).
                                sposition = position;
                                if (item.getStatus() == PictureButtonItem.PSTATE_NOT_PASS) {
                                    // A not-passed slot exists on the server, so it is deleted
                                    // there first and removed locally only after success; other
                                    // slots are removed locally at once.
                                    delPicSever(item);
                                } else {
                                    delItem(position);
                                }
                            }
                        });
            }
            // STATE_NEW shows only the label, NONE and SUCEED show the picture, and any other
            // state, such as FAIL, is drawn as missing.
            if (item.getIntState() == PictureButtonItem.STATE_NEW) {
                setIniPicture(holder, item);
            } else if (item.getIntState() == PictureButtonItem.STATE_NONE
                    || item.getIntState() == PictureButtonItem.STATE_SUCEED) {
                setSucessPicture(holder, item);
            } else {
                setMissPicture(holder, item);
            }
            convertView.setOnClickListener(new SelfClick(item, holder, position));
            return convertView;
        }

        private class ViewHolder {
            private PictureButton imageView;

        }

        /**
         * 设置初始状态
         *
         */
        public void setIniPicture(ViewHolder holder, PictureButtonItem item) {
            // 初始状态
            holder.imageView.setText(item.getStr_tv_text());
            holder.imageView.setTishi(item.getStr_tv_text());
        }

        /**
         * 设置成功状态
         *
         */
        public void setSucessPicture(ViewHolder holder, PictureButtonItem item) {
            // 成功状态
            holder.imageView.setSucessPicture();
        }

        /**
         * 设置失败状态
         *
         */
        public void setMissPicture(ViewHolder holder, PictureButtonItem item) {
            // 未知失败状态
            holder.imageView.setMissPicture();
        }

        // 点击进行图片拍照查看相册
        public class SelfClick implements View.OnClickListener {
            private PictureButtonItem item;
            private ViewHolder holder;
            private int position;

            public SelfClick(PictureButtonItem item, ViewHolder holder,
                             int position) {
                this.holder = holder;
                this.position = position;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick())
                    return;
                sposition = position;
                // The placeholder is recognised by its label text; it and upload-failed slots are
                // blocked once the order status is 30 or above.
                if (getString(R.string.order_elec_back_more).equals(item.getStr_tv_text())) {
                    if (order_status >= 30) {
                        showToastLong(getString(R.string.order_elec_back_lock));
                        return;
                    }
                    ActivitysUtil.setPicture(dialog, holder.imageView,
                            R.drawable.elec_back, R.string.order_elec_back_beizhu, false);
                } else if (item.getStatus() == PictureButtonItem.PSTATE_UPLOAD_FAIL) {

                    if (order_status >= 30) {
                        showToastLong(getString(R.string.order_elec_back_lock));
                        return;
                    }
                    // When the slot still shows the server copy, its value is cleared first so a
                    // new file has to be chosen.
                    if (item.getStr_value().equals(ClientAPI.URL_IMG_DOWN
                            + item.getStr_uuid())) {
                        holder.imageView.setValue("");
                    }
                    ActivitysUtil.setPicture(dialog, holder.imageView,
                            R.drawable.elec_back, R.string.order_elec_back_beizhu);
                } else if (TextUtils.isEmpty(item.getStr_value())) {
                    // 无图片时
                    ActivitysUtil.setPicture(dialog, holder.imageView,
                            R.drawable.elec_back, R.string.order_elec_back_beizhu, false);
                } else if (order_status < 30 && item.getStatus() != PictureButtonItem.PSTATE_PASS && item.getStatus() != PictureButtonItem.PSTATE_WAIT) {
                    // 有图片时，大于30的锁定只能查看,图审状态只能查看
                    ActivitysUtil.setPicture(dialog, holder.imageView,
                            R.drawable.elec_back, R.string.order_elec_back_beizhu);
                } else {
                    // 订单大于30锁定，图片审核通过，图片已提交审核，只能查看
                    ActivitysUtil.setPicture(dialog, holder.imageView,
                            R.drawable.elec_back, R.string.order_elec_back_beizhu, false);
                }
            }
        }

    }

    /**
     * Callback for the goods list and sign-off requests; both show the loading popup while they
     * run.
     */
    public class ConnectCallBack implements
            ClientAPIAbstract.MyHttpRequestCallback {
        private int type = -1;

        public ConnectCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onFailure(int httpStatue, String content) {
            showToastShort(getString(R.string.net_timeout_error));
        }

        @Override
        public void onStart() {
            popDialog.show(SOrderDetailAct.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String json) {
            BaseResponse baseResponse = new BaseResponse(json);
            if (baseResponse.getFlag()) {
                // A flagged response with a code other than 200 is ignored silently; only a
                // flag-false response shows the server description.
                if (baseResponse.getCode() == 200) {
                    success(type, baseResponse);
                }
            } else {
                showToastShort(baseResponse.getDescription());
            }
        }

    }

}
