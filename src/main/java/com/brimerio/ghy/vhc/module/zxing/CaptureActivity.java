package com.brimerio.ghy.vhc.module.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;
import com.brimerio.ghy.vhc.module.zxing.utils.QRHelper;

import java.io.File;
import java.io.InputStream;

/**
 * 扫码：由系统相机拍照或从相册选图，识别其中的二维码，
 * 结果显示在页面上，并以RESULT_OK和"result"返回
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_PICK_IMAGE = 202;
    /** 识别前把图片缩小到最长边不超过此值 */
    private static final int MAX_SIDE = 1280;

    private QRHelper qrHelper;
    private TextView tv_result;
    /**
     * Saved in instance state because this activity can be recreated while the camera is open.
     * Without it, photoPath would be null when result 201 arrives.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        tv_result = (TextView) findViewById(R.id.tv_result);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
        findViewById(R.id.btn_capture_camera).setOnClickListener(this);
        findViewById(R.id.btn_capture_album).setOnClickListener(this);
        qrHelper = new QRHelper();
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_capture_camera:
                // The millisecond timestamp gives each capture its own file name.
                photoPath = PickPhotoUtil.getInstance().takePhoto(this, "qr_" + System.currentTimeMillis() + ".jpg");
                break;
            case R.id.btn_capture_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is not read here, because EXTRA_OUTPUT put the photo at photoPath.
        if (requestCode == PickPhotoUtil.REQUEST_TAKE_PHOTO) {
            // A cancelled capture skips decoding but still reaches the delete below, which removes
            // the file left behind.
            if (resultCode == RESULT_OK) {
                decode(Uri.fromFile(new File(photoPath)));
            }
            // 识别后不再保留扫码照片
            PickPhotoUtil.deleteTempFile(photoPath);
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decode(data.getData());
        }
    }

    private void decode(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        // An image that cannot be loaded is reported the same way as one with no QR code.
        String result = bitmap == null ? null : qrHelper.parseQR(bitmap);
        if (result == null) {
            tv_result.setText("未识别到二维码");
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        tv_result.setText(result);
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // A result is set but the screen stays open, showing the text until the user leaves.
        setResult(RESULT_OK, intent);
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Any failure here, including an unreadable URI, returns null through the catch below.
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Halves the image until its longest side is 1280 or less. For example, 4000x3000
            // gives inSampleSize 4 (4000, then 2000, then 1000). If bounds could not be read,
            // outWidth is -1, the loop never runs and the second decode returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
