package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.module.carordriver.fragment.DriverCarCardFragment;
import com.brimerio.ghy.vhc.module.carordriver.fragment.DriverCarMsgFragment;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import java.util.HashMap;

/**
 * 司机信息界面：基本信息和证件相片两页，司机信息由"driverobject"、"driverId"、"status"传入，两页各自读取
 */
public class DriverCarCardTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private SegmentTabLayout tabLayout;
    private String[] tab_names = {"基本信息", "证件相片"};
    /**
     * Caches one fragment per position, so getItem returns the same instance for a position rather
     * than building a new one each time.
     */
    private HashMap<Integer, BaseFragment> mFragments = new HashMap<>();

    /**
     * 证件相册，证件相片页通过它拍照或选图，结果回到本界面的onActivityResult
     */
    public static GalleryDialog dialog;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tablayout);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("司机信息");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tabLayout);
        pager = (ViewPager) findViewById(R.id.pager);
        // The pager and the tab bar keep each other in step. A page change moves the tab here, and
        // a tab tap moves the pager in onTabSelect.
        pager.addOnPageChangeListener(this);
        tabLayout.setTabData(tab_names);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void initData() {
        // Each new instance of this screen replaces the static dialog, so the field always refers
        // to the dialog of the latest one.
        dialog = new GalleryDialog(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick judges too quick are dropped, so a double tap on cancel
        // does not finish the activity twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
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
            BaseFragment data = mFragments.get(position);
            if (null == data) {
                // Position 0 is the basic-info page and every other position is the photo page.
                // getCount keeps positions to 0 and 1.
                data = position == 0 ? new DriverCarMsgFragment() : new DriverCarCardFragment();
                mFragments.put(position, data);
            }
            return data;
        }

        @Override
        public int getCount() {
            return tab_names.length;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 201://拍照
                // The temp path is read before the result is checked, so a cancelled capture can
                // still delete the file the camera was given.
                String cameraTempFile = dialog.getCurrentPhotoPath();
                if (resultCode == RESULT_OK) {
                    // On success the file is first added to the gallery and then shown in the
                    // dialog.
                    PickPhotoUtil.galleryAddPic(this, cameraTempFile);
                    dialog.setImageView(cameraTempFile);
                } else {
                    PickPhotoUtil.deleteTempFile(cameraTempFile);
                }
                break;
            case 202://相册
                if (resultCode == 2023) {//删除照片
                    dialog.setImageView("");
                } else if (resultCode == 2021 && data != null) {//选择本地照片
                    dialog.setImageView(data.getStringExtra("pickphoto_local_tag"));
                }
                break;
            default:
                break;
        }
    }
}
