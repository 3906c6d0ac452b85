/*
 * Guide screen for refuelling. It loops a pointing-finger animation, lets the user download a QR
 * image into the device gallery, and opens an external map app at a place passed in the launch
 * intent. BaseActivity drives setup by calling createActivity, initUI and initData in that order.
 * Every click is routed through the single onClick handler. Downloads go through ClientAPI, whose
 * start and finish callbacks show and hide this class's own loading dialog.
 */
package com.brimerio.ghy.vhc.Oil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.FileUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class OilGuideAct extends BaseActivity {
    private ImageView finger;
    private Button download, guide;
    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    /**
     * Separate from the base class's popDialog field. This one is built in initUI with the
     * download loading image and text, and it is shown and hidden only by the download callbacks.
     */
    private PopDialog popDialog;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.act_oil_guide);
    }

    @Override
    public void initUI() {
        finger = (ImageView) findViewById(R.id.finger);
        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.my_anim);
        finger.setAnimation(myanim);
        myanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后重新播放，实现循环
                finger.startAnimation(animation);
            }
        });

        download = (Button) findViewById(R.id.download);
        guide = (Button) findViewById(R.id.guide);

        // The two buttons and the title-bar close icon all use this activity as their listener, so
        // each of their ids needs a matching case in onClick.
        download.setOnClickListener(this);
        guide.setOnClickListener(this);

        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("加油引导");

        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_cancel.setOnClickListener(this);

        popDialog = new PopDialog(this, 4, R.drawable.dialog_loading, "下载中....");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtils reports as too fast is dropped before dispatch, so a double tap
        // does not start two downloads or send two map intents.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                finish();
                break;

            case R.id.download:
                downloadImg(ClientAPI.PIC_YTY_EWM);
                break;

            case R.id.guide:
                goTo();
                break;
        }
    }

    private void goTo() {
        try {
            // The geo URI is built from the location and zoneName extras exactly as given, e.g.
            // location 30.5,114.3 and zoneName Station give geo:30.5,114.3?q=Station. A missing
            // extra is concatenated as the text null.
            Uri uri = Uri.parse("geo:" + getIntent().getStringExtra("location") + "?q="
                    + getIntent().getStringExtra("zoneName"));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it); // 打开地图应用
        } catch (ActivityNotFoundException ex) {
            // 手机没有安装地图应用
            showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
        }

    }

    private void downloadImg(String imgPath) {
        // The file name is the current time in milliseconds, so each download gets its own file in
        // the directory FileUtils returns for type 4. The delete below only matters if that name
        // already exists.
        File sFile = new File(FileUtils.getSPath(this, 4), System.currentTimeMillis() + ".jpg");
        if (sFile.exists()) {
            sFile.delete();
        }
        // No extra request parameters are sent. The callbacks below carry out the UI side of the
        // download.
        ClientAPI.downloadFileGet(this, imgPath, sFile, new HashMap<String, Object>(), new ClientAPIAbstract.MyFileCallBack() {

            @Override
            public void onSuccess(File file) {
                // 把一张普通的图片保存到媒体中心
                saveBitmap2MediaStore(null, "二维码", "顺途加油站二维码", file.getPath());
                Toast.makeText(OilGuideAct.this, "下载已完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, String content) {
                Toast.makeText(OilGuideAct.this, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                // Paired with the hide in onFinish, so the loading dialog covers the whole
                // download.
                popDialog.show(OilGuideAct.this);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        });
    }

    private void saveBitmap2MediaStore(Bitmap bitmap, String displayName, String picDesc, String path) {
        if (path != null) {
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(), path, displayName, picDesc);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, displayName, picDesc);
        }


        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }


}
