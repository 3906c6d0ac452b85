/*
 * Screen where the vehicle side rates the shipper of one order and replies to the shipper's
 * rating. Order data arrives as intent extras and fills a summary header. Two server requests then
 * run: one loads the existing ratings in both directions, and one loads the rating config that
 * maps each item's star score to a config id. Every request goes through RequestCallback, whose
 * flag routes the returned data into handlerMsg. A successful submit or reply reloads the
 * comments, so the form then shows the saved state.
 */
package cn.wl01.car.module.order;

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

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.CommentCfgRequest;
import cn.wl01.car.common.http.request.OrderCommentRequest;
import cn.wl01.car.common.http.request.VhcCommentRequest;
import cn.wl01.car.common.http.request.VhcReplyRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.common.widget.MyRatingBar;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.engine.MappingManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.LateOrder;
import cn.wl01.car.entity.OrderComments;

import com.brimerio.ghy.vhc.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * initUI finds the views, and initData reads the extras and starts the requests; setTran writes to
 * views found in initUI, so those lookups must come first.
 */
public class OrderTranCommentActivity extends BaseActivity {

    private TextView tv_runorder_no, tv_title_bar_title, tv_title_bar_cancel, order_location,
            tv_time;
    private EditText ed_comment, ed_reply;
    private Button btn_comment, btn_reply;
    private View scl_content;
    private View layout_v2s, layout_s2v;
    private View iv_goods;
    private ImageView iv_red;
    private TextView tv_v2s_rep, tv_v2s_score, tv_v2s_cxt, tv_order_no,
            tv_s2v_rep, tv_s2v_score, tv_s2v_cxt,
            tv_v2s_score_2, tv_v2s_score_3;
    private TextView mrb_v2s_txt, mrb_v2s_2_txt, mrb_v2s_3_txt;
    private LinearLayout goods_comment_layout;
    private LateOrder mLateOrder;
    private int shipper_id;
    /**
     * mrb_v2s, mrb_v2s_2 and mrb_v2s_3 are the three editable shipper ratings, in the order pickup
     * timeliness, unloading timeliness and order info accuracy; mrb_s2v only displays the other
     * direction and is made unclickable.
     */
    private MyRatingBar mrb_v2s, mrb_v2s_2, mrb_v2s_3, mrb_s2v;
    private View in_order_tran;
    private TextView tv_from, tv_to, tv_type, tv_status, tv_des;
    private String tihuo_time;
    /**
     * These values are the flags given to RequestCallback, and they match the literal cases 0 to 3
     * in handlerMsg, so both must change together.
     */
    private final int GETORDERCOMMENT = 0, VHCCOMMENT = 1, VHCREPLY = 2, COMMENTCFG = 3;
    private CommentCfgRequest.CommentCfgs commentCfg;
    private PopupWindow popupWindow;
    /**
     * Each of the three maps turns a star score into the config id for that score of one rating
     * item; parseCfgData fills them and the comment button reads them.
     */
    Map<Integer, Integer> getGoodsMap = new HashMap<Integer, Integer>();
    Map<Integer, Integer> sendGoodsMap = new HashMap<Integer, Integer>();
    Map<Integer, Integer> orderInfoMap = new HashMap<Integer, Integer>();


