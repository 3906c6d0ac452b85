/*
 * Shows an animated pointer and offers two actions: download a fixed QR image into app storage and
 * add it to the media library, or open a map app at a place passed in the launching Intent. initUI
 * wires the views and click handling and builds the loading dialog. onClick routes taps to
 * downloadImg, goTo or finish. The download callbacks show and hide that shared dialog, so initUI
 * must have run before a download starts.
 */
package cn.wl01.car.Oil;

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

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.FileUtils;
import cn.wl01.car.common.widget.dialog.PopDialog;

import com.brimerio.ghy.vhc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class OilGuideAct extends BaseActivity {

    private ImageView finger;
    private Button guide, download;
    private TextView tv_title_bar_title;
    private Button tv_title_bar_cancel;
    private PopDialog popDialog;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.act_oil_guide);
    }

    @Override
    public void initUI() {
        finger = (ImageView) findViewById(R.id.finger);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_anim);
        finger.setAnimation(animation);
        // The listener restarts the same animation in onAnimationEnd, so the pointer keeps looping
        // for as long as the view exists.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finger.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        download = (Button) findViewById(R.id.download);
        guide = (Button) findViewById(R.id.guide);
        download.setOnClickListener(this);
        guide.setOnClickListener(this);

        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("加油引导");
        tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
        tv_title_bar_cancel.setOnClickListener(this);
        // Created once here and reused by every download; onStart shows it and onFinish hides it.
        popDialog = new PopDialog(this, 4, R.drawable.dialog_loading, "下载中....");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                downloadImg("http://www.oilguide.example/remoting/static/images/erwm/ytyewm.jpg");
                break;
            case R.id.guide:
                goTo();
                break;
            case R.id.tv_title_bar_cancel:
                finish();
                break;
        }
    }

    private void goTo() {
        try {
            // Both extras are joined into a geo URI: location "30.1,120.2" and zoneName "A" give
            // "geo:30.1,120.2?q=A". A missing extra is concatenated as the text "null".
            Uri mUri = Uri.parse("geo:" + getIntent().getStringExtra("location") + "?q=" + getIntent().getStringExtra("zoneName"));
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
        }
    }

    private void downloadImg(String url) {

        // The name is the current millisecond count plus ".jpg", for example 1234.jpg. Any file
        // already at that path is deleted first.
        File file = new File(FileUtils.getSPath(this, 4), System.currentTimeMillis() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        // An empty parameter map; the request sends no extra fields.
        HashMap<String, Object> map = new HashMap<String, Object>();

        ClientAPI.downloadFileGet(this, url, file, map, new ClientAPIAbstract.MyFileCallBack() {

            @Override
            public void onStart() {
                popDialog.show(OilGuideAct.this);
            }

            @Override
            public void onSuccess(File file) {
                // No Bitmap is passed, so the path branch inserts the downloaded file by its path
                // under the given title and description.
                saveBitmap2MediaStore(null, "二维码", "顺达加油站二维码", file.getPath());
                Toast.makeText(OilGuideAct.this, "下载已完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFailure(int error, String msg) {
                Toast.makeText(OilGuideAct.this, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    private void saveBitmap2MediaStore(Bitmap bitmap, String title, String description, String path) {
        if (path != null) {// 保存了的图片
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), path, title, description);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, description);
        }
        Uri uri = Uri.parse("file://" + path);
        // 通知图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendBroadcast(intent.setData(uri));

    }
}
