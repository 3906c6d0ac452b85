/*
 * Shows three full-screen guide pages in a ViewPager, each made from the same layout with a
 * different background. Tapping the third page calls MyUserManager's exits, opens HomeActivity and
 * finishes. On creation it also starts BaseDataService, and initUI starts the Proxy SDK with
 * WebView support before it builds the pages.
 */
package com.brimerio.ghy.vhc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.services.BaseDataService;
import com.mato.sdk.proxy.Proxy;

import java.util.ArrayList;

public class YinDaoActivity extends BaseActivity {
    private KVActivitys kvAct;

    @Override
    public void createActivity(Bundle savedInstanceState) {

        DeviceUtils.setFullScreen(this);
        setContentView(R.layout.activity_startyd);

        // The service is started each time this screen is created.
        Intent intent = new Intent(this, BaseDataService.class);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initUI() {
        // WebView support is turned on before the proxy is started.
        Proxy.supportWebview(getApplication());
        Proxy.start(getApplication());

        inivPView();

    }

    private void gotoStartAppAct() {
        // exits runs on the user manager before HomeActivity opens.
        MyUserManager.getInstance(this).exits();
        startActivity(HomeActivity.class);
        iActManage.finishActivity(this);
    }

    /**
     * The three page views, in order; GuideAdapter reads this list, so it has to be filled before
     * the adapter is set.
     */
    private ArrayList<View> pageViewData;

    private void inivPView() {
        pageViewData = new ArrayList<View>();
        View pageView1 = View.inflate(this, R.layout.new_guide, null);
        pageView1.setBackgroundResource(R.drawable.guide1);
        pageViewData.add(pageView1);
        View pageView2 = View.inflate(this, R.layout.new_guide, null);
        pageView2.setBackgroundResource(R.drawable.guide2);
        pageViewData.add(pageView2);
        View pageView3 = View.inflate(this, R.layout.new_guide, null);
        pageView3.setBackgroundResource(R.drawable.guide3);
        pageViewData.add(pageView3);

        ViewPager viewPager = (ViewPager) findViewById(R.id.myviewpager);
        viewPager.setAdapter(new GuideAdapter());

        // Only the last page responds to taps, so the user has to swipe through the earlier pages
        // first.
        pageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored, so HomeActivity is not opened twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                gotoStartAppAct();
            }
        });
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return pageViewData.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key is its own view, because instantiateItem returns the view itself.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view frees it to be added again when the user swipes back, since a view
            // can have only one parent.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViewData.get(position);
            container.addView(view);
            return view;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {
    }

}