    @Override
    public void onClick(View v) {
        // The branch is chosen by the id of the clicked view; only the two buttons and the title
        // bar cancel view are registered with this listener.
        switch (v.getId()) {
            case R.id.btn_comment:
                int getGoodsstar = mrb_v2s.getStar();
                int sendGoodsstar = mrb_v2s_2.getStar();
                int orderInfostar = mrb_v2s_3.getStar();
                // All three ratings need at least one star before anything is sent; otherwise a
                // toast says the shipper score cannot be empty.
                if (getGoodsstar > 0 && sendGoodsstar > 0 && orderInfostar > 0) {
                    // comma-separated config ids of the chosen score for each rating item
                    String score_id = String.valueOf(getGoodsMap.get(getGoodsstar))+","+String.valueOf(sendGoodsMap.get(sendGoodsstar))+","+String.valueOf(orderInfoMap.get(orderInfostar));
                    String comment = ed_comment.getText().toString();
                    // The comment is tied to the order id and the current user's name; the result
                    // arrives in handlerMsg under the VHCCOMMENT flag.
                    VhcCommentRequest req = new VhcCommentRequest(mLateOrder.getId(), score_id, comment,myuser.getUserInfo().getName());
                    ClientAPI.requestAPIServer(OrderTranCommentActivity.this, req.getMap(), new RequestCallback(VHCCOMMENT));

                } else {
                    showToastShort("发货人评分不能为空");
                }
                break;
            case R.id.btn_reply:
                String reply = ed_reply.getText().toString();
                // Empty reply text is refused with a toast and no request is made.
                if (!TextUtils.isEmpty(reply)) {
                    VhcReplyRequest req = new VhcReplyRequest(mLateOrder.getId(), reply);
                    ClientAPI.requestAPIServer(OrderTranCommentActivity.this, req.getMap(), new RequestCallback(VHCREPLY));
                } else {
                    showToastShort("回复内容不能为空");
                }
                break;
            case R.id.tv_title_bar_cancel:
                iActManage.finishActivity(OrderTranCommentActivity.this);
                break;
            default:
                break;
        }

    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initUI() {
        // Adjust-pan keeps the comment and reply inputs visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initTranView();
        // The locally cached config only sets star counts here, and only for the first shipper
        // rating and the display rating; it is separate from the score-to-id maps that
        // parseCfgData builds from the server reply.
        commentCfg = BaseInfoManager.getCommentCfg(OrderTranCommentActivity.this);
        scl_content = findViewById(R.id.scl_content);
        // Content stays hidden until a request succeeds, because RequestCallback.onSuccess is what
        // shows it.
        scl_content.setVisibility(View.GONE);
        tv_runorder_no = (TextView) findViewById(R.id.tv_runorder_no);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
        tv_title_bar_title.setText("评价发货人");
        tv_title_bar_cancel.setOnClickListener(this);
        order_location = (TextView)findViewById(R.id.order_location);
        tv_time = (TextView)findViewById(R.id.tv_time);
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

        if (commentCfg != null) {
            // The number of stars equals the number of entries in the config list, so a config
            // with five entries gives a five-star bar.
            mrb_v2s.setStarCount(commentCfg.getV2S().size());
            mrb_s2v.setStarCount(commentCfg.getS2V().size());
        }
        mrb_s2v.setClickable(false);

        layout_s2v = findViewById(R.id.layout_s2v);
        tv_s2v_cxt = (TextView) findViewById(R.id.tv_s2v_cxt);
        tv_s2v_rep = (TextView) findViewById(R.id.tv_s2v_rep);
        tv_s2v_score = (TextView) findViewById(R.id.tv_s2v_score);

        mrb_v2s.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(View v, int index) {
                mrb_v2s_txt.setText(mrb_v2s.getStar() + "分");
                // The index is checked against the config list before use, so a tap outside the
                // list or a missing config shows no hint.
                if (index >= 0 && commentCfg != null && commentCfg.getV2S() != null && index < commentCfg.getV2S().size()) {
                    showPopUp(v, commentCfg.getV2S().get(index).getName());
                }
            }
        });

