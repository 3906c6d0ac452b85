package com.brimerio.ghy.vhc.subida;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.CommitFeedRequest;
import com.brimerio.ghy.vhc.common.http.request.FeedTypeRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.common.widget.dialog.FeedTypePopDialog;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.FeedGoods;
import com.brimerio.ghy.vhc.entity.FeedTypeInfo;
import com.brimerio.ghy.vhc.entity.OrderSignInfo;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  说明：到货单的信息反馈（选择反馈类型、涉及的货物、备注和照片后提交）
 */
public class FeedDetailAct extends BaseActivity {
    private static final int REQUEST_GOODS = 11;
    private static final int RESULT_GOODS = 12;// OrderFeedList的返回码
    private TextView tv_feed_type;
    private TextView tv_feed_goods;
    private EditText edt_feed_remark;
    private PictureButton[] pics;
    private GalleryDialog dialog;// 拍照dialog
    private FeedTypePopDialog typeDialog;
    private ArrayList<FeedTypeInfo> typeList = new ArrayList<>();
    private FeedTypeInfo feedType;// 选中的反馈类型
    private ArrayList<OrderSignInfo> goodsList = new ArrayList<>();// 选中的货物
    private String oms_id;
    private String order_id;
    /**
     * Reset to empty at each commit, so feedback without photos sends an empty guid string.
     */
    private String guids;// 新图片的guids ,逗号分隔
    /**
     * uploadCount and isSuccess belong to one commit's batch of uploads; finishOne reads both when
     * the last upload ends.
     */
    private int uploadCount = 0;// 正在上传的图片数
    private boolean isSuccess = true;
    private Gson gson = new Gson();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.act_feed_detail);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("信息反馈");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        tv_feed_type = (TextView) findViewById(R.id.tv_feed_type);
        tv_feed_goods = (TextView) findViewById(R.id.tv_feed_goods);
        edt_feed_remark = (EditText) findViewById(R.id.edt_feed_remark);
        tv_feed_type.setOnClickListener(this);
        tv_feed_goods.setOnClickListener(this);
        findViewById(R.id.btn_feed_commit).setOnClickListener(this);
        pics = new PictureButton[]{(PictureButton) findViewById(R.id.iv_card1),
                (PictureButton) findViewById(R.id.iv_card2), (PictureButton) findViewById(R.id.iv_card3)};
        for (PictureButton p : pics) {
            p.setOnClickListener(this);
        }
        dialog = new GalleryDialog(this);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            order_id = getIntent().getStringExtra("orderId");
            oms_id = getIntent().getStringExtra("oms_id");
        }
        typeDialog = new FeedTypePopDialog(this, typeList);
        typeDialog.setOnClickListener(new FeedTypePopDialog.SelectCallback() {
            @Override
            public void callback(FeedTypeInfo feedTypeInfo) {
                feedType = feedTypeInfo;
                tv_feed_type.setText(feedTypeInfo.getName());
            }
        });
        // The type list is fetched once per initData; until the answer arrives, typeDialog holds
        // only the empty typeList.
        ClientAPI.requestServerByType(this, new FeedTypeRequest().getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(FeedDetailAct.this, 1);
            }

            @Override
            public void onSuccess(String responseString) {
                BaseResponse response = new BaseResponse(responseString);
                if (response.getFlag()) {
                    List<FeedTypeInfo> list = response.getObjList(FeedTypeInfo.class);
                    // 传入新列表：updateData会先清空对话框持有的列表
                    typeDialog.updateData(list == null ? null : new ArrayList<>(list));
                } else {
                    showToastShort(response.getDescription());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        }, "apim");
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard runs before the switch, so it also throttles the photo buttons.
        if (ClickUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.tv_feed_type:
                typeDialog.show();
                break;
            case R.id.tv_feed_goods:
                // 已选货物的id传给明细列表，用于回显勾选
                ArrayList<String> selected = new ArrayList<>();
                for (OrderSignInfo info : goodsList) {
                    selected.add(info.getGoods_id());
                }
                Intent intent = new Intent(this, OrderFeedList.class);
                intent.putExtra("oms_id", oms_id);
                intent.putStringArrayListExtra("data", selected);
                startActivityForResult(intent, REQUEST_GOODS);
                break;
            case R.id.btn_feed_commit:
                commit();
                break;
            default:
                // Every other clicked view is taken to be one of the three PictureButtons; a new
                // clickable view of another type needs its own case, or this cast throws
                // ClassCastException.
                ActivitysUtil.setPicture(dialog, (PictureButton) v);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GOODS:
                if (resultCode == RESULT_GOODS && data != null) {
                    goodsList = (ArrayList<OrderSignInfo>) data.getSerializableExtra("data");
                    StringBuilder names = new StringBuilder();
                    for (OrderSignInfo info : goodsList) {
                        if (names.length() > 0) {
                            names.append("、");
                        }
                        names.append(info.getGoods_name());
                    }
                    // Clearing every item brings back the prompt text.
                    tv_feed_goods.setText(names.length() == 0 ? "请选择货物" : names.toString());
                }
                break;
            case 201:// 拍照
                // The path is read before the result check so that a cancelled capture's temporary
                // file can still be deleted.
                String filePath = dialog.getCurrentPhotoPath();
                if (resultCode == RESULT_OK) {
                    PickPhotoUtil.galleryAddPic(this, filePath);
                    dialog.setImageView(filePath);
                } else {
                    PickPhotoUtil.deleteTempFile(filePath);
                }
                break;
            case 202:// 相册
                // Any other result code leaves the picture as it was.
                if (resultCode == 2023) {
                    dialog.setImageView("");
                } else if (resultCode == 2021 && data != null) {
                    dialog.setImageView(data.getStringExtra("pickphoto_local_tag"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 有照片时先为每张照片取guid并上传，全部成功后提交反馈
     */
    private void commit() {
        if (feedType == null) {
            showToastShort("请选择反馈类型");
            return;
        }
        // Keys are indexes of the photo slots that hold a picture, with empty values; with photos
        // in slots 0 and 2 Gson sends {"0":"","2":""}.
        HashMap<Integer, String> tempList = new HashMap<>();
        for (int i = 0; i < pics.length; i++) {
            if (!TextUtils.isEmpty(pics[i].getValue())) {
                tempList.put(i, "");
            }
        }
        // Cleared here so a commit without photos never sends guids from an earlier attempt.
        guids = "";
        if (tempList.size() == 0) {
            sendFeed();
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", myuser.getUserInfo().getUserId());
        map.put("order_id", order_id);
        map.put("map", gson.toJson(tempList));
        ClientAPI.getOrderElecBackGuid(this, map, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(FeedDetailAct.this, 1, getString(R.string.waiting_up));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String content) {
                BaseResponse response = new BaseResponse(content);
                if (!response.getFlag()) {
                    popDialog.hide();
                    showToastShort(response.getDescription());
                    return;
                }
                // 返回照片序号到guid的对应关系
                Map<String, String> fromJson = gson.fromJson(response.getData(), Map.class);
                if (fromJson == null || fromJson.isEmpty()) {
                    popDialog.hide();
                    showToastShort("解析图片地址出错");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // The guids are joined in the map's iteration order, e.g. {"0":"a","2":"b"} gives
                // "a,b".
                for (String guid : fromJson.values()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(guid);
                }
                guids = sb.toString();
                // The count is set before any upload starts, so a callback that ends early cannot
                // bring it to 0 too soon.
                uploadCount = fromJson.size();
                // Reset so a failure in an earlier attempt does not block this one.
                isSuccess = true;
                for (Map.Entry<String, String> en : fromJson.entrySet()) {
                    // The slot index comes back as a string key; a key that is not a number throws
                    // NumberFormatException here.
                    int key = Integer.parseInt(en.getKey());
                    Map<String, Object> params = new HashMap<>();
                    params.put("guid", en.getValue());// 文件guid
                    params.put("file_type", "1");
                    params.put("tdo", "");
                    // The slot index is passed as the upload tag; MyFileUpload casts it back to
                    // int to mark that button.
                    FileUploadManager.upload4(FeedDetailAct.this, key, pics[key].getValue(), params, new MyFileUpload());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // This callback must hide the dialog itself because its onFinish does nothing.
                popDialog.hide();
                showToastLong(getString(R.string.net_timeout_error));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private class MyFileUpload implements FileUploadManager.FileUploadProgressCB {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int pro) {
        }

        @Override
        public void onSuccess(Object tag, SysFile file) {
            pics[(int) tag].setSucessPicture();
            finishOne();
        }

        @Override
        public void onFailure(Object tag, String errMsg) {
            pics[(int) tag].setMissPicture();
            isSuccess = false;
            finishOne();
        }

        /**
         * sendFeed runs only once, after the last upload ends, and only if none failed; a new
         * commit asks for new guids and uploads every photo again.
         */
        private void finishOne() {
            --uploadCount;
            if (uploadCount == 0) {
                // Hidden before sendFeed, which shows the dialog again for its own request.
                popDialog.hide();
                if (isSuccess) {
                    sendFeed();
                } else {
                    showToastLong("照片" + getString(R.string.register_upaccount_up_again));
                }
            }
        }
    }

    /**
     * Sends the goods as a JSON array, which is "[]" when none were chosen, together with the
     * remark and the guid string.
     */
    private void sendFeed() {
        List<FeedGoods> list_feed = new ArrayList<>();
        for (OrderSignInfo info : goodsList) {
            FeedGoods goods = new FeedGoods();
            goods.setGoods_id(info.getGoods_id());
            goods.setAmt(info.getAmt());
            list_feed.add(goods);
        }
        CommitFeedRequest request = new CommitFeedRequest(oms_id, myuser.getUserInfo().getUserId(), feedType.getId());
        request.addGoods(gson.toJson(list_feed, List.class));
        request.addRemark(edt_feed_remark.getText().toString());
        request.addGuid(guids);
        ClientAPI.requestServerByType(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(FeedDetailAct.this, 1);
            }

            @Override
            public void onSuccess(String responseString) {
                BaseResponse response = new BaseResponse(responseString);
                if (response.getFlag()) {
                    showToastShort("反馈成功");
                    iActManage.finishActivity(FeedDetailAct.this);
                } else {
                    showToastShort(response.getDescription());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        }, "apim");
    }
}
