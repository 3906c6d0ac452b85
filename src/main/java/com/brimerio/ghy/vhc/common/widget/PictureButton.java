/*
 * Compound view for picking and showing one upload photo: it inflates the button_pic layout, then
 * sizes and styles its image and caption from XML attributes. It switches between a default-image
 * state, an uploaded state and a failed state by toggling the caption, the hint row and the flag
 * icon. setPicture and delPicture load images through Glide. They keep the photo path and id in
 * fields that callers read back with getValue and getPicId. The select and delete listeners fire
 * from those two methods, while status and intState are plain holders for callers.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.StringUtils;

/**
 * 上传照片按钮
 */
public class PictureButton extends RelativeLayout {

    private Context mContext;
    // 图片控件容器
    private ImageView iv_card;
    // 图片删除控件容器
    private Button btn_delect;
    // 文本控件容器
    private TextView tv_text, tv_tishi;
    private LinearLayout ll_tishi;
    // 图片状态标识
    private ImageView iv_flag;
    // 默认图
    private int int_default_pic = R.drawable.btn_upload_picture_selector;

    /**
     * Image size in pixels from dimension resources; init replaces either value with the XML size
     * when that is non-zero, and the width also sizes the hint row.
     */
    double width = getResources().getDimension(R.dimen.pgl_dimen_185px_dp);
    double height = getResources().getDimension(R.dimen.pgl_dimen_111px_dp);


    // 设置传过来的默认图
    private int set_default = 0;
    /**
     * Zero in any of these three means the attribute was absent, so init leaves that caption
     * property at the layout's own value.
     */
    private float tv_text_size = 0;
    private float tv_Text_marginBottom = 0;
    private int tv_Text_textColor = 0;


    private String str_tv_text = "";// 底部文本
    private String str_value = ""; // 照片路径
    private String str_id = ""; // 照片id

    private int intState = 0;

    private int ivWidth, ivHeight;

    private SelectChange slistener;
    private DelListener dellistener;

    /**
     * Starts at -2 and is only read and written through getStatus and setStatus; nothing in this
     * class changes it.
     */
    private int status = -2;


    public PictureButton(Context context) {
        this(context, null);
    }

