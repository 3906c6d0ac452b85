/*
 * A picture-upload slot: it inflates an image with a caption, a hidden hint row with a flag icon,
 * and a delete button, and it keeps the current picture path plus a separate picture id.
 * setPicture and delPicture move the view between the caption-only state and a hint-row state, and
 * they load either the path or the default resource into the image. setSucessPicture,
 * setMissPicture and setIniPicture switch the caption, hint and flag visibility. Attributes must
 * be read before init builds the views, because init sizes and styles them from those values.
 */
package cn.wl01.car.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.engine.ImageManager;

import com.brimerio.ghy.vhc.R;

public class PictureButton extends RelativeLayout {
	public PictureButton(Context context) {
		// Passing null attributes means every styled value falls back to its default, so no
		// default image is set and there is no custom text size, margin or colour.
		this( context, null);
	}

	private int int_default_pic = R.drawable.btn_upload_picture_selector;
	private ImageView iv_flag;
	/**
	 * These are pixel values taken from dimension resources when the fields are initialized, which
	 * is after the super constructor and before the constructor body. A custom default image
	 * overwrites them with its bitmap size, and the width then sizes the hint row.
	 */
	double width = getResources().getDimension(R.dimen.pgl_dimen_185px_dp);
	double height = getResources().getDimension(R.dimen.pgl_dimen_111px_dp);
	private int set_default = 0;//0是代表没有设置默认图片
	private float tv_text_size = 0;
	private float tv_Text_marginBottom = 0;
	private int tv_Text_textColor = 0;
	private Button btn_delect;
	private TextView tv_text;
	private String str_tv_text = "";
	private String str_value = "";
	private String str_id="";
	private LinearLayout ll_tishi;
	private ImageView iv_card;
	private TextView tv_tishi;
	private Context mContext;
	private int intState = 0;
	private int status = -2;//-2 初始状态
	public PictureButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This must run before init, which reads the caption, text size, margin, colour and
		// default image stored here. The array is recycled once the values are copied out.
		TypedArray attrsArray = context.obtainStyledAttributes(attrs,
				R.styleable.PictureButtonsAttrs, 0, 0);
		initAttributs(attrsArray);
		attrsArray.recycle();
		init(context);

	}



	public interface SelectChange{
		public  void onSelect();
	}
	private SelectChange slistener;
	public void setSelectListener(SelectChange listener) {
		this.slistener = listener;
	}
	
	public interface DelListener{
		public  void onDelect();
	}
	private DelListener dellistener;
	public void setDelListener(DelListener listener) {
		this.dellistener = listener;
	}


	/**
	 * Values are read by position in the styleable array, and 0 stands for "not set" in each case.
	 * A colour attribute of exactly 0 (fully transparent) is therefore treated as unset and leaves
	 * the layout's colour in place.
	 */
	private void initAttributs(TypedArray attrsArray) {
		str_tv_text = attrsArray.getString(0);
		set_default = attrsArray.getResourceId(6, 0);//没有图片
		tv_text_size = attrsArray.getDimension(1, 0);
		tv_Text_marginBottom = attrsArray.getDimension(2, 0);
		tv_Text_textColor = attrsArray.getColor(3, 0);
	}

	private void init(Context context) {
		
		addView(View.inflate(context, R.layout.button_pic, null));
		 iv_card = (ImageView) findViewById(R.id.iv_card);
		// With a custom default image, the bitmap is decoded once so the image view can take its
		// exact pixel width and height, which are also recorded in width and height.
		if(set_default!=0 ){
			int_default_pic=set_default;
			 ViewGroup.LayoutParams params = iv_card.getLayoutParams();
			 Bitmap bmp = BitmapFactory.decodeResource(getResources(), int_default_pic);
			 params.height =  bmp.getHeight();
			 params.width = bmp.getWidth();
			 iv_card.setLayoutParams(params);
			 width = bmp.getWidth();
			 height = bmp.getHeight();
			 iv_card.setImageBitmap(bmp);
		}
		btn_delect = (Button) findViewById(R.id.btn_delect);
		tv_text =(TextView) findViewById(R.id.tv_text);
		tv_text.setText(str_tv_text);
		if(tv_text_size!=0){
			// getDimension returns pixels, but setTextSize(float) expects sp, so the value is
			// divided by density. For example, 36px at density 3 becomes 12.
			tv_text.setTextSize(tv_text_size / getResources().getDisplayMetrics().density);
		}if(tv_Text_marginBottom!=0){
		     MarginLayoutParams lp=(MarginLayoutParams)tv_text.getLayoutParams(); 
             // Adding 0.5 before the int cast rounds to the nearest pixel, so 10.6 becomes 11.
             lp.setMargins(0,0,0,(int)(tv_Text_marginBottom+0.5)); 
             tv_text.setLayoutParams(lp); 
		}
		if(tv_Text_textColor!=0){
			tv_text.setTextColor(tv_Text_textColor);
		}
		ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
		// The hint row takes the bitmap width only when a custom default image was given;
		// otherwise it keeps the width set in the layout.
		if(set_default!=0 ){
			 ViewGroup.LayoutParams params = ll_tishi.getLayoutParams();
			  params.width = (int)width;
			  ll_tishi.setLayoutParams(params);
		}
		iv_flag = (ImageView) findViewById(R.id.iv_flag);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		// The hint row starts hidden, so only the caption shows until a picture is set.
		ll_tishi.setVisibility(View.GONE);
		tv_tishi.setText(str_tv_text);
		if(tv_text_size!=0){
			tv_tishi.setTextSize(tv_text_size / getResources().getDisplayMetrics().density);
		}
		mContext = context;
	}
	/**
	 * 设置默认图片
	 * @param resId;传0代表使用默认的上传图片
	 */
	public void setDefaultPic(int resId) {
		// This only changes which resource later loads use. The image already shown is not redrawn
		// until setPicture or delPicture runs.
		if(resId==0){
			int_default_pic =R.drawable.btn_upload_picture_selector ;
		}else{
			int_default_pic=resId;
		}
		tv_text.setVisibility(View.VISIBLE);
		ll_tishi.setVisibility(View.GONE);
	}

	/**
	 * 设置图片路径
	 * @param text
	 */
	public void setPicture(String text) {
		
		// An empty path returns the slot to its initial look: the default image is shown, the
		// value and id are cleared, the caption is visible and the hint row is hidden.
		if(StringUtils.isEmpty(text)){
			ImageManager.showImage(mContext, iv_card,  int_default_pic);
			str_value = "";
			this.setPicId("");
			tv_text.setVisibility(View.VISIBLE);
			ll_tishi.setVisibility(View.GONE);
		}else{
			// The success state and the stored value are in place before onSelect fires, so the
			// listener can read getValue. The image load starts only after the listener returns,
			// with the default resource passed along.
			setSucessPicture();
			str_value = text;
			if(slistener!=null){
				slistener.onSelect();
			  }
			ImageManager.showImage(mContext,text, iv_card,  int_default_pic);
		}
}
	
	public void delPicture() {
		// The listener runs before anything is cleared, so onDelect can still read getValue and
		// getPicId for the picture being removed.
		if(dellistener!=null){
			dellistener.onDelect();
		}
		ImageManager.showImage(mContext, iv_card,  int_default_pic);
		str_value = "";
		this.setPicId("");
		tv_text.setVisibility(View.VISIBLE);
		ll_tishi.setVisibility(View.GONE);
}
	
	/**
	 * The views are looked up by id on each call. The caption is copied into the second hint, the
	 * pass group is shown and the no-pass group is hidden.
	 */
	public void setPass(){
		((TextView)findViewById(R.id.tv_tishi2)).setText(str_tv_text);
		((View)findViewById(R.id.rl_pass)).setVisibility(View.VISIBLE);
		((View)findViewById(R.id.rl_nopass)).setVisibility(View.GONE);
	}
	
	public void setIniPicture(){
		tv_text.setVisibility(View.VISIBLE);
		iv_flag.setVisibility(View.GONE);
		tv_tishi.setText(str_tv_text);
		ll_tishi.setVisibility(View.GONE);
	}
	public void setSucessPicture(){
		tv_text.setVisibility(View.GONE);
		iv_flag.setVisibility(View.GONE);
		tv_tishi.setText(str_tv_text);
		ll_tishi.setVisibility(View.VISIBLE);
	}
	/**
	 * This uses the same row as the success state but also shows the flag, and it replaces the
	 * caption text with a fixed message. setSucessPicture or setIniPicture put the caption text
	 * back.
	 */
	public void setMissPicture(){
		tv_text.setVisibility(View.GONE);
		ll_tishi.setVisibility(View.VISIBLE);
		iv_flag.setVisibility(View.VISIBLE);
		tv_tishi.setText("上传失败");
	}
	
	/**
	 * This only reveals the button and attaches the caller's handler; the click does not call
	 * delPicture by itself.
	 */
	public void setOndelect(View.OnClickListener listen) {
		btn_delect.setVisibility(View.VISIBLE);
		this.btn_delect.setOnClickListener(listen);
	}
	
	public void setDelBtnHide() {
		btn_delect.setVisibility(View.GONE);
	}
	
	public void setText(String str) {
		str_tv_text = str;
		tv_text.setText(str_tv_text);
	}


	/**
	 * The caption shows str followed by tishi, but only str is stored, so getText and later hint
	 * texts leave out the suffix.
	 */
	public void setText(String str,String tishi) {
		str_tv_text = str;
		tv_text.setText(str_tv_text+tishi);
	}
	
	public void setTishi(String str) {
		tv_tishi.setText(str);
	}

	/**
	 * Null is normalised to an empty string, so getPicId never returns null.
	 */
	public void setPicId(String id) {
		if(id ==null){
			
			str_id = "";
		}else{
			str_id = id;
		}
	}
	public String getText() {
		return str_tv_text;
	}
	public String getValue() {
		return str_value;
	}
	/**
	 * This stores the value without touching the display, unlike setPicture.
	 */
	public void setValue(String value) {
		str_value = value;
	}
	
	public String getPicId() {
		return str_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIntState() {
		return intState;
	}

	public void setIntState(int intState) {
		this.intState = intState;
	}

}
