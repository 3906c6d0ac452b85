/*
 * Banner popup that shows a white, full-width, 50 dp tall tip at the top of an activity's window.
 * The constructor inflates the content and sets its size, background and animation. showCommon
 * displays the banner and schedules hide two seconds later. destroy hides it and releases the
 * activity reference.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.DensityUtils;

public class TipPopupWindow extends PopupWindow {
 
    private Activity activity;
 
    private final View popView;
 
    private final TextView tvTip;
 
    public TipPopupWindow(Activity activity) {
        this.activity = activity;
        this.popView = LayoutInflater.from(activity).inflate(R.layout.view_header_toast, null);
        this.tvTip = (TextView) popView.findViewById(R.id.tv_tip);
        initPopWindow();
 
    }
 
    private void initPopWindow() {
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtils.dp2px(activity, 50));
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(
                R.color.white)));
        setAnimationStyle(R.style.anim_tip_popwindow);
 
    }
 
    public void showCommon() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
 
        // new Handler() binds to the calling thread's looper, so showCommon must run on a thread
        // that has one, normally the main thread. If the window was already dismissed, the delayed
        // hide does nothing.
        new Handler().postDelayed(new Runnable() {
 
            @Override
            public void run() {
                hide();
            }
        }, 2000);
 
    }
 
    public void hide() {
        if (isShowing())
            dismiss();
    }
 
    /**
     * 调用完后一定要 销毁对象 否则会有内存泄漏
     * 
     * @see 因为Activity被popWindow所引用
     */
    public void destroy() {
        hide();
        // Both showCommon and initPopWindow dereference activity, so the object must not be shown
        // again after this.
        activity = null;
 
    }
 
}
