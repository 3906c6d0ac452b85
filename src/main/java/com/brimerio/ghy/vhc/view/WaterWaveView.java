package com.brimerio.ghy.vhc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波背景: 两层正弦波在下半部分不断向右流动
 */
public class WaterWaveView extends View {
    /** 每帧波形平移的比例 */
    private static final float STEP = 0.02f;
    /**
     * Frames are 40 ms apart, about 25 frames a second. At STEP 0.02 a full wavelength passes in
     * 50 frames, that is 2 s.
     */
    private static final long FRAME_DELAY = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int waveColor = 0xFF0AA5F8;
    private float phase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Shifting by a whole wavelength draws the same wave, so wrapping phase back below 1
            // causes no visible jump and keeps the float small.
            phase += STEP;
            if (phase > 1) {
                phase -= 1;
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A view not yet laid out has nothing to draw, and a width of 0 would divide by zero in
        // drawWave.
        if (w == 0 || h == 0) {
            return;
        }
        // 后层半透明, 前层错开半个波长
        drawWave(canvas, w, h, phase, 0x80);
        drawWave(canvas, w, h, phase + 0.5f, 0xFF);
    }

    private void drawWave(Canvas canvas, int w, int h, float offset, int alpha) {
        // With h = 120, the amplitude is 10 and the baseline 72, so the wave runs between 62 and
        // 82 px from the top.
        float amplitude = h / 12f;
        float baseline = h * 0.6f;
        path.reset();
        // The path starts at bottom-left and ends at bottom-right, so the closed shape fills
        // everything below the wave.
        path.moveTo(0, h);
        // Points are taken every 4 px; the last one lands on x = w only when w is a multiple of 4,
        // and lineTo(w, h) closes the right edge either way.
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * ((float) x / w - offset);
            path.lineTo(x, (float) (baseline + amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(waveColor);
        // The layer alpha is scaled by the colour's own alpha. With colour alpha 0xFF, layer 0x80
        // stays 0x80; with colour alpha 0x80 it becomes 0x40.
        paint.setAlpha(alpha * Color.alpha(waveColor) / 0xFF);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the callback first means a second attach never runs two frame loops at once.
        removeCallbacks(frame);
        postDelayed(frame, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No frame stays posted once the view leaves the window.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
