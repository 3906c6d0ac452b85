/*
 * Generates a QR code image from typed text, decodes it back, and opens a camera scanner. createQR
 * stores the generated bitmap in a field, and parseQR reads only that stored bitmap, so parsing
 * works only after a generation. The three public methods take a View, the signature a layout's
 * android:onClick attribute requires.
 */
package com.brimerio.ghy.vhc.module.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.module.zxing.utils.QRHelper;

import com.brimerio.ghy.vhc.R;

public class ZxingActivity extends Activity {

    private QRHelper qrHelper;
    private Bitmap bitmap;
    private ImageView iv_qr;
    private TextView et_text;
    private TextView tv_Result;
    private ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        iv_qr	= (ImageView) findViewById(R.id.iv_qr);
        et_text	= (TextView) findViewById(R.id.et_text);
        tv_Result= (TextView) findViewById(R.id.tv_result);
        back	= (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        qrHelper = new QRHelper();
    }

    public void createQR(View v) {
        String text = et_text.getText().toString().trim();
        // Blank or whitespace-only text is ignored, and the image view changes only when QRHelper
        // returns a non-null bitmap.
        if (!TextUtils.isEmpty(text)) {
            bitmap = qrHelper.createQRImage(text);
            if (bitmap != null) {
                iv_qr.setImageBitmap(bitmap);
            }
        }
    }

    public void parseQR(View v) {
        // With no generated bitmap, a toast reports an empty image and the result text is left as
        // it is.
        if (bitmap != null) {
            String result = qrHelper.parseQR(bitmap);
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            tv_Result.setText(result);
        } else {
            Toast.makeText(this, "图片 为空", Toast.LENGTH_SHORT).show();
        }

    }

    public void scanningQR(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Scanning runs in CaptureActivity, and no result is read back here.
        startActivity(intent);
    }
}
