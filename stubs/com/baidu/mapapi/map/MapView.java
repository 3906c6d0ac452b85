/*
 * Stand-in for the Baidu map SDK's MapView (a renderer): a plain view with no tiles. It draws what
 * its BaiduMap keeps on a flat background: the "my location" dot in its accuracy circle, each
 * marker (its icon, or a red dot) with its title, and the info window. Places are projected around
 * the map centre (else the location, else the first marker) at 2^(18 - zoom) metres per pixel.
 * A tap on the info window calls its listener; a tap near a marker calls the marker listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private static final float TAP_SLOP = 30f;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF infoBounds = new RectF();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub, which has no rendering to resume; the real MapView resumes its rendering
     * here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub; the real MapView pauses its rendering here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.myLocation = null;
    }

    private LatLng centre() {
        if (map.center != null) {
            return map.center;
        }
        if (map.myLocation != null) {
            return new LatLng(map.myLocation.latitude, map.myLocation.longitude);
        }
        return map.markers.isEmpty() ? null : map.markers.get(0).position;
    }

    private float metresPerPixel() {
        return (float) Math.pow(2, 18 - map.zoom);
    }

    private PointF project(LatLng centre, double latitude, double longitude) {
        double east = (longitude - centre.longitude) * 111320 * Math.cos(Math.toRadians(centre.latitude));
        double north = (latitude - centre.latitude) * 110574;
        float mpp = metresPerPixel();
        return new PointF(getWidth() / 2f + (float) (east / mpp), getHeight() / 2f - (float) (north / mpp));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        infoBounds.setEmpty();
        LatLng centre = centre();
        if (centre == null) {
            return;
        }
        paint.setTextSize(24f);
        if (map.myLocationEnabled && map.myLocation != null) {
            PointF p = project(centre, map.myLocation.latitude, map.myLocation.longitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, Math.max(12f, map.myLocation.accuracy / metresPerPixel()), paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 10f, paint);
        }
        for (Marker marker : map.markers) {
            PointF p = project(centre, marker.position.latitude, marker.position.longitude);
            Drawable icon = iconOf(marker);
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 32;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 32;
                icon.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p.x, p.y, 12f, paint);
            }
            if (marker.title != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(marker.title, p.x + 16f, p.y + 8f, paint);
            }
        }
        InfoWindow window = map.infoWindow;
        if (window != null && window.descriptor != null && window.descriptor.bitmap != null) {
            PointF p = project(centre, window.position.latitude, window.position.longitude);
            float left = p.x - window.descriptor.bitmap.getWidth() / 2f;
            float top = p.y + window.yOffset - window.descriptor.bitmap.getHeight();
            canvas.drawBitmap(window.descriptor.bitmap, left, top, null);
            infoBounds.set(left, top, left + window.descriptor.bitmap.getWidth(),
                    top + window.descriptor.bitmap.getHeight());
        }
    }

    private Drawable iconOf(Marker marker) {
        if (marker.icon == null) {
            return null;
        }
        if (marker.icon.bitmap != null) {
            return new android.graphics.drawable.BitmapDrawable(getResources(), marker.icon.bitmap);
        }
        try {
            return ContextCompat.getDrawable(getContext(), marker.icon.resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        performClick();
        InfoWindow window = map.infoWindow;
        if (window != null && infoBounds.contains(event.getX(), event.getY())) {
            if (window.listener != null) {
                window.listener.onInfoWindowClick();
            }
            return true;
        }
        LatLng centre = centre();
        if (centre == null || map.markerClickListener == null) {
            return true;
        }
        Marker nearest = null;
        double best = TAP_SLOP;
        for (Marker marker : map.markers) {
            PointF p = project(centre, marker.position.latitude, marker.position.longitude);
            double d = Math.hypot(p.x - event.getX(), p.y - event.getY());
            if (d <= best) {
                best = d;
                nearest = marker;
            }
        }
        if (nearest != null) {
            map.markerClickListener.onMarkerClick(nearest);
        }
        return true;
    }
}
