/*
 * Shows a shipper's credit summary and a paged list of comments about that shipper, identified by
 * the "shipper_id" intent extra. On start, getRequest checks the network, then sends two
 * independent server calls. One fills the header through getGoodOwnerServer and setLvMsg. The
 * other fetches the first comment page through getData, researchRequest and ConnectServer.
 * Pull-down, pull-up and the list's "more" listener each run GetDataTask, which waits briefly and
 * calls getData again. The shared is_get flag blocks a second fetch until stopLoad clears it, and
 * arrays_driver is the list that the adapter renders and that later pages are appended to.
 */
package cn.wl01.car.module.goodowner;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.CommentCfgRequest;
import cn.wl01.car.common.http.request.GoodOwnerGetCommentRequest;
import cn.wl01.car.common.http.request.GoodOwnerGetCreditRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.GoodOwnerLvNew;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发货人诚信Activity
 */
public class GoodOwnerActivity extends BaseActivity {

    /**
     * Pull-to-refresh list whose start and end loading labels and refresh listeners are set up in
     * initIndicator.
     */
    private PullToRefreshListView lv_list;

    /**
     * Adapter built over arrays_driver, so changes to that list appear only after
     * notifyDataSetChanged in stopLoad(true).
     */
    private CommentAdapter commentapter;
    private TextView tv_name, tv_trade_no;
    private TextView keyone_tv, keytwo_tv, keythree_tv;
    private RatingBar ratb_lv, valueone_rating, valuetwo_rating, valuethree_rating;
    /**
     * Set to true when GetDataTask starts and back to false in stopLoad; while it is true, further
     * pull or "more" gestures only show a toast.
     */
    private boolean is_get;

