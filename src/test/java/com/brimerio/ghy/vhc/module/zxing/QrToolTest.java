package com.brimerio.ghy.vhc.module.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;

/** The QR tool: a QR image made from typed text is read back, by the tool and by the scanner's camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are written and decoded for real
public class QrToolTest extends Screens {

    /**
     * Mixes Chinese characters, a non-ASCII arrow and ASCII, so a round trip that lost the
     * character encoding fails the equality checks.
     */
    private static final String TEXT = "粤B12345 郑州→广州 YD2024030100015";

    /** Typed text becomes a QR image, which is read back; the scanner reads the same image from a camera picture. */
    @Test
    public void typedTextIsMadeIntoAQrImageAndReadBack() throws Exception {
        ZxingActivity tool = Robolectric.buildActivity(ZxingActivity.class).setup().get();
        type(tool.findViewById(R.id.et_text), TEXT);
        // Buttons are found by their visible label, so a changed label string breaks this lookup.
        tap(withText(tool.getWindow().getDecorView(), "生成二维码"));
        // The generated bitmap is kept so it can be written out later as the camera's picture.
        Bitmap made = ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        tap(withText(tool.getWindow().getDecorView(), "解析二维码"));
        assertEquals(TEXT, text(tool, R.id.tv_result));
        assertEquals(TEXT, ShadowToast.getTextOfLatestToast());

        tap(withText(tool.getWindow().getDecorView(), "扫一扫"));
        CaptureActivity scanner = open(next(tool));
        tap(scanner.findViewById(R.id.btn_capture_camera));
        Intent camera = next(scanner);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The scanner chooses the output Uri. The picture goes into the external pictures
        // directory under that Uri's file name, which is where the scanner reads it back.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(scanner.getExternalFilesDir(Environment.DIRECTORY_PICTURES), target.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, and the quality value is ignored for it, so the code's modules
            // reach the decoder unchanged.
            made.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data intent is null. The scanner has to find the photo from the Uri it chose, not
        // from the result.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(TEXT, text(scanner, R.id.tv_result));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(TEXT, shadowOf(scanner).getResultIntent().getStringExtra("result"));
        // The scanner deletes its photo after decoding, so the file must be gone.
        assertFalse("the scan photo is not kept", shot.exists());
    }

    /** Nothing to read before an image is made; a picture without a code is said so and gives no result. */
    @Test
    public void nothingToReadIsSaid() throws Exception {
        ZxingActivity tool = Robolectric.buildActivity(ZxingActivity.class).setup().get();
        tap(withText(tool.getWindow().getDecorView(), "解析二维码"));
        // Before any image is made, the parse button reports that there is no image rather than
        // decoding.
        assertEquals("图片 为空", ShadowToast.getTextOfLatestToast());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        tap(scanner.findViewById(R.id.btn_capture_album));
        Intent album = next(scanner);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File plain = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.jpg"), 0);
        // The album result hands back a plain picture from the cache directory as a file Uri.
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plain)));
        assertEquals("未识别到二维码", text(scanner, R.id.tv_result));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // No code was found, so the scanner must not set RESULT_OK and the caller gets no result.
        assertNotEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    }
}
