/*
 * Shows a small transient popup with an icon and a message, by default an animated loading icon
 * with a waiting text. Each show overload stores the context, touch mode, icon and message through
 * setDialog, then showPoptDialog builds a new Dialog the first time or when the context changed.
 * Otherwise it dismisses the existing one and reshows it with new content. The width follows the
 * measured message width, capped at CommonConfig.WIN_WIDTH.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.config.CommonConfig;

import com.brimerio.ghy.vhc.R;

public class PopDialog {
	private Context mcontext = null;
	private Dialog dialog_pop = null;
	private TextView tv_pop_tip;
	private ImageView iv_pop_icon;
	/**
	 * The one-argument constructor leaves this empty until a show call sets it.
	 */
	private String str_msg = "";
	/**
	 * Starts true, so the first build depends only on dialog_pop being null.
	 */
	private boolean bl_same = true;
	private int tHide = 0; // 0-默认，非0-点击外部不消失，2-另外屏蔽返回键和home键
	/**
	 * Compared with dialog_logo in showPoptDialog to decide whether the icon animates.
	 */
	private final int LOGO_LOADING = R.drawable.dialog_loading;
	private final int LOADING_STRING = R.string.waiting;
	private int dialog_logo = R.drawable.dialog_loading;

	public PopDialog(Context context) {
		mcontext = context;
		tHide = 0;
		dialog_pop = null;
		dialog_logo = LOGO_LOADING;
	}

	/**
	 * Only stores state; nothing appears until a show call or showPoptDialog.
	 */
	public PopDialog(Context context, int touchHide, int logo, String tishi) {
		mcontext = context;
		tHide = touchHide;
		dialog_pop = null;
		dialog_logo = logo;
		str_msg = tishi;

	}

	public PopDialog(Context context, int touchHide) {
		this(context);
		tHide = touchHide;
	}

	/**
	 * Contexts are compared by reference. For example, a second call from the same Activity reuses
	 * the dialog, and a call from another Activity forces a rebuild.
	 */
	private void setDialog(Context context, int touchHide, int logo, String msg) {
		// 多次使用同一个activity 的实例可减少Dialog建立次数
		if (context == mcontext) {
			bl_same = true;
		} else {
			bl_same = false;
		}
		mcontext = context;
		tHide = touchHide;
		str_msg = msg;
		dialog_logo = logo;
	}

	/**
	 * A null context is ignored. Otherwise this shows the loading icon and waiting text with touch
	 * mode 0.
	 */
	public void show(Context context) {
		if (context != null) {
			this.setDialog(context, 0, LOGO_LOADING,
					context.getString(LOADING_STRING));
			showPoptDialog();
		}
	}

	public void show(Context context, int touchHide) {
		if (context != null) {
			this.setDialog(context, touchHide, LOGO_LOADING,
					context.getString(LOADING_STRING));
			showPoptDialog();
		}
	}

	/**
	 * The context is not null-checked here; when a new dialog must be built and mcontext is null,
	 * showPoptDialog returns without showing anything.
	 */
	public void show(Context context, int touchHide, String tishi) {
		this.setDialog(context, touchHide, LOGO_LOADING, tishi);
		showPoptDialog();
	}

	public void show(Context context, int touchHide, int logo, String msg) {
		this.setDialog(context, touchHide, logo, msg);
		showPoptDialog();
	}

	/**
	 * Public, so it can be called directly to reshow with the last stored state.
	 */
	public void showPoptDialog() {
		try {
			// When the Context changes, the old Dialog is dismissed and then replaced.
			if (dialog_pop == null || !bl_same) {
				if (mcontext == null)
					return;
				// Dismisses any dialog tied to the previous context before the reference is
				// replaced.
				hide();
				dialog_pop = new Dialog(mcontext, R.style.TranslucentDialog);
				dialog_pop.setContentView(R.layout.dialog_pop);
				// 设置对话框背景透明
				dialog_pop.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				// 设置对话框位置Gravity：
				dialog_pop.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
				dialog_pop.getWindow().setGravity(Gravity.TOP); // 上下顶格
				// setAlpha takes 0 to 255, so 0x99 (153) leaves the popup background partly
				// transparent.
				dialog_pop.findViewById(R.id.ll_pop_layout).getBackground()
						.setAlpha(0x99);
				iv_pop_icon = (ImageView) dialog_pop
						.findViewById(R.id.tv_dialog_pop_icon);
				tv_pop_tip = (TextView) dialog_pop
						.findViewById(R.id.tv_dialog_pop_msg);
			} else {
				// Dismissing before the reshow lets the new icon, text and size take effect on a
				// fresh show.
				dialog_pop.dismiss();
			}
			iv_pop_icon.setBackgroundResource(dialog_logo);
			tv_pop_tip.setText(str_msg);

			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Unspecified specs give the text's natural width. For example, 900 px against a
			// WIN_WIDTH of 720 yields a width of 720.
			tv_pop_tip.measure(w, h);
			int width = tv_pop_tip.getMeasuredWidth();
			// 设置对话框的大小
			android.view.WindowManager.LayoutParams layout_parem = dialog_pop
					.getWindow().getAttributes();
			if (width > CommonConfig.WIN_WIDTH) {
				width = CommonConfig.WIN_WIDTH;
			}
			layout_parem.width = width;
			// 设置动画
			if (dialog_logo == LOGO_LOADING) { // 装载图标闪烁
				Animation hyperspaceJumpAnimation = AnimationUtils
						.loadAnimation(mcontext, R.anim.loading_more_anim);
				iv_pop_icon.startAnimation(hyperspaceJumpAnimation);
			}
			dialog_pop.getWindow().setAttributes(layout_parem);
			// 触屏及按键是否可取消
			if (tHide != 0) {
				dialog_pop.setCanceledOnTouchOutside(false);
				if (tHide == 2) {
					dialog_pop
							.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int kCode, KeyEvent knev) {
									switch (kCode) {
									case KeyEvent.KEYCODE_BACK:
										return true;
									case KeyEvent.KEYCODE_HOME:
										return true;
									default:
										return false;
									}
								}
							});
				}
			} else {
				dialog_pop.setOnKeyListener(null);
			}
			// Any exception from building or showing is caught, so a failed show does nothing and
			// reports nothing.
			dialog_pop.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏对话框
	 * 
	 */
	public void hide() {
		// Dismisses only when showing; the instance is kept for reuse by the next show.
		if (dialog_pop != null) {
			if (dialog_pop.isShowing()) {
				try {
					dialog_pop.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

}
