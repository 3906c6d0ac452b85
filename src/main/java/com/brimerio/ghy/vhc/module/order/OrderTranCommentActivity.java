/*
 * Lets the user rate the shipper of one waybill on three criteria, reply to comments, and see the
 * other side's ratings as read-only rows. initUI binds the views and rating listeners, then
 * initData reads the waybill from the extras, fills its summary card and sends two requests: one
 * for existing comments and one for the rating configuration. Each answer comes back through a
 * RequestCallback whose flag picks the branch in handlerMsg. Comments decide whether the rating
 * form is locked, and the configuration fills three maps from star count to option id that onClick
 * uses when submitting. A saved rating or reply triggers a new comment query, so a stored rating
 * locks the form.
 */
package com.brimerio.ghy.vhc.module.order;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.CommentCfgRequest;
import com.brimerio.ghy.vhc.common.http.request.OrderCommentRequest;
import com.brimerio.ghy.vhc.common.http.request.VhcCommentRequest;
import com.brimerio.ghy.vhc.common.http.request.VhcReplyRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.widget.MyRatingBar;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.engine.MappingManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.entity.OrderComments;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价
 *
 */
public class OrderTranCommentActivity extends BaseActivity {

    private Button btn_comment, btn_reply;
    private EditText ed_comment, ed_reply;
    private MyRatingBar mrb_s2v, mrb_v2s;//车主对我评价，我对车主评价;
    private TextView tv_s2v_score, tv_v2s_score, tv_v2s_score_2, tv_v2s_score_3, mrb_v2s_txt, mrb_v2s_2_txt, mrb_v2s_3_txt;
    private View layout_v2s, layout_s2v;
    private TextView tv_s2v_cxt, tv_s2v_rep, tv_v2s_rep, tv_v2s_cxt;
    /**
     * Scrolling content that is hidden until a request succeeds and hidden again on any network
     * failure.
     */
    private View scl_content;

    /**
     * Request flags handed to RequestCallback and switched on in handlerMsg; each value must stay
     * distinct.
     */
    private final int GETORDERCOMMENT = 0;
    private final int VHCCOMMENT = 1;
    private final int VHCREPLY = 2;
    private final int COMMENTCFG = 3;

    /**
     * Waybill read from the extras in setTran; it stays null when the extras lack it, and then no
     * comment query is sent.
     */
    private LateOrder mLateOrder;
    /**
     * Shipper id from the extras; Bundle.getInt gives 0 when the key is absent, and the id is sent
     * as text with the comment query.
     */
    private int shipper_id;
    private TextView tv_order_no;
    private TextView tv_runorder_no;//标题栏提货单号
    private TextView tv_title_bar_title;//标题栏
    private ImageView tv_title_bar_cancel;//取消按钮
    private TextView tv_from, tv_to, tv_type, tv_status, tv_des;
    private TextView tv_time;
    private View in_order_tran;
    private View iv_goods;
    private ImageView iv_red;
    private TextView order_location;

    /**
     * These three maps turn a star count into the option id the server expects and are filled by
     * parseCfgData; e.g. a pickup option with score 5 and id 21 makes five stars on the first bar
     * send 21.
     */
    Map<Integer, Integer> getGoodsMap = new HashMap<>();// 提货评分及时性,from server 不是一一对应。
    Map<Integer, Integer> sendGoodsMap = new HashMap<>();//卸货及时性
    Map<Integer, Integer> orderInfoMap = new HashMap<>();//信息