        // The second and third ratings only update their score label; they show no hint popup.
        mrb_v2s_2.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(View v, int index) {
                mrb_v2s_2_txt.setText(mrb_v2s_2.getStar() + "分");
            }
        });
        mrb_v2s_3.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(View v, int index) {
                mrb_v2s_3_txt.setText(mrb_v2s_3.getStar() + "分");
            }
        });

    }

    /**
     * Builds a gray box with white text under the tapped star and schedules its dismissal through
     * the handler after 500 ms.
     */
    private void showPopUp(View v, String name) {

        LinearLayout layout = new LinearLayout(OrderTranCommentActivity.this);
        layout.setBackgroundColor(Color.GRAY);
        TextView tv = new TextView(OrderTranCommentActivity.this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setPadding(20, 10, 20, 10);
        tv.setText(name);
        tv.setTextColor(Color.WHITE);
        layout.addView(tv);
        // The field is replaced on each call, so the delayed dismiss closes the most recent popup.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAsDropDown(v, 0, 10);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    // closes the rating hint popup shortly after it was shown
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            popupWindow.dismiss();
        }
    };

    /**
     * Looks up the order summary views inside the included in_order_tran layout rather than in the
     * activity root.
     */
    public void initTranView() {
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
        // If there are no extras, setTran does nothing and the later comment request is skipped,
        // because mLateOrder stays null.
        Bundle bdata = getIntent().getExtras();
        setTran(bdata);
        initOrderComment();
        getCommontCfgRequest();

    }

    /**
     * Fetches the ratings in both directions for this order and shipper; it is also called again
     * after a successful submit or reply.
     */
    private void initOrderComment() {
        if (mLateOrder != null) {
            OrderCommentRequest req = new OrderCommentRequest(mLateOrder.getId(), String.valueOf(shipper_id));
            ClientAPI.requestAPIServer(OrderTranCommentActivity.this, req.getMap(), new RequestCallback(GETORDERCOMMENT));
        }
    }

    private void getCommontCfgRequest() {
        CommentCfgRequest request = new CommentCfgRequest();
        ClientAPI.requestAPIServer(OrderTranCommentActivity.this, request.getMap(), new RequestCallback(COMMENTCFG));
    }

    /**
     * Reads the order, shipper id and pickup time from the bundle, using the LateOrder simple
     * class name as the key for the order.
     */
    private void setTran(Bundle bdata) {
        if (bdata != null) {
            mLateOrder = (LateOrder) bdata.getSerializable(LateOrder.class.getSimpleName());
            shipper_id = bdata.getInt("shipper_id");
            tihuo_time = bdata.getString("tihuo_time");
            if (mLateOrder != null) {
                tv_runorder_no.setText(mLateOrder.getNo());
                tv_from.setText(mLateOrder.getFromcity());
                tv_to.setText(mLateOrder.getTocity());
                tv_type.setText(mLateOrder.getGoostype());
                // The two ints from getOrderState are passed to setText(int), so they are used as
                // string resource ids for the status and its description.
                int[] prompts = MappingManager.getOrderState(mLateOrder.getStatus());
                tv_status.setText(prompts[0]);
                tv_des.setText(prompts[1]);
                order_location.setText("总里程：" + mLateOrder.getMileage() + "公里");
                tv_order_no.setText("运单号：" + mLateOrder.getNo());
                tv_time.setText("提货时间："+tihuo_time);
                // Order modes 5 and 15 hide the goods type and show the red marker with a red
                // point; every other mode shows the type with a green point.
                if (mLateOrder.getOrd_mode() == 5 || mLateOrder.getOrd_mode() == 15) {
                    tv_type.setVisibility(View.GONE);
                    iv_red.setVisibility(View.VISIBLE);
                    iv_goods.setBackgroundResource(R.drawable.point_e72a2a);
                } else {
                    tv_type.setText(mLateOrder.getGoostype());
                    tv_type.setVisibility(View.VISIBLE);
                    iv_red.setVisibility(View.GONE);
                    iv_goods.setBackgroundResource(R.drawable.point_5ad173);
                }
            } else {
                // A bundle without an order keeps the content hidden and shows the network timeout
                // text.
                scl_content.setVisibility(View.GONE);
                showToastShort(getString(R.string.net_timeout_error));
            }
        }
    }

    /**
     * The flag picks how the data is handled: 0 shows loaded comments, 1 and 2 confirm a submit or
     * reply, and 3 parses the rating config.
     */
    private void handlerMsg(String data, int flag) {
        switch (flag) {
            case 0:
                // An empty comment reply means nothing was rated yet, so setV2S(null) shows the
                // default item labels and an editable form.
                if (StringUtil.isNull(data)) {
                    setV2S(null);
                } else {
                    OrderComments mComments = GsonUtils.fromJson(data, OrderComments.class);
                    // If parsing yields null, the views keep whatever they showed before.
                    if (mComments != null) {
                        setV2S(mComments.getV2S());
                        setS2V(mComments.getS2V());
                    }
                }
                break;
            case 1:
                // Boolean.parseBoolean is true only for the text "true" in any letter case; any
                // other reply leaves the screen unchanged without a message.
                if (Boolean.parseBoolean(data)) {
                    initOrderComment();
                    showToastShort("提交成功");
                }
                break;
            case 2:
                if (Boolean.parseBoolean(data)) {
                    initOrderComment();
                    showToastShort("回复成功");
                }
                break;
            case 3:
                parseCfgData(data);
                break;

            default:
                break;
        }
    }

    /**
     * Expects a V2S object holding three arrays keyed by item name: order info accuracy, unloading
     * timeliness and pickup timeliness.
     */
    private void parseCfgData(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String v2sStr = jsonObject.getString("V2S");
                JSONObject list = new JSONObject(v2sStr);
                String orderInfoStr =  list.getString("运单信息准确");
                List<CommentCfgInside> orderInfoList = GsonUtils.fromJsonList(orderInfoStr, CommentCfgInside.class);
                String sendGoodsStr = list.getString("卸货及时性");
                List<CommentCfgInside> sendGoodsList = GsonUtils.fromJsonList(sendGoodsStr, CommentCfgInside.class);
                String getGoodsStr = list.getString("提货及时性");
                List<CommentCfgInside> getGoodsList = GsonUtils.fromJsonList(getGoodsStr, CommentCfgInside.class);
                // The maps are filled only after all three arrays are read, so a missing key
                // throws before any map changes. Example: an item {score 4, id 12} in the pickup
                // array makes getGoodsMap map 4 to 12.
                for(CommentCfgInside cfg : orderInfoList){
                    orderInfoMap.put(cfg.getScore(),cfg.getId());
                }
                for(CommentCfgInside cfg : sendGoodsList){
                    sendGoodsMap.put(cfg.getScore(),cfg.getId());
                }
                for(CommentCfgInside cfg : getGoodsList){
                    getGoodsMap.put(cfg.getScore(),cfg.getId());
                }
                ed_comment.setText(jsonObject.getString(""));

            }catch (Exception e) {
                    e.printStackTrace();
                 }
    }

    /**
     * Only the first three entries are used, in order, for the three editable bars; the first
     * entry alone decides whether the shipper was already rated.
     */
    private void setV2S(List<OrderComments.OrderComment> V2S) {
        boolean isOpt = true;
        if (V2S != null) {
            int index = 1;
            for (OrderComments.OrderComment orderV2s : V2S) {
                if (index == 1) {
                    // A score above zero in the first entry locks the form. Example: scores 4, 5,
                    // 3 give a locked form showing 已评论; a first score of 0 keeps it editable.
                    if (orderV2s.getScore() > 0) {
                        isOpt = false;
                    }
                    mrb_v2s.setClickable(true);
                    mrb_v2s.setStar(orderV2s.getScore());
                    mrb_v2s_txt.setText(orderV2s.getScore() + "分");
                    tv_v2s_score.setVisibility(View.VISIBLE);
                    tv_v2s_score.setText(orderV2s.getName() + "：");
                } else if (index == 2) {
                    mrb_v2s_2.setClickable(true);
                    mrb_v2s_2.setStar(orderV2s.getScore());
                    mrb_v2s_2_txt.setText(orderV2s.getScore() + "分");
                    tv_v2s_score_2.setVisibility(View.VISIBLE);
                    tv_v2s_score_2.setText(orderV2s.getName() + "：");
                } else if (index == 3) {
                    mrb_v2s_3.setClickable(true);
                    mrb_v2s_3.setStar(orderV2s.getScore());
                    mrb_v2s_3_txt.setText(orderV2s.getScore() + "分");
                    tv_v2s_score_3.setVisibility(View.VISIBLE);
                    tv_v2s_score_3.setText(orderV2s.getName() + "：");
                } else {
                    // Any entry after the third ends the loop.
                    break;
                }

                index++;

            }
        } else {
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

        // An empty list also leaves isOpt true, so the form stays editable with its labels
        // unchanged.
        if (!isOpt) {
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

    /**
     * Shows the shipper's ratings of the vehicle as one inflated row per entry in
     * goods_comment_layout.
     */
    private void setS2V(List<OrderComments.OrderComment> s2v) {

        int j = goods_comment_layout.getChildCount();
        // Removal runs from the end down to index 1, so the first child is kept and earlier rows
        // are cleared before new ones are added.
        if (j > 1) {
            int i;
            for (i = j; i > 0; i--)
                goods_comment_layout.removeView(goods_comment_layout
                        .getChildAt(i));
        }
        if (s2v == null) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        for (OrderComments.OrderComment comment : s2v) {
            // Each row shows the item name, a star bar set to the score, and the score followed by
            // 分.
            View view = inflater.inflate(R.layout.goods_comment, null);
            TextView txt = (TextView) view.findViewById(R.id.goods_comment_txt);
            MyRatingBar rat = (MyRatingBar) view
                    .findViewById(R.id.goods_comment_rat);
            TextView ratetxt = (TextView) view
                    .findViewById(R.id.goods_comment_ratetxt);
            txt.setText(comment.getName() + "：");
            rat.setStar(comment.getScore());
            ratetxt.setText(comment.getScore() + "分");
            goods_comment_layout.addView(view);
        }

    }

    /**
     * Returns the 1-based position of the entry whose name matches score_name, or 0 if none
     * matches. Example: a match at list index 1 returns 2.
     */
    private int getStar(String score_name, List<CommentCfgRequest.CommentCfg> cs) {
        int result = 0;
        for (int i = 0; i < cs.size(); i++) {
            if (score_name.equals(cs.get(i).getName())) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * One callback per request; the stored flag is handed to handlerMsg so one class serves all
     * four request types.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        private int flag;

        private RequestCallback(int flag) {
            this.flag = flag;
        }

        @Override
        public void onStart() {
            // The progress dialog is shown on the current activity from IActivityManager, and
            // onFinish hides it again.
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse res = new BaseResponse(response);
            // Data is handled only if the response flag is set and the code is 200; otherwise the
            // server's description is shown as a toast.
            if (res.getFlag() && res.getCode() == 200) {
                // Any successful request reveals the content, including the config request.
                scl_content.setVisibility(View.VISIBLE);
                handlerMsg(res.getData(), flag);
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failure of any request hides the whole content and shows the message with its code
            // in parentheses.
            scl_content.setVisibility(View.GONE);
            showToastLong(msg + "(" + code + ")");
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

    }

    /**
     * One rating config entry read from the server JSON: score is the star count used as the map
     * key, and id is the value sent back in score_id.
     */
    public static class CommentCfgInside implements Serializable{
        private static final long serialVersionUID = -5809782578272943999L;
        private int id;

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

        private String name;
        private int score;

    }
}
