/*
 * A province-then-city picker: two tappable labels open a popup grid. The grid first lists regions
 * loaded from BaseInfoManager, then the cities of the chosen region, and the chosen ids are kept
 * as strings. The constructor loads the region list and inflates the labels. It then builds the
 * PopupWindow, whose grid click handler writes selectProvinceId, selectCityId and
 * provincePosition. SearchAdapter reads those same fields plus showProvince to decide what each
 * cell shows. A city pick must follow a region pick, because every city lookup indexes the list
 * with provincePosition, and listeners are told of a city pick and of a reset.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.ScreenUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.config.CommonConfig;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.DriverRegion;

import java.util.ArrayList;
import java.util.List;

public class SearchPopView extends RelativeLayout implements View.OnClickListener {
    private View parentView;
    private View layout_province;
    private View layout_city;
    private View layout_searchpopview;

    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_content;
    private ImageButton deleteButton;
    private SearchAdapter mAdapter;

    private PopupWindow pop;
    private View popView;
    private GridView gv_city_pop;
    /**
     * Vertical offset handed to showAsDropDown; initPop replaces this default.
     */
    private int height = 0;
    /**
     * Upper limit for the grid height; initPop converts 280 dp to pixels, and showPop caps the
     * measured grid height at this value.
     */
    private int gv_height = 280;
    int win_height = CommonConfig.WIN_HEIGHT;
    /**
     * Window position of the inflated layout, filled once on the first global layout pass.
     */
    private int[] location = null;
    /**
     * True while the grid lists regions, false while it lists the cities of provincePosition;
     * onClick sets it before showPop, and both the adapter and the click handler read it.
     */
    private boolean showProvince;

    private Context mContext;

    /**
     * When true the popup is shown centered on the root view at its fixed size, instead of dropped
     * below the labels with a measured grid height.
     */
    private boolean isCenter;
    private int checkColor = R.color.black_333333;
    private int uncheckColor = R.color.grey_cacaca;

    /**
     * Index in driverRegionList of the chosen region, or -1 when none is chosen; the city grid
     * cannot open while it is -1.
     */
    private int provincePosition = -1;
    /**
     * "0" means nothing is chosen; selectCityId may also hold "-1", the id of the whole-region
     * entry that initList puts first in each multi-city region.
     */
    private String selectProvinceId = "0";
    private String selectCityId = "0";

    private SelectCityListener selectCityListener;

    /**
     * Returns the most specific real choice. It gives the city id unless the city is unset ("0")
     * or is the whole-region entry ("-1"). Otherwise it gives the region id, or an empty string
     * when nothing is chosen. For example, region "11" with the whole-region entry picked returns
     * "11".
     */
    public String getSelectId() {
        if(!"0".equals(selectCityId) && !"-1".equals(selectCityId))
            return selectCityId;
        else if("0".equals(selectProvinceId))
            return "";
        else
            return selectProvinceId;
    }

    public String getProvinceId() {
        if("0".equals(selectProvinceId))
            return "";
        else
            return selectProvinceId;
    }

    /**
     * Returns an empty string both when no city is picked and when the whole-region entry is
     * picked.
     */
    public String getCityId() {
        if(!"0".equals(selectCityId) && !"-1".equals(selectCityId))
            return selectCityId;
        else
            return "";

    }

    public String getCity() {
        return tv_city.getText().toString();
    }

    public String getProvince() {
        return tv_province.getText().toString();
    }

    /**
     * Only changes the shown text; the stored ids and provincePosition keep their values.
     */
    public void setProvinceCity(String province, String city) {
        tv_province.setText(province);
        tv_city.setText(city);
    }

    /**
     * For each region in turn, checks the region id first and then that region's cities. The first
     * match sets provincePosition to the region's index, stores the ids and shows both names in
     * the checked color. A region match selects the whole region, so the city id becomes "0". A
     * null or empty id becomes "" and matches nothing unless a record has that id.
     */
    public void setSelectCityId(String selectItemId) {
        if(TextUtils.isEmpty(selectItemId))
            selectItemId="";
        if(driverRegionList != null && driverRegionList.size()!=0) {
            int i=0;
            for (DriverRegion region : driverRegionList) {
                if(selectItemId.equals(region.getId())) {
                    provincePosition = i;
                    selectProvinceId = selectItemId;
                    selectCityId = "0";
                    tv_province.setText(region.getShort_name());
                    tv_city.setText("全省");
                    tv_province.setTextColor(getResources().getColorStateList(checkColor));
                    tv_city.setTextColor(getResources().getColorStateList(checkColor));
                    return;
                }
                for (DriverRegion.DriverCity city : region.getCitys()) {
                    if(selectItemId.equals(city.getId())) {
                        provincePosition = i;
                        selectProvinceId = region.getId();
                        selectCityId = selectItemId;
                        tv_province.setText(region.getShort_name());
                        tv_city.setText(city.getShort_name());
                        tv_province.setTextColor(getResources().getColorStateList(checkColor));
                        tv_city.setTextColor(getResources().getColorStateList(checkColor));
                        return;
                    }
                }
                i++;
            }
        } else {
            // With no regions loaded yet, the list is fetched but nothing is selected, so the
            // caller must call again to select.
            initList(mContext);
        }
    }

    public void setCenter(boolean isCenter) {
        this.isCenter = isCenter;
        // In center mode, drops index 0 of every region with more than one city, which is the
        // whole-region entry initList inserted; one-city regions never got that entry.
        if (isCenter && driverRegionList.size() > 0) {
            for (DriverRegion region : driverRegionList) {
                if (region.getCitys().size() > 1) {
                    region.getCitys().remove(0);
                }
            }
        }
    }

    public SearchPopView(Context context) {
        this(context, null);
    }

    public SearchPopView(Context context, AttributeSet attrs) {
        // Order matters: the list must exist before any view, tv_content must be inflated before
        // initAttributs writes to it, and initPop needs parentView and the labels because its
        // listeners use them.
        super(context, attrs);
        mContext = context;
        initList(context);
        initView(context);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SearchView, 0, 0);
        initAttributs(ta);
        ta.recycle();
        initPop(context);
    }

    private List<DriverRegion> driverRegionList;

    /**
     * Loads only while the list is empty, so later calls from onClick and setSelectCityId reload
     * only if the first load returned nothing. Each region with more than one city gets a
     * synthetic first city with id "-1", so the grid offers the whole region as a choice.
     */
    private void initList(Context context) {

        if (driverRegionList == null)
            driverRegionList = new ArrayList<DriverRegion>();
        if (driverRegionList.size() == 0) {
            driverRegionList.addAll(BaseInfoManager.getDriverRegion(context));
            if (driverRegionList.size() > 0) {
                for (DriverRegion region : driverRegionList) {
                    if (region.getCitys().size() > 1) {
                        region.getCitys().add(0, new DriverRegion.DriverCity("-1", "全省", "全省", "-1"));
                    }
                }
            }
        }
    }

    private void initPop(Context context) {
        popView = View.inflate(context, R.layout.popup_city_item, null);
        layout_searchpopview = popView.findViewById(R.id.layout_searchpopview);
        gv_city_pop = (GridView) popView.findViewById(R.id.gv_city_pop);
        // The window is 80% of the screen width wide and 1.5 times that tall; a 1080 px wide
        // screen gives 864 by 1296 px.
        pop = new PopupWindow(popView, Math
                .round(ScreenUtils.getScreenWidth(this.getContext()) * 0.8f),
                Math.round(ScreenUtils.getScreenWidth(this.getContext())
                        * 0.8f * 1.5f));
        pop.setAnimationStyle(0);
        // A non-null background together with focusable lets an outside touch or the back key
        // dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        height = DisplayUtils.px2dip(context, 30);
        gv_height = DisplayUtils.dip2px(context, 280);
        // Runs once: after the first layout pass it records the window position of parentView and
        // removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (location == null) {
                            location = new int[2];
                            parentView.getLocationInWindow(location);
                            getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                        }
                    }
                });
        gv_city_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a region resets the city to the unselected prompt and switches the popup
                // background to the city variant for the next open; no listener is called here.
                if (showProvince) {
                    // Taps on the blank padding cells the adapter adds beyond the real list are
                    // ignored.
                    if (position >= driverRegionList.size()) {
                        return;
                    }
                    String show_name = driverRegionList.get(position).getShort_name();
                    hiddenPop();
                    provincePosition = position;
                    selectProvinceId = driverRegionList.get(position).getId();
                    tv_province.setText(show_name);
                    tv_province.setTextColor(getResources().getColorStateList(checkColor));

                    tv_city.setText("选择市");
                    selectCityId = "0";
                    tv_city.setTextColor(getResources().getColorStateList(uncheckColor));
                    layout_searchpopview.setBackgroundResource(R.drawable.searchpop2);
                } else {
                    if (position >= driverRegionList.get(provincePosition).getCitys().size()) {
                        return;
                    }
                    hiddenPop();
                    String show_name = driverRegionList.get(provincePosition).getCitys().get(position).getShort_name();
                    selectCityId = driverRegionList.get(provincePosition).getCitys().get(position).getId();
                    tv_city.setText(show_name);
                    tv_city.setTextColor(getResources().getColorStateList(checkColor));
                    layout_searchpopview.setBackgroundResource(R.drawable.searchpop1);
                    if(selectCityListener != null)
                        selectCityListener.onSelectCity(selectCityId);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void showPop() {
        // Closes the soft keyboard before the focusable popup opens.
        KeyBoardUtils.closeKeybord(this,getContext());
        // The adapter is created on first show and then reused; it reads showProvince and
        // provincePosition live, so one instance serves both grids.
        if (mAdapter == null) {
            mAdapter = new SearchAdapter(mContext);
            gv_city_pop.setAdapter(mAdapter);
        }
        if (!isCenter) {
            if (mAdapter != null) {
                // Estimates grid height by measuring one cell per row, with count / 3 as the row
                // count; because getCount is padded to a multiple of 3, 36 cells give 12 rows. The
                // sum is capped at gv_height.
                int totalHeight = 0;
                for (int i = 0; i < mAdapter.getCount() / 3; i++) {
                    View temp = mAdapter.getView(i, null, gv_city_pop);
                    temp.measure(0, 0);
                    totalHeight += temp.getMeasuredHeight();
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gv_city_pop
                        .getLayoutParams();
                if (totalHeight > gv_height)
                    layoutParams.height = gv_height;
                else
                    layoutParams.height = totalHeight;
                gv_city_pop.setLayoutParams(layoutParams);
            }

            // An IllegalStateException from showing is swallowed, and the popup stays hidden.
            try {
                pop.showAsDropDown(parentView, 0, height);
            } catch (IllegalStateException e) {

            }
        } else {
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                layout_searchpopview.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
            } else {
                layout_searchpopview.setBackground(getResources().getDrawable(R.drawable.button_white));
            }
            pop.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }

    }

    private void hiddenPop() {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    public void hideDeleteButton() {
        if (deleteButton != null)
            deleteButton.setVisibility(View.INVISIBLE);
    }

    private void initView(Context context) {
        parentView = View.inflate(context, R.layout.widget_search_city, this);
        tv_content = (TextView) parentView.findViewById(R.id.tv_content);
        layout_province = parentView.findViewById(R.id.layout_province);
        tv_province = (TextView) layout_province.findViewById(R.id.tv_province);

        layout_city = parentView.findViewById(R.id.layout_city);
        tv_city = (TextView) layout_city.findViewById(R.id.tv_city);

        deleteButton = (ImageButton) parentView.findViewById(R.id.deleteButton);

        layout_province.setOnClickListener(this);
        layout_city.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initAttributs(TypedArray ta) {
        // Captions the widget with the string at index 15 of the SearchView styled attributes; if
        // that attribute is not set, getString returns null.
        tv_content.setText(ta
                .getString(15));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_province:
                // Each open first reloads the list if it is still empty, then closes any open
                // popup and shows the region grid.
                initList(mContext);
                hiddenPop();
                showProvince = true;
                layout_searchpopview.setBackgroundResource(R.drawable.searchpop1);
                showPop();
                break;
            case R.id.layout_city:
                initList(mContext);
                // The city grid needs a chosen region, because the adapter and the click handler
                // index the list with provincePosition; without one, a toast is shown and nothing
                // opens.
                if(provincePosition == -1) {
                    Toast.makeText(mContext,"请先选择省",Toast.LENGTH_SHORT).show();
                    return;
                }
                showProvince = false;
                layout_searchpopview.setBackgroundResource(R.drawable.searchpop2);
                hiddenPop();
                showPop();
                break;
            case R.id.deleteButton:
                hiddenPop();
                clearStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Resets labels, ids and provincePosition to the state before any pick, then notifies the
     * clear listener.
     */
    private void clearStatus() {
        tv_province.setTextColor(getResources().getColorStateList(uncheckColor));
        tv_province.setText("选择省");
        selectProvinceId = "0";
        tv_city.setTextColor(getResources().getColorStateList(uncheckColor));
        tv_city.setText("选择市");
        selectCityId = "0";
        provincePosition = -1;
        if(clearListener != null)
            clearListener.onClear();
    }

    public interface ClearListener {
        public void onClear();
    }

    private ClearListener clearListener;

    public void setOnClearListener(ClearListener listener) {
        clearListener = listener;
    }

    public interface SelectCityListener {
        public void onSelectCity(String cityId);
    }

    public void setOnSelectCityListener(SelectCityListener listener) {
        selectCityListener = listener;
    }

    /**
     * Cell text comes straight from driverRegionList by position; getItem returns null, so callers
     * use positions only.
     */
    private class SearchAdapter extends BaseAdapter {
        private Context mContext;

        public SearchAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Rounds the cell count up to a multiple of 3 so the last grid row is full: 34 regions
            // give 3 - 1 + 34 = 36 cells, while 33 stay 33.
            if (showProvince) {
                return (driverRegionList.size() % 3 == 0) ? driverRegionList.size()
                        : (3 - driverRegionList.size() % 3) + driverRegionList.size();
            } else {
                return (driverRegionList.get(provincePosition).getCitys().size() % 3 == 0) ? driverRegionList.get(provincePosition).getCitys().size()
                        : (3 - driverRegionList.get(provincePosition).getCitys().size() % 3) + driverRegionList.get(provincePosition).getCitys().size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells may be recycled, so each branch below sets both text and color to clear what
            // the cell showed before.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_search_city,
                        null);
            }

            TextView tv_pro = (TextView) ViewHolder.get(convertView, R.id.tv_pro);
            if (showProvince) {
                // Positions past the real list are padding cells shown blank; the currently
                // selected region or city is drawn in blue.
                if (position < driverRegionList.size()) {
                    tv_pro.setText(driverRegionList.get(position).getShort_name());
                    if (selectProvinceId.equals(driverRegionList.get(position).getId()))
                        tv_pro.setTextColor(getResources().getColorStateList(R.color.blue_0AA5F8));
                    else
                        tv_pro.setTextColor(getResources().getColorStateList(R.color.Black_333333));
                } else {
                    tv_pro.setText("");
                    tv_pro.setTextColor(getResources().getColorStateList(R.color.Black_333333));
                }
            } else {
                if (position < driverRegionList.get(provincePosition).getCitys().size()) {
                    tv_pro.setText(driverRegionList.get(provincePosition).getCitys().get(position).getShort_name());
                    if (selectCityId.equals(driverRegionList.get(provincePosition).getCitys().get(position).getId()))
                        tv_pro.setTextColor(getResources().getColorStateList(R.color.blue_0AA5F8));
                    else
                        tv_pro.setTextColor(getResources().getColorStateList(R.color.Black_333333));
                } else {
                    tv_pro.setText("");
                    tv_pro.setTextColor(getResources().getColorStateList(R.color.Black_333333));
                }
            }
            return convertView;
        }

    }

}