    public PictureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 从layout中获取属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PictureButtonsAttrs, 0, 0);
        // 初始化相关属性
        initAttributs(typedArray);
        typedArray.recycle();
        // init must follow initAttributs, since it reads the attribute fields to size and style
        // the inflated children.
        init(context);

    }

    // 图片选择监听器
    public interface SelectChange {
        void onSelect();
    }

    public void setSelectListener(SelectChange listener) {
        this.slistener = listener;
    }

    // 图片删除监听器
    public interface DelListener {
        void onDelect();
    }

    public void setDelListener(DelListener listener) {
        this.dellistener = listener;

    }


    /**
     * Reads the styleable by raw index: 5 caption text, 3 default image resource, 7 text size, 6
     * bottom margin, 8 text colour, 1 image width and 0 image height; an absent one falls back to
     * 0, or null for the caption.
     */
    private void initAttributs(TypedArray typedArray) {

        str_tv_text = typedArray.getString(5);
        set_default = typedArray.getResourceId(3, 0);
        tv_text_size = typedArray.getDimension(7, 0);
        tv_Text_marginBottom = typedArray.getDimension(6, 0);
        tv_Text_textColor = typedArray.getColor(8, 0);
        ivWidth = typedArray.getDimensionPixelSize(1, 0);
        ivHeight = typedArray.getDimensionPixelSize(0, 0);

    }

    private void init(Context context) {
        mContext = context;

        // Inflated with no parent and added as this layout's child, so the findViewById calls
        // below search that inflated tree.
        View view = View.inflate(context, R.layout.button_pic, null);
        addView(view);
        iv_card = (ImageView) findViewById(R.id.iv_card);


        ViewGroup.LayoutParams lp = iv_card.getLayoutParams();
        if (ivWidth != 0) {
            lp.width = ivWidth;
            width = lp.width;
        }

        if (ivHeight != 0) {
            lp.height = ivHeight;
            height = lp.height;
        }

        iv_card.setLayoutParams(lp);


        // A default picture from XML replaces int_default_pic, so later resets through setPicture
        // and delPicture show it too.
        if (set_default != 0) {
            int_default_pic = set_default;
            iv_card.setImageResource(set_default);
        } else {
            iv_card.setImageResource(int_default_pic);

        }
        btn_delect = (Button) findViewById(R.id.btn_delect);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText(str_tv_text);
        // getDimension gives pixels while setTextSize takes scaled pixels, so dividing by density
        // converts; for example 30px at density 2.0 becomes 15.
        if (tv_text_size != 0)
            tv_text.setTextSize(tv_text_size / getResources().getDisplayMetrics().density);

        if (tv_Text_marginBottom != 0) {
            ViewGroup.MarginLayoutParams lp1 = (MarginLayoutParams) tv_text.getLayoutParams();
            // Adding 0.5 rounds to nearest before the cast truncates: 10.6 becomes 11, 10.4 stays
            // 10.
            lp1.setMargins(0, 0, 0, (int) (tv_Text_marginBottom + 0.5));
            tv_text.setLayoutParams(lp1);

        }
        if (tv_Text_textColor != 0) {
            tv_text.setTextColor(tv_Text_textColor);
        }
        ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
        // The hint row is matched to the image width only when a custom default picture was given;
        // otherwise it keeps its layout width.
        if (set_default != 0) {

            ViewGroup.LayoutParams lp1 = ll_tishi.getLayoutParams();
            lp1.width = (int) width;
            ll_tishi.setLayoutParams(lp1);
        }
        iv_flag = (ImageView) findViewById(R.id.iv_flag);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        // The hint row starts hidden; only setSucessPicture and setMissPicture make it visible.
        ll_tishi.setVisibility(View.GONE);

        tv_tishi.setText(str_tv_text);
        if (tv_text_size != 0)
            tv_tishi.setTextSize(tv_text_size / getResources().getDisplayMetrics().density);

    }


    /**
     * Only changes the image used by later resets; iv_card is not redrawn here, and 0 restores the
     * built-in selector drawable.
     */
    public void setDefaultPic(int int_default_pic) {
        if (int_default_pic == 0) {
            this.int_default_pic = R.drawable.btn_upload_picture_selector;
        } else {
            this.int_default_pic = int_default_pic;
        }

        tv_text.setVisibility(VISIBLE);
        ll_tishi.setVisibility(View.GONE);
    }

    // 设置图片，空值时恢复默认图
    public void setPicture(String value) {
        // Empty input resets everything: default image loaded without disk cache, path and id
        // cleared, caption shown and hint row hidden.
        if (StringUtils.isEmpty(value)) {
            Glide.with(mContext).load(int_default_pic).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.btn_upload_picture_selector).into(iv_card);
            str_value = "";
            setPicId("");

            tv_text.setVisibility(VISIBLE);
            ll_tishi.setVisibility(View.GONE);

        } else {
            // Switches to the uploaded state and stores the path before notifying the select
            // listener, so onSelect can already read getValue; the image load starts after the
            // callback.
            setSucessPicture();
            str_value = value;
            if (slistener != null)
                slistener.onSelect();
            Glide.with(mContext).load(value).centerCrop().dontAnimate().placeholder(int_default_pic).placeholder(R.drawable.btn_upload_picture_selector).into(iv_card);
        }

    }


    // 删除图片
    public void delPicture() {
        // The listener fires before the reset, so onDelect still sees the old getValue and
        // getPicId.
        if (dellistener != null)
            dellistener.onDelect();
        Glide.with(mContext).load(int_default_pic).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_card);
        str_value = "";
        setPicId("");

        tv_text.setVisibility(VISIBLE);
        ll_tishi.setVisibility(View.GONE);

    }

    /**
     * Shows rl_pass and hides rl_nopass, copying the caption into tv_tishi2; these views are
     * looked up on every call rather than kept in fields.
     */
    public void setPass() {
        TextView tv_tishi2 = (TextView) findViewById(R.id.tv_tishi2);
        tv_tishi2.setText(str_tv_text);
        findViewById(R.id.rl_pass).setVisibility(VISIBLE);
        findViewById(R.id.rl_nopass).setVisibility(GONE);
    }


    public void setIniPicture() {

        tv_text.setVisibility(VISIBLE);
        iv_flag.setVisibility(View.GONE);
        tv_tishi.setText(str_tv_text);
        ll_tishi.setVisibility(View.GONE);
    }

    // 上传成功状态
    public void setSucessPicture() {
        tv_text.setVisibility(View.GONE);
        iv_flag.setVisibility(View.GONE);
        tv_tishi.setText(str_tv_text);
        ll_tishi.setVisibility(VISIBLE);
    }


    // 上传失败状态
    public void setMissPicture() {
        // Replaces the hint text with a fixed failure message; setSucessPicture or setIniPicture
        // puts the caption back into tv_tishi.
        tv_text.setVisibility(View.GONE);
        ll_tishi.setVisibility(VISIBLE);
        iv_flag.setVisibility(VISIBLE);
        tv_tishi.setText("上传失败");
    }


    // 删除图片监听器
    public void setOndelect(View.OnClickListener l) {
        // Calling this makes the delete button visible; setDelBtnHide hides it again but leaves
        // the click listener attached.
        btn_delect.setVisibility(VISIBLE);
        btn_delect.setOnClickListener(l);
    }

    public void setDelBtnHide() {
        btn_delect.setVisibility(GONE);
    }


    public void setText(String text) {
        str_tv_text = text;
        tv_text.setText(str_tv_text);

    }

    /**
     * Stores only text, so getText later returns it without the submitPic suffix that is
     * displayed, and tv_tishi is not updated.
     */
    public void setText(String text, String submitPic) {
        str_tv_text = text;
        tv_text.setText(str_tv_text + submitPic);
    }


    public void setTishi(String tishi) {
        tv_tishi.setText(tishi);
    }


    /**
     * null is stored as an empty string, so getPicId never returns null.
     */
    public void setPicId(String value) {
        if (value == null) {
            this.str_id = "";
        } else {
            this.str_id = value;
        }

    }


    public String getText() {
        return str_tv_text;
    }

    public String getValue() {
        return str_value;
    }

    /**
     * Stores the path without loading an image or changing state, unlike setPicture.
     */
    public void setValue(String str) {
        this.str_value = str;

    }

    public String getPicId() {
        return str_id;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        this.status = value;
    }


    public int getIntState() {
        return intState;
    }

    public void setIntState(int intState) {
        this.intState = intState;
    }


}
