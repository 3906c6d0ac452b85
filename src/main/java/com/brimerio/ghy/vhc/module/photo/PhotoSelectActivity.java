package com.brimerio.ghy.vhc.module.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 查看已选图片，可删除（结果码2023）或从相册重新选择（结果码2021）；
 * "pickphoto_showdel"为false时只能查看
 */
public class PhotoSelectActivity extends BaseActivity {

    /** 选择了本地图片，路径在"pickphoto_local_tag" */
    public static final int RESULT_SELECT = 2021;
    /** 删除图片 */
    public static final int RESULT_DELETE = 2023;
    private static final int REQUEST_GALLERY = 202;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_select);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("查看图片");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        findViewById(R.id.btn_photo_del).setOnClickListener(this);
        findViewById(R.id.btn_photo_repick).setOnClickListener(this);
    }

    @Override
    public void initData() {
        String path = getIntent().getStringExtra("pickphoto_local_tag");
        ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
        // An http or https prefix, matched without regard to case, is loaded as a URL; any other
        // non-null value is read as a local file path. A null path shows nothing.
        if (path != null && (path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://"))) {
            Glide.with(this).load(path).into(iv_photo);
        } else if (path != null) {
            Glide.with(this).load(new File(path)).into(iv_photo);
        }
        // The buttons stay visible unless the caller passes false; the default is true.
        if (!getIntent().getBooleanExtra("pickphoto_showdel", true)) {
            findViewById(R.id.ll_photo_buttons).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                // Closing this way sets no result, so the caller receives RESULT_CANCELED.
                iActManage.finishActivity(this);
                break;
            case R.id.btn_photo_del:
                // No intent is attached; the caller has to know which photo it opened.
                setResult(RESULT_DELETE);
                iActManage.finishActivity(this);
                break;
            case R.id.btn_photo_repick:
                startActivityForResult(GalleryActivity.class, REQUEST_GALLERY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新选择的图片原样交给调用方
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_SELECT && data != null) {
            // The gallery's intent is passed on unchanged, so "pickphoto_local_tag" reaches the
            // caller. Any other gallery result keeps this screen open.
            setResult(RESULT_SELECT, data);
            iActManage.finishActivity(this);
        }
    }
}
