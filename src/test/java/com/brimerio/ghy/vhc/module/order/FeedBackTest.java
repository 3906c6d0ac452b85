package com.brimerio.ghy.vhc.module.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.media.AudioRecorder2Mp3Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends Screens {

    /**
     * 异常反馈 on an order: sending needs some content; text, a photo and a voice note held on the button are uploaded
     * and reported with the order.
     */
    @Test
    public void problemReportWithPhotoAndVoiceIsSent() throws Exception {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        allowCamera();
        allowLocation();
        FeedBackActivity report = open(new Intent(RuntimeEnvironment.getApplication(),
                FeedBackActivity.class).putExtra("orderid", "6001"));
        View send = report.findViewById(R.id.tv_title_bar_save);
        // Send stays disabled until ed_msg has text.
        assertFalse(send.isEnabled());
        type(report.findViewById(R.id.ed_msg), "卸货点临时关闭，等待超过3小时");
        assertTrue(send.isEnabled());

        takePicture(report, report.findViewById(R.id.iv_card1), Color.CYAN);

        View voice = report.findViewById(R.id.iv_voice);
        // Pressing starts the recorder. The test then writes known bytes straight into the
        // recorder's raw file, so the upload can be compared byte for byte at the end.
        touch(voice, MotionEvent.ACTION_DOWN);
        byte[] sound = "ADTS voice note from the microphone".getBytes(StandardCharsets.UTF_8);
        AudioRecorder2Mp3Util recorder = (AudioRecorder2Mp3Util) field(report, "recordUtil");
        try (FileOutputStream out = new FileOutputStream((String) field(recorder, "rawPath"))) {
            out.write(sound);
        }
        // Three seconds of main-looper time pass between the press and the release, so the hold
        // spans time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(voice, MotionEvent.ACTION_UP);
        View play = report.findViewById(R.id.view_play);
        // The play view appears only once the released note is ready.
        ticking(() -> play.getVisibility() == View.VISIBLE);

        tap(send);
        // The screen finishes only after its uploads and the report are done, so the clock has to
        // keep moving while waiting.
        ticking(report::isFinishing);
        assertEquals(report.getString(R.string.free_back_sucess), ShadowToast.getTextOfLatestToast());
        JsonArray sent = StubServer.store().list("suggestions");
        // The newest entry in "suggestions" is the report just sent.
        JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("6001", last.get("orderId").getAsString());
        assertEquals("卸货点临时关闭，等待超过3小时", last.get("context").getAsString());
        assertTrue(StubServer.store().find("files", "id", last.get("picFileIds").getAsString()) != null);
        JsonObject note = StubServer.store().find("files", "id", last.get("voiceFileId").getAsString());
        // The stored voice file must hold exactly the bytes written to the raw path.
        assertArrayEquals(sound, download(ClientAPI.URL_IMG_DOWN + note.get("path").getAsString()));
    }

    /**
     * The event is at (10,10) with down and event time set to now. The main looper is then idled,
     * so handlers posted by the touch run before the next step.
     */
    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits while the clock runs on (the screen polls its uploads every two seconds). */
    private static void ticking(java.util.function.BooleanSupplier done) {
        TestServer.await(() -> {
            // Each poll moves the main looper on 200 ms, so delayed posts such as the two-second
            // upload poll come due.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself. A field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
