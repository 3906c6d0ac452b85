/*
 * Shows the user's oil cards on two pager pages, one fragment per tab, and opens the add flow for
 * the page in view. initUI links the segment tabs and the ViewPager: a tab tap moves the pager,
 * and onPageSelected moves the tab highlight and records currentPosition. Each onStart sends the
 * card list request. RequestCallback passes a successful payload to handlerMsg, which sorts the
 * cards by type into the two fragments held in mFragments. When the activity is started with
 * extras, the tabs are hidden and the "type" extra picks the page.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.ListOilCardRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.oil.entity.OiCardInfo;
import com.brimerio.ghy.vhc.module.oil.fragment.ElecOildCardFragment;
import com.brimerio.ghy.vhc.module.oil.fragment.OildCardFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOilCardListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView tv_title_bar_save;
    private ViewPager pager;
    private ImageView iv_title_bar_cancel;
    private TextView tv_title_bar_title;

    /**
     * Tab labels. Their count sets getCount, so adding a label adds a page, and that page needs a
     * matching case in getItem.
     */
    private String[] tab_names = {"实体油卡", "电子油卡",};
    private SegmentTabLayout tabLayout;

    /**
     * Filled by the adapter's getItem and instantiateItem, so a page has no entry until the pager
     * has built or restored its fragment; the list is split between the entries for keys 0 and 1.
     */
    private Map<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped, so a double tap cannot finish the activity twice or open
        // the add screen twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(MyOilCardListActivity.this);
                break;
            case R.id.tv_title_bar_save:
                StatService.onEvent(Wl01AppContext.getContext(), "EVENT_EDIT_OILCARD", "油卡维护");

                // The add screen learns which kind of card to add from this extra: page 0 sends 0
                // and page 1 sends 4.
                int type = 0;
                if (currentPosition == 1) {
                    type = 4;// 电子油卡
                }
                Bundle bundlephone = new Bundle();
                bundlephone.putInt("type", type);
                startActivity(OilCardPhoneValActivity.class, bundlephone);

                break;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tablayout);
    }

    @Override
    public void initUI() {
        tabLayout = (SegmentTabLayout) findViewById(R.id.tabLayout);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("油卡");
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("添加");
        tv_title_bar_save.setOnClickListener(this);
        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);

        pager = (ViewPager) this.findViewById(R.id.pager);
        // 限制页面的回收，这样滑动回来视图不用重新加载
        pager.setOffscreenPageLimit(2);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        tabLayout.setTabData(tab_names);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the pager is moved here; the tab highlight follows back through
                // onPageSelected.
                pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Any extras bundle hides the tabs, even one without "type". A missing "type" reads as 0
        // and selects the first page.
        if (bundle != null) {
            int type = bundle.getInt("type");
            tabLayout.setVisibility(View.GONE);
            if (type == 0) { // 实体油卡
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the lists are fetched again whenever the activity comes back to
        // the foreground.
        getList();
    }

    /**
     * Tags each request with a status code that handlerMsg switches on. The progress dialog is
     * shown in onStart and hidden in onFinish.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int status;

        private RequestCallback(int status) {
            super();
            this.status = status;
        }

        @Override
        public void onStart() {
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String result) {
            BaseResponse baseRes = new BaseResponse(result);
            // Only a response with its flag set and code 200 reaches handlerMsg. Any other
            // response shows the server's description as a toast and leaves the lists as they are.
            if (baseRes.getFlag() && baseRes.getCode() == 200) {
                handlerMsg(baseRes.getData(), status);
            } else {
                showToastShort(baseRes.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNO, String errorMsg) {
            // An error number of 0 gets a fixed no-network message; any other number shows the
            // error text passed in by the request layer.
            if (errorNO == 0) {
                showToastShort("网络已断开，请连接网络");
            } else {
                showToastLong(errorMsg);
            }
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

    }

    /**
     * Index of the page in view. It is 0 until onPageSelected runs, and onClick reads it to choose
     * the add type.
     */
    int currentPosition;

    private void getList() {
        ClientAPI.requestAPIServer(this, new ListOilCardRequest(myuser.getUserInfo().getUserId()).getMap(),
                new RequestCallback(LIST));
    }

    private final int LIST = 0;

    /**
     * Only LIST is handled. An empty payload leaves both fragments as they are.
     */
    public void handlerMsg(String data, int status) {
        switch (status) {
            case LIST:
                if (!TextUtils.isEmpty(data)) {
                    List<OiCardInfo> list = GsonUtils.fromJsonList(data, OiCardInfo.class);

                    // An unparsable list leaves both fragments untouched, so cards shown
                    // earlier stay on screen.
                    if (list != null) {
                        List<OiCardInfo> oilcards = new ArrayList<>();
                        List<OiCardInfo> elecoilcards = new ArrayList<>();
                        // Cards are routed by getOilCardType: 0 goes to the first page, 5 to the
                        // second, and any other type is dropped. For types [0, 5, 3], each page
                        // gets one card and the third card is shown nowhere.
                        for (OiCardInfo oiCardInfo : list) {
                            if (oiCardInfo.getOilCardType() == 0) {
                                oilcards.add(oiCardInfo);
                            } else if (oiCardInfo.getOilCardType() == 5) {
                                elecoilcards.add(oiCardInfo);
                            }
                        }
                        // Key 0 is cast to OildCardFragment and key 1 to ElecOildCardFragment,
                        // matching the classes getItem creates for those positions.
                        OildCardFragment oildCardFragment = (OildCardFragment) mFragments.get(0);
                        oildCardFragment.setList(oilcards);
                        ElecOildCardFragment elecOildCardFragment = (ElecOildCardFragment) mFragments.get(1);
                        elecOildCardFragment.setList(elecoilcards);
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int currentPosition) {
        tabLayout.setCurrentTab(currentPosition);
        // Stores the page so onClick can pick the add type. The parameter shadows the field, hence
        // the this.
        this.currentPosition = currentPosition;
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_names[position];
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new OildCardFragment();
                    break;
                case 1:
                    fragment = new ElecOildCardFragment();
                    break;
            }

            mFragments.put(position, fragment);

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The state adapter may return a fragment restored from saved state without calling
            // getItem. The map is refreshed here too, so it points at the instance actually
            // attached.
            Object fragment = super.instantiateItem(container, position);
            mFragments.put(position, (BaseFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tab_names.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter is notified of
            // a data change.
            return POSITION_NONE;
        }
    }
}
