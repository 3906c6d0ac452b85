/*
 * Shows the outcome screen at the end of registration, with the state and time lines partly
 * colored and a tappable hotline number. The showType extra picks the mode: 1 hides the next
 * button and the suggestion text, 2 sends an account upgrade request for the given carNo and keeps
 * next visible, and any other value hides next. Next opens UpAccountActivity; finish and title-bar
 * cancel clear the stored token, close every activity and open HomeActivity.
 */
package cn.wl01.car.module.person;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wl01.car.HomeActivity;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.TelephonyUtils;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册，提交注册信息
 * 
 *
 */

public class RegistSubmitActivity extends BaseActivity {

	private Button bn_back, btn_next,btn_finish;
	private TextView tv_submit_title, tv_submit_state, tv_submit_time, tv_submit_suggest;
	/**
	 * Stays 0 when the intent has no extras, which is the mode that only hides next.
	 */
	private int showType=0;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_registr_submit);
	}

	@Override
	public void initUI() {
		bn_back = (Button) findViewById(R.id.tv_title_bar_cancel);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		TextView title = (TextView) findViewById(R.id.tv_title_bar_title);
		title.setText(getString(R.string.register_submit_title));
		tv_submit_title =(TextView) findViewById(R.id.tv_submit_title);
		tv_submit_state =(TextView) findViewById(R.id.tv_submit_state);
		tv_submit_time =(TextView) findViewById(R.id.tv_submit_time);
		tv_submit_suggest =(TextView) findViewById(R.id.tv_submit_suggest);
		// Characters from index 7 to the end take the orange color; the first seven keep the
		// default color.
		setTextColor(tv_submit_state,getString(R.string.register_submit_state),getResources().getColor(R.color.orange_fcaf19),7);
		setTextColor(tv_submit_time,getString(R.string.register_submit_time),getResources().getColor(R.color.orange_fcaf19),7);
		tv_submit_suggest.setText(getString(R.string.register_submit_suggest));
		btn_next.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		bn_back.setOnClickListener(this);	
	}

	@Override
	public void initData() {
		getBundle();
		setKeFuText();
	}

	private void setKeFuText(){
		final TextView tv_register_agreement_link = (TextView) findViewById(R.id.tv_kefu_phone);
		SpannableString ss = new SpannableString(tv_register_agreement_link.getText().toString());
		// The bold style and the tel: link both cover characters 5 to 14 of the layout's text, so
		// that text must be at least 15 characters long or setSpan throws
		// IndexOutOfBoundsException. The image next to it dials the same number through
		// TelephonyUtils.
		ss.setSpan(new StyleSpan(Typeface.BOLD), 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new URLSpan("tel:" + "4000000000"), 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_register_agreement_link.setText(ss);
		tv_register_agreement_link.setMovementMethod(LinkMovementMethod.getInstance());
		ImageView iv = (ImageView)findViewById(R.id.image_view_call);
		iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TelephonyUtils.CallSysDial(RegistSubmitActivity.this,"4000000000");
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			startActivity(UpAccountActivity.class);
			break;
		case R.id.btn_finish:
			ClientAPI.setCurrentToken(RegistSubmitActivity.this, "");
			iActManage.finishAll();
			startActivity(HomeActivity.class);
			break;
		case R.id.tv_title_bar_cancel:
			ClientAPI.setCurrentToken(RegistSubmitActivity.this, "");
			iActManage.finishAll();
			startActivity(HomeActivity.class);
			break;
		default:
			break;
		}
	}

	private void getBundle() {
		Bundle bdata = getIntent().getExtras();
		if(bdata != null){
			showType = bdata.getInt("showType",0);
		}
		if(showType == 1){
			btn_next.setVisibility(View.GONE);
			tv_submit_suggest.setVisibility(View.GONE);
			tv_submit_suggest.setText(getString(R.string.register_submit_suggest_left));
		}else if(showType == 2){
			Map<String, Object> registParems = new HashMap<String ,Object>();
			// bdata is non-null here, because showType can only be 2 after it was read from the
			// extras.
			registParems.put("carNo", bdata.getString("carNo"));
			ClientAPI.accountUP(RegistSubmitActivity.this,registParems, new ConnectServer());
		}else{
			btn_next.setVisibility(View.GONE);
		}
	}
	

	private void setTextColor(TextView tv,String str,int color,int start) {  
		SpannableStringBuilder style=new SpannableStringBuilder(str);    
		// With SPAN_EXCLUSIVE_INCLUSIVE the color also extends to any text later inserted at the
		// end.
		style.setSpan(new ForegroundColorSpan(color),start,str.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);    
		tv.setText(style); 
	}  

	/**
	 * Handles the upgrade request: the progress dialog shows on start and is hidden on success or
	 * failure. On failure, and on a success body whose flag is false, a dialog shows the message
	 * with its code in brackets, e.g. "msg(500)"; a true flag leaves the screen as it is.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback{

		@Override
		public void onStart() {
			popDialog.show(RegistSubmitActivity.this);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onSuccess(String response) {
			popDialog.hide();
			// A refused upgrade comes back with the flag off and the server's reason.
			BaseResponse res = new BaseResponse(response);
			if (!res.getFlag()) {
				showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), res.getDescription()+"("+res.getCode()+")");
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), msg+"("+code+")");
			popDialog.hide();
		}
		
	}
	
	// 返回键回到首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the finish and cancel buttons, this path leaves the current token set, and
		// super.onKeyDown still runs after HomeActivity is started.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iActManage.finishAll();
			startActivity(HomeActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