    private MyRatingBar mrb_v2s_2, mrb_v2s_3;//新增车主评分
    private String tihuo_time;
    /**
     * Locally cached configuration; its list sizes set star counts and its V2S names supply the
     * tap tips. It may be null.
     */
    private CommentCfgRequest.CommentCfgs commentCfg;
    private LinearLayout goods_comment_layout;
    /**
     * Holds the most recent tip popup; handler dismisses whatever this refers to when its message
     * arrives.
     */
    private PopupWindow popupWindow = null;
    /**
     * Receives the delayed message posted by showPopUp and closes the tip about half a second
     * after it appears.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            popupWindow.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too close to the previous one are ignored, which keeps a
        // double tap from sending the same request twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_comment: {
                // The three bars stand for pickup timeliness, unload timeliness and waybill info
                // accuracy in that order, matching the default labels set in setV2S.
                int from = mrb_v2s.getStar();
                int isSafe = mrb_v2s_2.getStar();
                int arrTime = mrb_v2s_3.getStar();
                // Every bar needs at least one star; a zero on any of them blocks the request and
                // shows a toast instead.
                if (from > 0 && isSafe > 0 && arrTime > 0) {
                    // Scores are joined in bar order as server ids, e.g. stars 5, 4 and 3 with
                    // getGoodsMap 5→21, sendGoodsMap 4→33 and orderInfoMap 3→47 give "21,33,47".
                    // The comment text may be empty; the current user's name goes along with it.
                    String scores = String.valueOf(getGoodsMap.get(from)) + "," + String.valueOf(sendGoodsMap.get(isSafe)) + "," + String.valueOf(orderInfoMap.get(arrTime));
                    String content = ed_comment.getText().toString();
                    ClientAPI.requestAPIServer(
                            this,
                            new VhcCommentRequest(mLateOrder.getId(), scores, content, myuser.getUserInfo()
                                    .getName()).getMap(), new RequestCallback(VHCCOMMENT));
                } else {
                    showToastShort("发货人评分不能为空");
                }

            }
            break;
            case R.id.btn_reply: {
                String replyContent = ed_reply.getText().toString();
                // TextUtils.isEmpty only checks for null or zero length, so a reply made of spaces
                // is still sent.
                if (!TextUtils.isEmpty(replyContent)) {
                    ClientAPI
                            .requestAPIServer(
                                    this,
                                    new VhcReplyRequest(mLateOrder.getId(),
                                            replyContent).getMap(),
                                    new RequestCallback(VHCREPLY));
                } else {
                    showToastShort("回复内容不能为空");
                }
            }
            break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
        }

    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);

    }

    @Override
    public void initUI() {
        // Pan mode shifts the window instead of resizing it, so the focused comment or reply box
        // is moved into view when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The summary card views are bound first because setTran writes into them during initData.
        initTranView();
        commentCfg = BaseInfoManager.getCommentCfg(this);

        scl_content = findViewById(R.id.scl_content);
        // Content stays hidden until RequestCallback reports a successful answer.
        scl_content.setVisibility(View.GONE);

        tv_runorder_no = (TextView) findViewById(R.id.tv_runorder_no);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_title.setText("评价发货人");
        tv_title_bar_cancel.setOnClickListener(this);

        order_location = (TextView) findViewById(R.id.order_location);
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);
        btn_reply = (Button) findViewById(R.id.btn_reply);
        btn_reply.setOnClickListener(this);
        ed_comment = (EditText) findViewById(R.id.ed_comment);
        mrb_v2s = (MyRatingBar) findViewById(R.id.mrb_v2s);
        mrb_s2v = (MyRatingBar) findViewById(R.id.mrb_s2v);
        ed_reply = (EditText) findViewById(R.id.ed_reply);
        layout_v2s = findViewById(R.id.layout_v2s);
        tv_v2s_rep = (TextView) findViewById(R.id.tv_v2s_rep);
        tv_v2s_cxt = (TextView) findViewById(R.id.tv_v2s_cxt);
        tv_v2s_score = (TextView) findViewById(R.id.tv_v2s_score);
        mrb_v2s_txt = (TextView) findViewById(R.id.mrb_v2s_txt);
        mrb_v2s_2 = (MyRatingBar) findViewById(R.id.mrb_v2s_2);
        tv_v2s_score_2 = (TextView) findViewById(R.id.tv_v2s_score_2);
        mrb_v2s_2_txt = (TextView) findViewById(R.id.mrb_v2s_2_txt);
        mrb_v2s_3 = (MyRatingBar) findViewById(R.id.mrb_v2s_3);
        tv_v2s_score_3 = (TextView) findViewById(R.id.tv_v2s_score_3);
        mrb_v2s_3_txt = (TextView) findViewById(R.id.mrb_v2s_3_txt);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        goods_comment_layout = (LinearLayout) findViewById(R.id.goods_comment_layout);
        // With a cached config, the user's bar gets one star per V2S option and the read-only bar
        // one per S2V option; without it both keep their current counts.
        if (commentCfg != null) {
            mrb_v2s.setStarCount(commentCfg.getV2S().size());
            mrb_s2v.setStarCount(commentCfg.getS2V().size());
        }
        // This bar only displays the score the other side gave.
        mrb_s2v.setClickable(false);
        layout_s2v = findViewById(R.id.layout_s2v);
        tv_s2v_cxt = (TextView) findViewById(R.id.tv_s2v_cxt);
        tv_s2v_rep = (TextView) findViewById(R.id.tv_s2v_rep);
        tv_s2v_score = (TextView) findViewById(R.id.tv_s2v_score);

        mrb_v2s.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(View v, int rating) {
                mrb_v2s_txt.setText(mrb_v2s.getStar() + "分");
                // MyRatingBar passes the tapped star's 0-based index, so each star shows its own
                // tip, e.g. the fifth of 5 stars shows entry 4.
                if (rating >= 0 && commentCfg != null && commentCfg.getV2S() != null) {
                    if (rating < commentCfg.getV2S().size()) {
                        showPopUp(v, ((CommentCfgRequest.CommentCfg) commentCfg.getV2S().get(rating)).getName());
                    }
                }
            }
        });
        // The second and third bars only echo their star count; unlike the first bar they show no
        // tip popup.
        mrb_v2s_2.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(View v, int rating) {
                mrb_v2s_2_txt.setText(mrb_v2s_2.getStar() + "分");

            }
        });

        mrb_v2s_3.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(View v, int rating) {
                mrb_v2s_3_txt.setText(mrb_v2s_3.getStar() + "分");

            }
        });
    }

    /**
     * 显示提示框
     *
     * @param rat
     * @param tip
     */
    private void showPopUp(View rat, String tip) {
        // 一个自定义的布局，作为显示的内容
        LinearLayout lay = new LinearLayout(this);
        // Builds a gray box holding the tip as white, padded text.
        lay.setBackgroundColor(Color.GRAY);
        TextView tv_dialog = new TextView(this);
        tv_dialog.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_dialog.setPadding(20, 10, 20, 10);
        tv_dialog.setText(tip);
        tv_dialog.setTextColor(Color.WHITE);
        lay.addView(tv_dialog);

        popupWindow = new PopupWindow(lay,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置pop是否可点击
        popupWindow.setFocusable(true);
        // Outside touches reach the popup so tapping elsewhere can close it before the timed
        // dismissal.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        int[] location = new int[2];
        rat.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
        // The tip appears 10 pixels below the tapped bar, aligned to its left edge.
        popupWindow.showAsDropDown(rat, 0, 10);
        // The delayed message makes handler dismiss the popup after 500 ms; each tap creates a new
        // popup and posts a new message.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    public void initTranView() {
        // Summary views are looked up only inside the included in_order_tran view, not in the
        // whole layout.
        in_order_tran = findViewById(R.id.in_order_tran);
        iv_goods = in_order_tran.findViewById(R.id.iv_goods);
        tv_from = (TextView) in_order_tran.findViewById(R.id.tv_from);
        tv_to = (TextView) in_order_tran.findViewById(R.id.tv_to);
        tv_type = (TextView) in_order_tran.findViewById(R.id.tv_type);
        tv_status = (TextView) in_order_tran.findViewById(R.id.tv_status);
        tv_des = (TextView) in_order_tran.findViewById(R.id.tv_des);
        iv_red = (ImageView) in_order_tran.findViewById(R.id.iv_red);
    }

    @Override
    public void initData() {
        // Order matters: setTran sets mLateOrder and shipper_id, which initOrderComment sends; the
        // config request is sent whether or not a waybill was found.
        Bundle bundle = getIntent().getExtras();
        setTran(bundle);
        initOrderComment();
        getCommontCfgRequest();
    }

    private void initOrderComment() {
        // Without a waybill no query is sent, so the content is never revealed by this path.
        if (mLateOrder != null) {
            ClientAPI
                    .requestAPIServer(
                            OrderTranCommentActivity.this,
                            new OrderCommentRequest(mLateOrder.getId(), String
                                    .valueOf(shipper_id)).getMap(),
                            new RequestCallback(GETORDERCOMMENT));
        }
    }

    /**
     * 获取评论文字
     */
    private void getCommontCfgRequest() {
        ClientAPI.requestAPIServer(OrderTranCommentActivity.this, new CommentCfgRequest().getMap(),
                new RequestCallback(COMMENTCFG));
    }

    /**
     * One instance per request; its flag records which request it answers, so the comment and
     * configuration replies are told apart even when both are in flight.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int flag;

        private RequestCallback(int flag) {
            this.flag = flag;
        }

        @Override
        public void onStart() {
            // The loading dialog is shown on whichever activity IActivityManager reports as
            // current and is hidden again in onFinish.
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String content) {
            BaseResponse baseResp = new BaseResponse(content);
            // Only a true flag together with code 200 counts as success; the content is revealed
            // before the data is handled. Any other answer, including a true flag with another
            // code, shows the server's description.
            if (baseResp.getFlag()) {
                if (baseResp.getCode() == 200) {
                    scl_content.setVisibility(View.VISIBLE);
                    handlerMsg(baseResp.getData(), flag);
                    return;
                }
            }
            showToastShort(baseResp.getDescription());
        }

        @Override
        public void onFailure(int errorCode, String strMsg) {
            // A network failure hides the whole form, even if an earlier request had revealed it,
            // and shows the message with its code, e.g. "timeout(408)".
            scl_content.setVisibility(View.GONE);
            showToastLong(strMsg + "(" + errorCode + ")");

        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }

    private void setTran(Bundle bundle) {
        // Missing extras leave every summary field empty and mLateOrder null.
        if (bundle != null) {
            // The waybill is stored under its class's simple name, so the starting screen has to
            // use the same key.
            mLateOrder = (LateOrder) bundle
                    .getSerializable(LateOrder.class.getSimpleName());
            shipper_id = bundle.getInt("shipper_id");
            tihuo_time = bundle.getString("tihuo_time");
            if (mLateOrder != null) {
                tv_runorder_no.setText(mLateOrder.getNo());
                tv_from.setText(mLateOrder.getFromcity());
                tv_to.setText(mLateOrder.getTocity());
                tv_type.setText(mLateOrder.getGoostype());
                // MappingManager supplies two resource ids, status first and description second;
                // setText with an int resolves them as string resources.
                int[] result = MappingManager.getOrderState(mLateOrder.getStatus());
                tv_status.setText(result[0]);
                tv_des.setText(result[1]);
                order_location.setText("总里程：" + mLateOrder.getMileage() + "公里");
                tv_order_no.setText("运单号：" + mLateOrder.getNo());
                tv_time.setText("提货时间：" + tihuo_time);
                if (mLateOrder.getOrd_mode() == 5 || mLateOrder.getOrd_mode() == 15) {
                    //这两种运单模式不显示货物类型
                    tv_type.setVisibility(View.GONE);
                } else {
                    tv_type.setText(mLateOrder.getGoostype());
                    tv_type.setVisibility(View.VISIBLE);
                }
            } else {
                // Extras without a waybill hide the content and show the timeout message.
                scl_content.setVisibility(View.GONE);
                showToastShort(getString(R.string.net_timeout_error));
            }
        }
    }

    private void handlerMsg(String content, int flag) {
        switch (flag) {
            case GETORDERCOMMENT:
                // Empty data means no comments yet: setV2S shows default labels and leaves the
                // form open.
                if (StringUtil.isNull(content)) {
                    setV2S(null);
                } else {
                    OrderComments comments = GsonUtils.fromJson(content, OrderComments.class);
                    // If parsing yields null, neither the rating form nor the comment rows change.
                    if (comments != null) {
                        setV2S(comments.getV2S());
                        setS2V(comments.getS2V());
                    }
                }
                break;
            case VHCCOMMENT:
                // Boolean.parseBoolean is true only for the text "true" in any case; anything else
                // skips both the reload and the toast. Reloading after a saved rating lets setV2S
                // lock the form.
                if (Boolean.parseBoolean(content)) {
                    initOrderComment();
                    showToastShort("提交成功");
                }
                break;
            case VHCREPLY:
                if (Boolean.parseBoolean(content)) {
                    initOrderComment();
                    showToastShort("回复成功");
                }
                break;
            case COMMENTCFG:
                parseCfgData(content);
                break;
        }
    }

    private void parseCfgData(String content) {
        try {
            //V2S接口
            JSONObject object = new JSONObject(content);
            String data = object.getString("V2S");
            JSONObject v2s = new JSONObject(data);
            // The list named s2v holds the waybill info accuracy options and feeds orderInfoMap.
            List<CommentCfgInside> s2v = GsonUtils.fromJsonList(v2s.getString("运单信息准确"), CommentCfgInside.class);
            List<CommentCfgInside> send = GsonUtils.fromJsonList(v2s.getString("卸货及时性"), CommentCfgInside.class);
            List<CommentCfgInside> get = GsonUtils.fromJsonList(v2s.getString("提货及时性"), CommentCfgInside.class);
            // Each option's score becomes the key and its id the value; a repeated score keeps the
            // last id, and a reloaded config overwrites the same keys.
            for (CommentCfgInside inside : s2v) {
                orderInfoMap.put(inside.getScore(), inside.getId());
            }
            for (CommentCfgInside inside : send) {
                sendGoodsMap.put(inside.getScore(), inside.getId());
            }
            for (CommentCfgInside inside : get) {
                getGoodsMap.put(inside.getScore(), inside.getId());
            }
            ed_comment.setText(object.getString(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setV2S(List<OrderComments.OrderComment> datas) {
        // Stays true, keeping the form open, unless the first entry carries a positive score.
        boolean v2sScore = true;
        if (datas != null) {
            int i = 1;
            // Entries fill the bars in list order and the loop breaks after the third. E.g. scores
            // 4, 5, 3 set the bars to 4, 5 and 3 and lock the form because 4 > 0; a first score of
            // 0 keeps it open even when later scores are positive.
            for (OrderComments.OrderComment orderComment : datas) {
                if (i == 1) {
                    if (orderComment.getScore() > 0) {
                        v2sScore = false;
                    }
                    mrb_v2s.setClickable(true);
                    mrb_v2s.setStar(orderComment.getScore());
                    mrb_v2s_txt.setText(orderComment.getScore() + "分");
                    tv_v2s_score.setVisibility(View.VISIBLE);
                    // The label comes from the server's entry name and replaces the default label.
                    tv_v2s_score.setText(orderComment.getName() + "：");
                } else if (i == 2) {
                    mrb_v2s_2.setClickable(true);
                    mrb_v2s_2.setStar(orderComment.getScore());
                    mrb_v2s_2_txt.setText(orderComment.getScore() + "分");
                    tv_v2s_score_2.setVisibility(View.VISIBLE);
                    tv_v2s_score_2.setText(orderComment.getName() + "：");

                } else if (i == 3) {
                    mrb_v2s_3.setClickable(true);
                    mrb_v2s_3.setStar(orderComment.getScore());
                    mrb_v2s_3_txt.setText(orderComment.getScore() + "分");
                    tv_v2s_score_3.setVisibility(View.VISIBLE);
                    tv_v2s_score_3.setText(orderComment.getName() + "：");
                    break;
                }
                i++;
            }
        } else {
            // A null list gets the three default labels; a non-null empty list skips both
            // branches, leaving labels as they were and the form open.
            mrb_v2s.setClickable(true);
            mrb_v2s_2.setClickable(true);
            mrb_v2s_3.setClickable(true);
            tv_v2s_score.setVisibility(View.VISIBLE);
            tv_v2s_score.setText("提货及时性：");
            tv_v2s_score_2.setVisibility(View.VISIBLE);
            tv_v2s_score_2.setText("卸货及时性：");
            tv_v2s_score_3.setVisibility(View.VISIBLE);
            tv_v2s_score_3.setText("运单信息准确性：");
        }

        // Once a rating exists, bars, text box and button are all disabled; layout_v2s is shown in
        // both cases.
        if (!v2sScore) {
            mrb_v2s.setClickable(false);
            mrb_v2s_2.setClickable(false);
            mrb_v2s_3.setClickable(false);
            layout_v2s.setVisibility(View.VISIBLE);
            ed_comment.setEnabled(false);
            btn_comment.setEnabled(false);
            btn_comment.setText("已评论");
        } else {
            mrb_v2s.setClickable(true);
            mrb_v2s_2.setClickable(true);
            mrb_v2s_3.setClickable(true);
            layout_v2s.setVisibility(View.VISIBLE);
            ed_comment.setEnabled(true);
            btn_comment.setEnabled(true);
            btn_comment.setText("发表评论");
        }

    }

    private void setS2V(List<OrderComments.OrderComment> datas) {
        // Rows from an earlier load are removed before new ones are added; removal walks from the
        // end down to index 1, so child 0 stays in place.
        int count = goods_comment_layout.getChildCount();
        if (count > 1) {
            for (int i = count; i > 0; i--) {
                goods_comment_layout.removeView(goods_comment_layout.getChildAt(i));
            }
        }
        // A null list leaves only what survived the clearing.
        if (datas == null) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        // A reply without shipper comments leaves only the header; each entry becomes one
        // read-only row.
        for (OrderComments.OrderComment comment : datas) {
            // Each row is inflated without a parent and then added, so rows stack in list order.
            View view = inflater.inflate(R.layout.goods_comment, null);
            TextView goods_comment_txt = (TextView) view.findViewById(R.id.goods_comment_txt);
            MyRatingBar goods_comment_rat = (MyRatingBar) view.findViewById(R.id.goods_comment_rat);
            TextView goods_comment_ratetxt = (TextView) view.findViewById(R.id.goods_comment_ratetxt);
            goods_comment_txt.setText(comment.getName() + "：");
            goods_comment_rat.setStar(comment.getScore());
            goods_comment_ratetxt.setText(comment.getScore() + "分");
            goods_comment_layout.addView(view);
        }
    }

    /**
     * Returns the 1-based position of name in list, or 0 when absent; e.g. a match at index 2
     * returns 3.
     */
    private int getStar(String name, List<CommentCfgRequest.CommentCfg> list) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                return ++i;
            }
        }
        return 0;
    }

    /**
     * One option from the configuration lists, built by GsonUtils from the JSON fields id, name
     * and score; score serves as the star-count key and id as the value sent to the server.
     */
    public static class CommentCfgInside implements Serializable {
        private static final long serialVersionUID = -5809782578272943999L;
        private int id;
        private String name;
        private int score;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

    }
}
