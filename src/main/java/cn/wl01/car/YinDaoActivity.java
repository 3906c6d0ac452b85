/*
 * First-launch guide. In createActivity it checks a stored flag through KVActivitys, and when
 * isFirstOpenAPP(false) returns false it goes straight to StartAppActivity. Otherwise three
 * full-screen pages are shown in a ViewPager. Tapping the last page or btn_begin runs
 * gotoStartAppAct, which calls isFirstOpenAPP(true), calls exits on the user manager and moves on.
 * BaseDataService is started on every creation, and JPush is told about each resume and pause.
 */
package cn.wl01.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.services.BaseDataService;

import com.brimerio.ghy.vhc.R;
import com.mato.sdk.proxy.Proxy;

import java.util.ArrayList;


/**
 * 启动引导页
 *
 */
public class YinDaoActivity extends BaseActivity {

    private ArrayList<View> pageViewData;
	private KVActivitys kvAct;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        DeviceUtils.setFullScreen(this);
        setContentView(R.layout.activity_startyd);
        kvAct = new KVActivitys(this);
        // finishActivity does not stop this method, so the service below is still started when the
        // guide is skipped.
        if (!kvAct.isFirstOpenAPP(false)) {
            startActivity(StartAppActivity.class);
            iActManage.finishActivity(this);
        }
        startService(new Intent(this, BaseDataService.class));
    }

    @Override
    public void initUI() {
        Proxy.supportWebview(getApplication());
        Proxy.start(getApplication());
        inivPView();
    }

    @Override
    public void initData() {

    }

    private void gotoStartAppAct(){
        // Called with true just before leaving; createActivity checks the flag by calling it with
        // false.
        kvAct.isFirstOpenAPP(true);
        MyUserManager.getInstance(this).exits();// 退出
        startActivity(StartAppActivity.class);
        iActManage.finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_begin:
                gotoStartAppAct();
                break;
        }

    }

    /**
     * All three pages inflate the same new_guide layout and differ only by background drawable.
     * Only the third one gets a click listener.
     */
    private void inivPView() {
        pageViewData = new ArrayList<View>();
        View guide1 = View.inflate(this, R.layout.new_guide, null);
        guide1.setBackgroundResource(R.drawable.guide1);
        pageViewData.add(guide1);
        View guide2 = View.inflate(this, R.layout.new_guide, null);
        guide2.setBackgroundResource(R.drawable.guide2);
        pageViewData.add(guide2);
        View guide3 = View.inflate(this, R.layout.new_guide, null);
        guide3.setBackgroundResource(R.drawable.guide3);
        pageViewData.add(guide3);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.myviewpager);
        mViewPager.setAdapter(new GuideAdapter());
        guide3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStartAppAct();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush onResume and onPause are paired with this screen's own lifecycle callbacks.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Serves the three prebuilt views in pageViewData, so getCount is 3. instantiateItem adds the
     * stored view and returns it as the page key, which is why isViewFromObject can compare by
     * identity. destroyItem detaches the view but keeps it in the list, so it can be added again
     * later.
     */
    class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViewData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViewData.get(position);
            container.addView(view);
            return view;
        }
    }
}
