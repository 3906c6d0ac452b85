/*
 * Shows a screen that polls the server for a recommended supply order and, when none comes back,
 * for assistant push messages. Each panel fades in and is hidden again 20 seconds later. A Timer
 * started in onStart posts message 0 to the main-thread handler every 30 seconds, which runs
 * getSupplyOrder; onRestart posts the same message after one second. getSupplyOrder falls back to
 * getSecMsg when the response code is not 200 or the data is empty. The user's voice setting is
 * saved in initData, forced on while the screen is used, and written back in onStop.
 */
package com.brimerio.ghy.vhc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.SecMsgRequest;
import com.brimerio.ghy.vhc.common.http.request.SupplyOrderRequest;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.TelephonyUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.util.date.DateUtil;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.PushOrder;
import com.brimerio.ghy.vhc.entity.SecMsg;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.brimerio.ghy.vhc.view.WaterWaveView;

import com.brimerio.ghy.vhc.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SecretaryActivity extends BaseActivity {


	private TextView tv_title_call;
	private CustomDialog1 dialog;


	private RelativeLayout rl_secretary_msg;
	private TextView push_msg_sendTime;

	private android.widget.TextView push_msg_content;
	private LinearLayout push_msg;
	private Animation appearAnimation, disappearAnimation;
	private LinearLayout agent_layout;
	private TextView agent_title;
	private TextView agent_name;
	private TextView agent_status;
	private ImageView agent_arrow;
	private RelativeLayout rl_supply_order;
	private TextView order_location;
	private TextView tv_type;
	private TextView tv_from;
	private TextView tv_to;
	private TextView tv_status;
	private TextView tv_time;
	private TextView attention_txt;
	private ImageView quote_img;
	private TextView quote_txt;
	private TextView order_opt;
	private ImageView iv_red;
	private TextView tv_des;
	private View iv_goods;
	private TextView search_info;
	TextView tv_title_cancel;
	private ListView lv_push_msg;
	/**
	 * Created in createActivity or onStart, then cancelled and cleared in onStop; a cancelled
	 * java.util.Timer cannot take new tasks, so onStart builds a fresh one whenever the field is
	 * null.
	 */
	private Timer timer;
	private ImageView secretary_voice;
	private SharedPreferences voiceShareP;
	private boolean isSpeak = true;
	/**
	 * Holds the user's voice setting as read in initData, so onStop can write it back after the
	 * screen forced it on.
	 */
	private boolean speak = true;

	private int[] imgIds = { R.drawable.point_0aa5f8, R.drawable.point_5ad173,
			R.drawable.point_6996ea, R.drawable.point_fb7e06,
			R.drawable.point_ffba15 };
	/**
	 * Last supply order parsed in getSupplyOrder; the order button's listener reads this field at
	 * click time, so it opens whichever order was fetched most recently.
	 */
	private PushOrder order;
	private ImageView attention_img;

	@Override
	protected void onStart() {
		super.onStart();
		if (timer == null) {
			timer = new Timer();
		}
		// First run after 30 seconds, then every 30 seconds; the task runs on the Timer's own
		// thread, so it only posts message 0 and leaves the fetch and view updates to the handler
		// on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 30000, 30000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Hides the old order card on return to the screen and fetches a fresh one after one
		// second instead of waiting for the next 30-second tick.
		rl_supply_order.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling stops polling while the screen is not visible; clearing the field makes the
		// next onStart create a new Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Restores the voice setting saved in initData, undoing the forced true.
		if (speak) {
			MyUserManager.getInstance(this).getUser().setVoice(true);
		} else {
			MyUserManager.getInstance(this).getUser().setVoice(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_call:
			// Closes any dialog already shown before the call dialog is opened.
			dialog.dismiss();
			// The first listener only closes the dialog; the second closes it and dials the number
			// through the current activity.
			dialog.showDialog("拨打客服电话", "客服电话:" + "4000000000",
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
							TelephonyUtils.callPhone(IActivityManager
									.getCurrentAct(), "4000000000");
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run where
	 * views may be changed: 0 fetches an order, 1 carries a row's text from the list adapter, 2
	 * fades out the message panel and 3 fades out the order card.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 获取货源
				getSupplyOrder();
				break;
			case 1:
				String text = (String) msg.obj;
				if (!TextUtils.isEmpty(text) && !isSpeak) {
				}
				break;
			case 2:// 隐藏助理消息
				// An alpha animation only changes drawing, so the listener sets the panel to GONE
				// and shows the search hint again once the fade ends; the one disappearAnimation
				// is shared with case 3, and each case sets its own listener on it.
				rl_secretary_msg.startAnimation(disappearAnimation);
				disappearAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								rl_secretary_msg.setVisibility(View.GONE);
								search_info.setVisibility(View.VISIBLE);
							}
						});
				break;
			case 3:// 隐藏货源
				// Same fade-out as case 2, applied to the order card.
				rl_supply_order.startAnimation(disappearAnimation);
				disappearAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								rl_supply_order.setVisibility(View.GONE);
								search_info.setVisibility(View.VISIBLE);
							}
						});
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_secretary);
		// The Timer made here is reused by the first onStart, which creates one only when the
		// field is null.
		timer = new Timer();
	}

	@Override
	public void initUI() {
		tv_title_call = (TextView) findViewById(R.id.tv_title_call);
		tv_title_call.setOnClickListener(this);
		dialog = new CustomDialog1(this);
		search_info = (TextView) findViewById(R.id.search_info);
		tv_title_cancel = (TextView) findViewById(R.id.tv_title_cancel);
		tv_title_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SecretaryActivity.this.finish();
			}
		});
		WaterWaveView waveView = (WaterWaveView) findViewById(R.id.bg_waveview);
		// Reads the wave color resource as text and parses it into a color int.
		waveView.setWaveColor(Color.parseColor(getString(R.color.wave_color)));

		rl_supply_order = (RelativeLayout) findViewById(R.id.rl_supply_order);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_des = (TextView) findViewById(R.id.tv_des);
		order_location = (TextView) findViewById(R.id.order_location);
		tv_time = (TextView) findViewById(R.id.tv_time);
		attention_txt = (TextView) findViewById(R.id.attention_txt);
		quote_txt = (TextView) findViewById(R.id.quote_txt);
		order_opt = (TextView) findViewById(R.id.order_opt);
		iv_goods = (View) findViewById(R.id.iv_goods);
		iv_red = (ImageView) findViewById(R.id.iv_red);

		// 助理消息弹出框开始
		rl_secretary_msg = (RelativeLayout) findViewById(R.id.rl_secretary_msg);
		lv_push_msg = (ListView) findViewById(R.id.lv_push_msg);
		agent_layout = (LinearLayout) findViewById(R.id.agent_layout);
		agent_title = (TextView) findViewById(R.id.agent_title);
		agent_name = (TextView) findViewById(R.id.agent_name);
		agent_status = (TextView) findViewById(R.id.agent_status);
		agent_arrow = (ImageView) findViewById(R.id.agent_arrow);

		quote_img = (ImageView) findViewById(R.id.quote_img);
		attention_img = (ImageView) findViewById(R.id.attention_img);
		// Both fades last 500 ms, appear going from alpha 0 to 1 and disappear from 1 to 0; the
		// order card and the message panel share them.
		appearAnimation = new AlphaAnimation(0, 1);
		appearAnimation.setDuration(500);
		disappearAnimation = new AlphaAnimation(1, 0);
		disappearAnimation.setDuration(500);

	}

	@Override
	public void initData() {
		// Saves the user's current voice setting before forcing it on for this screen; onStop
		// writes the saved value back.
		speak = MyUserManager.getInstance(this).getUser().isVoice();
		MyUserManager.getInstance(this).getUser().setVoice(true);
	}

	private void getSecMsg() {
		// Without a user that has user info, no request is made.
		if (myuser != null && myuser.getUserInfo() != null) {
			// Uses the JPush registration ID, falling back to the push ID kept in KVUsers; if both
			// are empty the request is skipped.
			String push_id = JPushInterface.getRegistrationID(this);
			if (TextUtils.isEmpty(push_id)) {
				KVUsers kVUsers = new KVUsers(this);
				push_id = kVUsers.getPushId();
				if (TextUtils.isEmpty(push_id)) {
					return;
				}
			}
			SecMsgRequest req = new SecMsgRequest(
					myuser.getUserInfo().getUserId(), push_id);
			ClientAPI.requestAPIServer(this, req.getMap(),
					new ClientAPIAbstract.MyHttpRequestCallback() {

						@Override
						public void onSuccess(String text) {
							BaseResponse res = new BaseResponse(text);
							// Only a response with flag true and code 200 is used; any other
							// response, and onFailure, leave the views unchanged.
							if (res.getFlag() && res.getCode() == 200) {
								List<SecMsg> secMsgList = GsonUtils
										.fromJsonList(res.getData(),
												SecMsg.class);
								// A null list hides the panel; any non-null list, even an empty
								// one, replaces the adapter, hides the search hint, fades the
								// panel in and schedules message 2 to hide it after 20 seconds.
								if (secMsgList != null) {
									lv_push_msg
											.setAdapter(new pushMsgListAdapter(
													SecretaryActivity.this,
													secMsgList));
									search_info.setVisibility(View.GONE);
									rl_secretary_msg
											.startAnimation(appearAnimation);
									rl_secretary_msg.setVisibility(View.VISIBLE);
									handler.sendEmptyMessageDelayed(
											2, 20000);
								} else {
									rl_secretary_msg.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailure(int errorno, String strMsg) {

						}
					});
		}
	}

	private void getSupplyOrder() {
		if (myuser != null && myuser.getUserInfo() != null) {
			// Hides the previous card before the request, so an old order is not left on screen
			// while a new one loads or when none returns.
			rl_supply_order.setVisibility(View.GONE);
			SupplyOrderRequest req = new SupplyOrderRequest(myuser.getUserInfo()
					.getUserId());
			ClientAPI.requestAPIServer(this, req.getMap(),
					new ClientAPIAbstract.MyHttpRequestCallback() {

						@Override
						public void onSuccess(String text) {
							BaseResponse res = new BaseResponse(text);
							// A false flag ends here with nothing shown; a code other than 200, or
							// code 200 with empty data, falls back to assistant messages through
							// getSecMsg.
							if (res.getFlag()) {
								if (res.getCode() == 200) {
									String data = res.getData();
									if (!TextUtils.isEmpty(data)) {
										order = GsonUtils.fromJson(data,
												PushOrder.class);
										tv_from.setText(order.getFromcity());
										tv_to.setText(order.getTocity());
										tv_type.setText(order.getGoostype());
										tv_time.setText("提货时间："
												+ DateUtil
														.getTodayZh(order
																.getDeli_time()));
										// An empty mileage is shown as 0, e.g. the label reads
										// 总里程：0公里.
										order_location
												.setText("总里程："
														+ (StringUtils
																.isEmpty(order
																		.getMileage()) ? "0"
																: order.getMileage())
														+ "公里");
										attention_txt.setText("关注 "
												+ order.getAttention());
										quote_txt
												.setText("报价 "
														+ order.getQu_amt());
										// The quote icon and text show only when the transport
										// name equals SYSTE_RECO_VHC, ignoring case.
										if ("SYSTE_RECO_VHC"
												.equalsIgnoreCase(order
														.getTransname())) {
											quote_img
													.setVisibility(View.VISIBLE);
											quote_txt
													.setVisibility(View.VISIBLE);
										} else {
											quote_img.setVisibility(View.GONE);
											quote_txt
													.setVisibility(View.GONE);
										}
										// Hides the agent row and shows the order button with a
										// label built from the order's transport name and status.
										agent_title.setVisibility(View.GONE);
										agent_name.setVisibility(View.GONE);
										agent_status.setVisibility(View.GONE);
										agent_arrow.setVisibility(View.GONE);
										order_opt.setVisibility(View.VISIBLE);
										order_opt.setText(order
												.getTransnameDesWithStatus());
										// Clicking opens OrderActivity with the order id and
										// status as extras named orderid and status.
										order_opt
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
														Intent data = new Intent();
														data.setClass(
																SecretaryActivity.this,
																OrderActivity.class);
														data.putExtra(
																"orderid",
																order.getId());
														data.putExtra(
																"status",
																order.getStatus());
														startActivity(data);
													}
												});

										tv_des.setText(order.getWeightDes());
										tv_status.setText(order
												.getTransnameDes());
										// The status text is set but the view stays hidden.
										tv_status.setVisibility(View.GONE);
										// Order modes 5 and 15 hide the goods type, show iv_red
										// and set the goods dot background to point_e72a2a; any
										// other mode shows the goods type and hides iv_red.
										if (order.getOrd_mode() == 5
												|| order.getOrd_mode() == 15) {
											tv_type.setVisibility(View.GONE);
											iv_red.setVisibility(View.VISIBLE);
											iv_goods
													.setBackgroundResource(R.drawable.point_e72a2a);
										} else {
											tv_type.setVisibility(View.VISIBLE);
											iv_red.setVisibility(View.GONE);
											tv_type.setText(order.getGoostype());
										}
										// The card fades in, and message 3 hides it 20 seconds
										// later; the 30-second timer then fetches again.
										search_info.setVisibility(View.GONE);
										rl_supply_order
												.startAnimation(appearAnimation);
										rl_supply_order
												.setVisibility(View.VISIBLE);
										handler.sendEmptyMessageDelayed(
												3,
												20000);
									} else {
										getSecMsg();
									}

								} else {
									getSecMsg();
								}
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailure(int errorno, String strMsg) {

						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds rows for the assistant message list from the SecMsg items that getSecMsg passes in.
	 */
	class pushMsgListAdapter extends GenericityMuAdapter<SecMsg> {

		public pushMsgListAdapter(Context context, List<SecMsg> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(int position, View convertView,
				ViewGroup parent) {
			// Inflates a row only when no recycled view is given; ViewHolder.get looks up the
			// child views on the row, whether new or reused.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.secretary_push_msg, null);
			}
			LinearLayout push_msg = ViewHolder.get(convertView, R.id.push_msg);
			TextView push_msg_sendTime = ViewHolder.get(convertView,
					R.id.push_msg_sendTime);
			TextView push_msg_content = ViewHolder.get(convertView,
					R.id.push_msg_content);
			SecMsg obj = mData.get(position);
			push_msg_sendTime.setText(obj.getSendTime());
			// Row text is the title followed by a colon when a title is present, then the message;
			// e.g. title A and message B give A:B.
			String info = "";
			if (!StringUtils.isEmpty(obj.getTitle())) {
				info += obj.getTitle() + ":";
			}
			info += obj.getMessage();
			push_msg_content.setText(info);
			// 越靠后的消息越透明
			int t_alpha = 240 / ((position == 0) ? 1 : (position + 1));
			push_msg.getBackground().setAlpha(t_alpha);
			push_msg.setVisibility(View.VISIBLE);
			// Each time a row is bound, its text is posted as message 1 three seconds later, so a
			// row bound again while scrolling posts it again.
			Message msg = handler.obtainMessage(1);
			msg.obj = info;
			handler.sendMessageDelayed(msg, 3000);

			return convertView;
		}

	}

}