    /**
     * Stays 0 when the intent has no extras or no "shipper_id" key, and 0 is then sent in both
     * requests.
     */
    private int shipper_id = 0;
    /**
     * Backing list for the adapter; a first page replaces its contents and later pages are
     * appended.
     */
    private ArrayList<Comment> arrays_driver = new ArrayList<Comment>();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_good_owner);
    }

    @Override
    public void initUI() {
        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
        tv_title_bar_title.setText("发货人诚信");

        tv_name = (TextView) findViewById(R.id.tv_name);//公司名称
        tv_trade_no = (TextView) findViewById(R.id.tv_trade_no);//交易单数
        ratb_lv = (RatingBar) findViewById(R.id.ratb_lv);//星级
        keyone_tv = (TextView) findViewById(R.id.keyone_tv);//Key1：
        keytwo_tv = (TextView) findViewById(R.id.keytwo_tv);//Key2：
        keythree_tv = (TextView) findViewById(R.id.keythree_tv);//Key3：
        valueone_rating = (RatingBar) findViewById(R.id.valueone_rating);//Value1
        valuetwo_rating = (RatingBar) findViewById(R.id.valuetwo_rating);//Value2
        valuethree_rating = (RatingBar) findViewById(R.id.valuethree_rating);//Value3
        // The error layout acts as a retry button that runs getRequest again.
        findViewById(R.id.layout_error).setOnClickListener(this);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initData() {
        // The number of V2S entries in the comment config sets how many stars the overall rating
        // bar has, so five entries give five stars; if either the config or its list is null, the
        // layout's default stays.
        CommentCfgRequest.CommentCfgs cfgs = BaseInfoManager.getCommentCfg(this);
        if (cfgs != null) {
            List<CommentCfgRequest.CommentCfg> cfg = cfgs.getV2S();//返回星级标准.
            if (cfg != null) {
                ratb_lv.setNumStars(cfg.size());
            }
        }
        // The adapter is attached inside initIndicator, so this must run before getRequest can
        // deliver comments.
        initIndicator();//初始化标题栏指示器

        Bundle mbundle = getIntent().getExtras();
        if (mbundle != null) shipper_id = mbundle.getInt("shipper_id", 0);

        getRequest();
    }

    /**
     * 初始化标题栏指示器
     */
    private void initIndicator() {
        ILoadingLayout startLabels = lv_list
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.research_goods_pull_down));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = lv_list
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.research_goods_pull_up));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
        endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));// 上拉达到一定距离时，显示的提示
        // A pull-down passes false, which reloads from the start, and a pull-up passes true, which
        // appends the page after the last loaded comment.
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (is_get) showToastShort(getString(R.string.research_goods_finding));
                else new GetDataTask().execute(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (is_get) showToastShort(getString(R.string.research_goods_finding));
                else new GetDataTask().execute(true);
            }

        });
        // The "more" trigger loads the next page, the same as a pull-up.
        lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
            @Override
            public void onMoreListener() {
                if (is_get) showToastShort(getString(R.string.research_goods_finding));
                else new GetDataTask().execute(true);
            }
        });
        commentapter = new CommentAdapter(this, arrays_driver);
        lv_list.setAdapter(commentapter);
    }

    private void getRequest() {
        int network_state = DeviceUtils.checkNetworkConnection(this);
        // A network state of 0 is treated as offline: the error layout is shown and neither
        // request is sent.
        if (network_state == 0) {
            setNetView(false);
            popDialog.hide();
            showToastLong(getString(R.string.net_timeout_error));
        } else {
            // The credit request and the first comment request are sent one after the other
            // without waiting, so their callbacks may arrive in either order.
            getGOwnerRequest();
            getData(false);
        }
    }

    //获取发货人诚信
    private void getGOwnerRequest() {
        GoodOwnerGetCreditRequest request = new GoodOwnerGetCreditRequest(shipper_id);
        ClientAPI.requestAPIServer(this, request.getMap(), new getGoodOwnerServer());
    }

    //获取评论列表
    private void researchRequest(int id) {
        // Unlike getRequest, being offline here leaves the header views unchanged and only ends
        // the refresh, which also clears is_get.
        int network_state = DeviceUtils.checkNetworkConnection(this);
        if (network_state == 0) {
            popDialog.hide();
            stopLoad(false);
            showToastLong(getString(R.string.net_timeout_error));
        } else {
            // The id is a paging cursor, where 0 asks for the first page and any other value is
            // the id of the last comment already shown.
            GoodOwnerGetCommentRequest request = new GoodOwnerGetCommentRequest(shipper_id, id);
            ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(id));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_bar_cancel:
                //返回
                iActManage.finishActivity(this);
                break;
            case R.id.layout_error:
                getRequest();
                break;
            default:
                break;
        }
    }

    //获取数据
    private void getData(boolean isup) {
        // With an empty list, a pull-up keeps id at 0 and so acts as a full refresh. For example,
        // if the last loaded comment has id 57, the next request is sent with 57.
        int id = 0;
        if (isup) {
            if (commentapter.getData() != null && commentapter.getData().size() != 0) {
                id = commentapter.getData().get(commentapter.getData().size() - 1).getId();
            }
            researchRequest(id);
        } else {
            researchRequest(0);
        }
    }

    //根据返回数据处理添加或者刷新控件
    private void getCommentData(int start, List<Comment> list) {
        // Any nonzero start appends, and ConnectServer passes id + 1 only to keep the value
        // nonzero.
        if (start == 0) {
            arrays_driver.clear();//清空数据.
            arrays_driver.addAll(list);
        } else {
            arrays_driver.addAll(list);
        }
    }

    //结束下拉刷新
    private void stopLoad(boolean has) {
        // The adapter is notified only when the list changed, but the refresh indicator is always
        // ended and is_get always cleared so new gestures work again.
        if (has) commentapter.notifyDataSetChanged();
        lv_list.onRefreshComplete();
        is_get = false;
    }

    //设置数据.
    private void setLvMsg(GoodOwnerLvNew obj) {
        if (obj == null) return;
        // Company name and trade count are filled into format strings from resources, and the
        // overall rating comes straight from getRate.
        tv_name.setText(String.format(getString(R.string.goodowner_company), obj.getShipperName()));
        tv_trade_no.setText(String.format(getString(R.string.goodowner_trade_no), obj.getAmt()));
        ratb_lv.setRating(obj.getRate());
        Map<String, Float> map = obj.getKpis();
        if (map == null) return;
        Set<String> set = map.keySet();
        int i = 1;
        // KPI names fill the three label and rating slots in the order the map's key set returns
        // them; keys after the third are ignored, and with fewer than three keys the remaining
        // slots keep their layout values.
        for (String name : set) {
            if (i == 1) {
                keyone_tv.setText(name + "：");
                valueone_rating.setRating(map.get(name));
                ++i;
            } else if (i == 2) {
                keytwo_tv.setText(name + "：");
                valuetwo_rating.setRating(map.get(name));
                ++i;
            } else if (i == 3) {
                keythree_tv.setText(name + "：");
                valuethree_rating.setRating(map.get(name));
                ++i;
            } else break;//最多三个评分
        }
    }

    //提示
    private void setNetView(boolean next) {
        // true shows the content layout and hides the error layout; false does the reverse, which
        // exposes the retry target.
        if (next) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for the credit request; it owns the loading dialog, which it shows on start and
     * hides on finish.
     */
    private class getGoodOwnerServer implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            popDialog.show(GoodOwnerActivity.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            // Success needs both the flag and code 200; otherwise the server's description is
            // shown as a toast and the error layout is displayed.
            if (reobj.getFlag() && reobj.getCode() == 200) {
                setNetView(true);
                GoodOwnerLvNew temp = reobj.getObj(GoodOwnerLvNew.class);
                setLvMsg(temp);
            } else {
                setNetView(false);
                showToastShort(reobj.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Transport failure shows the message with its code, such as "timeout(500)", and
            // switches to the error layout.
            setNetView(false);
            showToastLong(msg + "(" + code + ")");
        }
    }

    /**
     * Callback for one comment page; it keeps the cursor it was sent with so onSuccess can choose
     * between replacing and appending.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

        int id = 0;

        private ConnectServer(int id) {
            this.id = id;
        }

        /**
         * Shows no dialog, so pull refreshes rely on the list's own indicator; onFinish still
         * hides the dialog, which may have been opened by the credit request.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            List<Comment> temp;
            if (reobj.getFlag() && reobj.getCode() == 200) {
                temp = reobj.getObjList(Comment.class);
                // A non-empty page is merged into the list and then shown; an empty page is
                // handled according to whether it was the first page.
                if (temp != null && temp.size() > 0) {
                    if (id == 0) {
                        getCommentData(0, temp);
                    } else {//加载更多
                        getCommentData(id + 1, temp);
                    }
                    stopLoad(true);
                } else {
                    // An empty first page clears old comments and refreshes the adapter so stale
                    // rows disappear; an empty later page leaves the list as it is.
                    if (id == 0) {
                        arrays_driver.clear();
                        stopLoad(true);
                        showToastShort("暂无评价内容");
                    } else {
                        showToastShort("没有更多了");
                        stopLoad(false);
                    }
                }
            } else {
                // A server-side failure leaves the loaded comments untouched and only ends the
                // refresh.
                showToastShort(reobj.getDescription());
                stopLoad(false);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            showToastLong(msg + "(" + code + ")");
            stopLoad(false);
        }
    }

    /**
     * Binds one comment row, reusing convertView and looking up its child views through
     * ViewHolder.
     */
    private class CommentAdapter extends GenericityMuAdapter<Comment> {

        public CommentAdapter(Context context, List<Comment> data) {
            super(context, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // The row is bound only for positions inside the data list; otherwise convertView is
            // returned unchanged.
            if (position < mData.size()) {
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_comments, null);
                }
                TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
                TextView tv_driver = (TextView) ViewHolder.get(convertView, R.id.tv_driver);
                TextView tv_msg = (TextView) ViewHolder.get(convertView, R.id.tv_msg);
                TextView tv_reply = (TextView) ViewHolder.get(convertView, R.id.tv_reply);
                TextView tv_pre_reply = (TextView) ViewHolder.get(convertView, R.id.tv_pre_reply);

                Comment comment = commentapter.getData().get(position);
                tv_time.setText(comment.getTime());
                tv_driver.setText(comment.getDriver());
                String mtv = comment.getKpisValue();
                // Comma-separated KPI text is split into lines, so "a,b" shows as "a" and "b" on
                // two lines; empty or null text shows a placeholder.
                if (!TextUtils.isEmpty(mtv)) {
                    mtv = mtv.replace(",", "\n");
                } else {
                    mtv = "暂无评价内容";
                }
                tv_msg.setText(mtv);
                tv_reply.setText(comment.getReply());
                // The reply and its prefix label are hidden together when there is no reply, so a
                // reused row does not keep another comment's reply visible.
                if (TextUtils.isEmpty(comment.getReply())) {
                    tv_reply.setVisibility(View.GONE);
                    tv_pre_reply.setVisibility(View.GONE);
                } else {
                    tv_reply.setVisibility(View.VISIBLE);
                    tv_pre_reply.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Comment record that ConnectServer reads from the response through getObjList; its id is the
     * paging cursor used by getData.
     */
    private class Comment {

        private int id;//评论id
        private String cmt_time;//评论时间
        private String cmt_user;//评论司机
        private String cxt;
        private String rep;//回复内容
        private String rep_time;//回复时间
        private String rep_user;//回复的人
        private int ord;
        private String no;
        private float score;//评分
        private String score_name;//评分名称
        private String name;//发货人名称
        private String kpisValue;//运单评价详情

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setTime(String time) {
            cmt_time = time;
        }

        public String getTime() {
            return cmt_time;
        }

        public void setDriver(String driver) {
            cmt_user = driver;
        }

        /**
         * Names of length 0 or 1 are returned unchanged. A two-letter name is passed to
         * StringUtils.replaceString with range (1, 2), and for "abc", which has length 3, the
         * range is also (1, 2), so the last character is left out of the range.
         */
        public String getDriver() {
            String name = cmt_user;
            if (name.length() <= 1) {
                return name;

            } else if (name.length() == 2) {
                return StringUtils.replaceString(name, 1, name.length());
            }
            return StringUtils.replaceString(name, 1, name.length() - 1);
        }

        public void setMsg(String msg) {
            cxt = msg;
        }

        public String getMsg() {
            return cxt;
        }

        public void setReply(String reply) {
            rep = reply;
        }

        public String getReply() {
            return rep;
        }

        public void setRepUser(String user) {
            rep_user = user;
        }

        public String getRepUser() {
            return rep_user;
        }

        public void setRepTime(String time) {
            rep_time = time;
        }

        public String getRepTime() {
            return rep_time;
        }

        public void setOrdId(int order) {
            ord = order;
        }

        public int getOrdId() {
            return ord;
        }

        public void setOrderNo(String no) {
            this.no = no;
        }

        public String getOrderNo() {
            return no;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getScore() {
            return score;
        }

        public void setScoreName(String name) {
            score_name = name;
        }

        public String getScoreName() {
            return score_name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getKpisValue() {
            return kpisValue;
        }

        public void setKpisValue(String kpisValue) {
            this.kpisValue = kpisValue;
        }
    }

    /**
     * Delays the fetch slightly and carries the isup flag from the gesture through to getData on
     * the UI thread.
     */
    private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Setting the flag here, when the background step starts, blocks further gestures
            // until stopLoad resets it.
            is_get = true;
            try {
                // The 300 ms pause lets the pull animation show before the request; an interrupt
                // just ends the pause early.
                Thread.sleep(300);
            } catch (InterruptedException localInterruptedException) {
            }
            // The single Boolean passed to execute comes back unchanged as the result.
            return params[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the UI thread, so getData can safely read the adapter and send
            // the request from here.
            getData(result);
        }
    }
}
