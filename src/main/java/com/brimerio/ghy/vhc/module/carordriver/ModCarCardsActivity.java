/*
 * Shows two pages of vehicle information, a basic-info fragment and a certificate-photo fragment,
 * in a ViewPager kept in step with a segment tab bar. The fragments are created lazily and cached
 * by position. Camera and gallery results arrive here and are written into the static
 * GalleryDialog created in initData. Leaving through the title-bar back button asks for
 * confirmation while the driver status is 0. On confirm, it opens the screen chosen by
 * VhcStatusManager.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog;
import com.brimerio.ghy.vhc.engine.VhcStatusManager;
import com.brimerio.ghy.vhc.entity.VhcStatus;
import com.brimerio.ghy.vhc.module.carordriver.fragment.MBaseMsgFragment;
import com.brimerio.ghy.vhc.module.carordriver.fragment.MCarCardFragment;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;

import java.util.HashMap;

/**
 * 车辆信息界面
 */
public class ModCarCardsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private SegmentTabLayout tabLayout;
    private String[] tab_names = {"基本信息", "证件相片"};
    /**
     * Caching by position means getItem hands the adapter the same fragment instance each time it
     * asks for a page.
     */
    private HashMap<Integer, BaseFragment> mFragments = new HashMap<>();

    private ImageView iv_title_bar_cancel;
    /**
     * Each run of initData replaces it with a new instance. onActivityResult always writes into
     * the latest one.
     */
    public static GalleryDialog dialog;//证件相册

    private VhcStatus vs;
    private CustomDialog mDialog;


    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_title_bar_cancel) {
            cancelActivity();
        }
    }

    /**
     * A single CustomDialog is reused. It is dismissed before being reconfigured so that show
     * never stacks a second copy.
     */
    private void createDialog() {
        if (mDialog == null) {
            mDialog = new CustomDialog(this);
        } else {
            mDialog.dismiss();
        }
        mDialog.setTitle("基本证照");
        mDialog.setMessage("证照认证不完整会影响使用，确认取消吗");
        mDialog.setButtonLeft(R.string.cancel);
        mDialog.setButtonRight(R.string.well);
        // The left button only dismisses. The right button, the second listener, leaves this
        // screen.
        mDialog.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a double tap opening the next screen twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                VhcStatusManager.openActivity(ModCarCardsActivity.this);
                iActManage.finishActivity(ModCarCardsActivity.this);
            }
        });
        mDialog.show();
    }


    /**
     * 取消该activity
     * driver_status司机状态(0、未认证 1、待认证 2、认证通过 3、认证未通过 4、未开通 )
     */
    private void cancelActivity() {
        // When the status is null or not 0, the screen closes at once without asking.
        if (VhcStatusManager.getVs() != null && VhcStatusManager.getVs().getDriver_status() == 0) {
            createDialog();
        } else {
            iActManage.finishActivity(this);
        }
    }


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tablayout);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {//页面选择
        // Together with onTabSelect, this keeps the tab bar and the pager showing the same page
        // whichever one the user moves.
        tabLayout.setCurrentTab(position);


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void initUI() {
        // Without a user, the login flow is triggered, the activity finishes, and the return skips
        // all view wiring.
        if (myuser == null) {
            needLogin();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("车辆信息");
        tabLayout = (SegmentTabLayout) findViewById(R.id.tabLayout);
        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);


        pager = (ViewPager) findViewById(R.id.pager);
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


        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(viewPagerAdapter);

    }

    @Override
    public void initData() {
        dialog = new GalleryDialog(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // getInt returns 0 when the key is absent. So only status 1 opens the second,
            // certificate-photo page, and every other value stays on the first.
            int status = bundle.getInt("status");
            if (status == 1) {
                pager.setCurrentItem(1);
            }

        }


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
            // A fragment is built only on the first request for a position; later calls reuse the
            // cached one.
            BaseFragment data = mFragments.get(position);
            if (null == data) {
                switch (position) {
                    case 0:
                        data = new MBaseMsgFragment();
                        break;
                    case 1:
                        data = new MCarCardFragment();
                        break;
                }
                mFragments.put(position, data);
            }
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // There are two pages, one for each tab name.
            return tab_names.length;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 201://拍照
                // The path is read before the result check so that a cancelled capture can still
                // delete its temporary file.
                String cameraTempFile = dialog.getCurrentPhotoPath();
                if (resultCode == RESULT_OK) {
                    PickPhotoUtil.galleryAddPic(this, cameraTempFile);
                    dialog.setImageView(cameraTempFile);
                } else {
                    PickPhotoUtil.deleteTempFile(cameraTempFile);
                }
                break;
            case 202://相册
                // Result 2023 clears the image and its text. Result 2021 shows the local file
                // named by the pickphoto_local_tag extra, but only if an intent came back.
                if (resultCode == 2023) {//删除照片
                    dialog.setImageView("");
                    dialog.resetText();
                } else if (resultCode == 2021) {//选择本地照片
                    if (data != null) {
                        String selectFile = data.getStringExtra("pickphoto_local_tag");
                        dialog.setImageView(selectFile);
                    }
                }
                break;
            default:
                break;
        }
    }
}
