/*
 * A two-level region picker: the user taps the province field, picks from a three-column grid in a
 * PopupWindow, and is then shown the cities of that province in the same popup before a city
 * choice is reported through SelectCityListener. The region list is loaded lazily into
 * driverRegionList, which the grid adapter, the click handlers and setSelectCityId all index
 * through the shared provincePosition and showProvince flags. The chosen ids are kept as strings,
 * with "0" meaning nothing chosen, and the delete button resets everything and notifies
 * ClearListener.
 */
package cn.wl01.car.common.widget;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wl01.car.common.util.DisplayUtils;
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.config.CommonConfig;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.entity.DriverRegion;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPopView extends RelativeLayout implements View.OnClickListener {

	private View layout_province;
	private TextView tv_content;
	private View layout_city;
	private View parentView;
	private TextView tv_province, tv_city;
	private PopupWindow pop;
	// 下拉的view
	private View popView;
	private View layout_searchpopview;
	private GridView gv_city_pop;
	private SearchAdapter adapter;
	private boolean showProvince;
	// 控制高度
	private int distance = 0;
	/**
	 * Replaced in initPop by 280 dp converted to pixels; it caps the grid height when the popup
	 * drops down below the view.
	 */
	private int gv_height = 280;
	// 屏幕的高度
	int win_height = CommonConfig.WIN_HEIGHT;
	// 本控件在窗口中的坐标
	private int[] location = null;
	private ImageButton deleteButton;
	private int checkColor = R.color.black_333333;
	private int uncheckColor = R.color.grey_cacaca;
	// 到第二级用
	private int provincePosition = -1;
	// 返回给服务用的省id
	private String selectProvinceId = "0";
	// 返回给服务用的市id
	private String selectCityId = "0";
	private Context mContext;
	private List<DriverRegion> driverRegionList;
	private boolean isCenter;

	public SearchPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initList(context);
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SearchView, 0, 0);
		initAttributs(a);
		a.recycle();
		initPop(context);
	}

	// 获得所选id，优先使用city，如果city为空，使用province，如果为“0”表示是全国，使用“”
	public String getSelectId() {
		// Returns the city id unless it is "0" (unset) or "-1" (the synthetic first city entry);
		// then it falls back to the province id, or to "" while selectProvinceId still holds the
		// "0" literal it starts with.
		return ("0".equals(selectCityId) || "-1".equals(selectCityId)) ? (selectProvinceId == "0" ? ""
				: selectProvinceId)
				: selectCityId;
	}

	public String getProvinceId() {
		return (selectProvinceId == "0" ? "" : selectProvinceId);

	}

	public String getCityId() {
		return (selectCityId == "0" || selectCityId == "-1") ? ""
				: selectCityId;
	}

	public String getCity() {
		return tv_city.getText().toString();
	}

	public String getProvince() {
		return tv_province.getText().toString();
	}

	public void setProvinceCity(String provinceName, String cityName) {
		tv_province.setText(provinceName);
		tv_city.setText(cityName);
	}

	public void setSelectCityId(String selectCityId) {
		// Only the local parameter is normalised, so an empty argument is compared as "" and
		// matches no region.
		if (TextUtils.isEmpty(selectCityId))
			selectCityId = "";
		// With no data loaded yet, this call only loads the list and selects nothing, so the
		// caller must call again to apply an id.
		if (driverRegionList == null || driverRegionList.size() == 0) {
			initList(mContext);
			return;
		}
		int index = 0;
		for (DriverRegion province : driverRegionList) {
			// 如果带来的是省
			if (selectCityId.equals(province.getId())) {
				provincePosition = index;
				selectProvinceId = selectCityId;
				this.selectCityId = "0";
				tv_province.setText(province.getShort_name());
				tv_city.setText("\u5168\u7701");
				tv_province.setTextColor(getResources().getColorStateList(
						checkColor));
				tv_city.setTextColor(getResources().getColorStateList(
						checkColor));
				return;
			}
			// Otherwise the cities of this province are searched; index counts provinces so
			// provincePosition points at the province that owns the match.
			for (DriverRegion.DriverCity city : province.getCitys()) {
				if (selectCityId.equals(city.getId())) {
					provincePosition = index;
					selectProvinceId = province.getId();
					this.selectCityId = selectCityId;
					tv_province.setText(province.getShort_name());
					tv_city.setText(city.getShort_name());
					tv_province.setTextColor(getResources()
							.getColorStateList(checkColor));
					tv_city.setTextColor(getResources().getColorStateList(
							checkColor));
					return;
				}
			}
			index++;
		}
	}

	/**
	 * @param isCenter
	 *            if true, the popup is shown in the center
	 */
	public void setCenter(boolean isCenter) {
		this.isCenter = isCenter;
		// 去掉第一个全省，第二级弹框中
		if (isCenter && driverRegionList.size() > 0) {
			for (DriverRegion province : driverRegionList) {
				if (province.getCitys().size() > 1) {
					province.getCitys().remove(0);
				}
			}
		}
	}

	public SearchPopView(Context context) {
		this(context, null);
	}

	/**
	 * 初始化源数据
	 */
	private void initList(Context context) {
		// Loads only when the list is empty, so the calls made on each click reuse data that is
		// already loaded.
		if (driverRegionList == null)
			driverRegionList = new ArrayList<DriverRegion>();
		if (driverRegionList.size() == 0) {
			driverRegionList.addAll(BaseInfoManager.getDriverRegion(context));
			if (driverRegionList.size() > 0) {
				for (DriverRegion province : driverRegionList) {
					// Provinces with more than one city get a synthetic city with id "-1" at index
					// 0, which getSelectId and getCityId treat like no city.
					if (province.getCitys().size() > 1) {
						province.getCitys().add(
								0,
								new DriverRegion.DriverCity("-1", "\u5168\u7701",
										"\u5168\u7701", "-1"));
					}
				}
			}
		}
	}

	private void initPop(Context context) {
		popView = View.inflate(context, R.layout.popup_city_item, null);
		layout_searchpopview = (View) popView
				.findViewById(R.id.layout_searchpopview);
		gv_city_pop = (GridView) popView.findViewById(R.id.gv_city_pop);
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(0);
		// 设置背景后，点击屏幕其他地方可使弹窗消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置可以获取焦点
		pop.setFocusable(true);
		// 获取高度
		distance = DisplayUtils.px2dip(context, 30);
		gv_height = DisplayUtils.dip2px(context, 280);
		// Records the window position of the inflated layout once, at the first layout pass, then
		// unregisters itself.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (location == null) {
							location = new int[2];
							parentView.getLocationInWindow(location);
							getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		gv_city_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Province mode: a tap on a padding cell (position past the list) does nothing; a
				// real tap stores the province, clears the city and reopens the popup in city
				// mode.
				if (showProvince) {
					if (position < driverRegionList.size()) {
						String proName = driverRegionList.get(position)
								.getShort_name();
						hiddenPop();
						provincePosition = position;
						selectProvinceId = driverRegionList.get(position).getId();
						tv_province.setText(proName);
						tv_province.setTextColor(getResources()
								.getColorStateList(checkColor));
						showProvince = false;
						// 变成city的布局
						tv_city.setText("\u9009\u62e9\u5e02");
						selectCityId = "0";
						tv_city.setTextColor(getResources()
								.getColorStateList(uncheckColor));
						layout_searchpopview
								.setBackgroundResource(R.drawable.searchpop2);
						// Called after hiddenPop and after showProvince is set to false, so the
						// adapter now counts and draws the cities of provincePosition.
						showPop();
					}
				} else {
					// City mode bounds check against the chosen province's cities, which also
					// ignores the blank padding cells.
					if (position < driverRegionList.get(provincePosition)
							.getCitys().size()) {
						hiddenPop();
						String cityName = driverRegionList.get(provincePosition)
								.getCitys().get(position).getShort_name();
						selectCityId = driverRegionList.get(provincePosition)
								.getCitys().get(position).getId();
						tv_city.setText(cityName);
						// Switches back to province mode so the next tap on the province field
						// starts from the province grid.
						showProvince = true;
						tv_city.setTextColor(getResources().getColorStateList(
								checkColor));
						layout_searchpopview
								.setBackgroundResource(R.drawable.searchpop1);
						if (selectCityListener != null) {
							selectCityListener.onSelectCity(selectCityId);
						}
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void showPop() {
		KeyBoardUtils.closeKeybord(this, getContext());
		// 弹出菜单
		if (adapter == null) {
			adapter = new SearchAdapter(mContext);
			gv_city_pop.setAdapter(adapter);
		}
		if (!isCenter) {
			// 不居中时，根据内容计算网格高度并向下弹出
			if (adapter != null) {
				// The loop runs num / 3 times and adds one measured item per row of three; for 36
				// cells with items 40 px tall the sum is 480 px, which is cut to gv_height if
				// larger.
				int num = adapter.getCount();
				int listviewHeight = 0;
				for (int i = 0; i < num / 3; i++) {
					View listItem = adapter.getView(i, null, gv_city_pop);
					listItem.measure(0, 0); // 计算子项宽高
					listviewHeight += listItem.getMeasuredHeight();
				}
				android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) gv_city_pop
						.getLayoutParams();
				if (listviewHeight > gv_height) {
					params.height = gv_height;
				} else {
					params.height = listviewHeight;
				}
				gv_city_pop.setLayoutParams(params);
			}
			// 开始向屏幕中显示pop
			try {
				// An IllegalStateException thrown while showing is caught and ignored, so the
				// popup simply stays hidden.
				pop.showAsDropDown(parentView, 0, distance);
			} catch (IllegalStateException e) {
			}
		} else {
			// View.setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				layout_searchpopview.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_white));
			} else {
				layout_searchpopview.setBackground(getResources().getDrawable(
						R.drawable.button_white));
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
		layout_province = (View) parentView
				.findViewById(R.id.layout_province);
		tv_province = (TextView) layout_province
				.findViewById(R.id.tv_province);
		layout_city = (View) parentView.findViewById(R.id.layout_city);
		tv_city = (TextView) layout_city.findViewById(R.id.tv_city);
		deleteButton = (ImageButton) parentView
				.findViewById(R.id.deleteButton);
		layout_province.setOnClickListener(this);
		layout_city.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void initAttributs(TypedArray array) {
		tv_content.setText(array.getString(16));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_province:
			// 每次都更新
			initList(mContext);
			hiddenPop();
			// 显示省份列表
			showProvince = true;
			layout_searchpopview.setBackgroundResource(R.drawable.searchpop1);
			showPop();
			break;
		case R.id.layout_city:
			// 每次都更新
			initList(mContext);
			// The city grid needs a province index, so without one a toast is shown and no popup
			// opens.
			if (provincePosition == -1) {
				Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u7701", 0)
						.show();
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
	 * Restores the same state a new view starts in: ids "0", provincePosition -1 and unchecked
	 * colours, then tells the ClearListener.
	 */
	private void clearStatus() {
		tv_province.setTextColor(getResources()
				.getColorStateList(uncheckColor));
		tv_province.setText("\u9009\u62e9\u7701");
		selectProvinceId = "0";
		tv_city.setTextColor(getResources().getColorStateList(uncheckColor));
		tv_city.setText("\u9009\u62e9\u5e02");
		selectCityId = "0";
		provincePosition = -1;
		if (clearListener != null) {
			clearListener.onClear();
		}
	}

	private ClearListener clearListener;

	public void setOnClearListener(ClearListener listener) {
		clearListener = listener;
	}

	public interface ClearListener {
		public void onClear();
	}

	private SelectCityListener selectCityListener;

	public void setOnSelectCityListener(SelectCityListener listener) {
		selectCityListener = listener;
	}

	public interface SelectCityListener {
		public void onSelectCity(String cityId);
	}

	private class SearchAdapter extends BaseAdapter {
		private Context mContext;

		public SearchAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (showProvince) {
				// Pads the count up to a multiple of three so the last grid row is full; with 34
				// provinces, 34 % 3 is 1, so the count is 34 + 3 − 1 = 36.
				int charge = driverRegionList.size() % 3;
				count = charge == 0 ? driverRegionList.size() : driverRegionList
						.size() + 3 - charge;
			} else {
				int charge = driverRegionList.get(provincePosition).getCitys()
						.size() % 3;
				count = charge == 0 ? (driverRegionList.get(provincePosition)
						.getCitys().size()) : (driverRegionList
						.get(provincePosition).getCitys().size() + 3 - charge);
			}
			return count;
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
			// Recycled cells are reused, and ViewHolder.get is used to look up the text view
			// inside the cell.
			if (convertView == null)
				convertView = View.inflate(mContext, R.layout.item_search_city,
						null);
			TextView tv_pro = (TextView) ViewHolder.get(convertView, R.id.tv_pro);
			if (showProvince) {
				if (position < driverRegionList.size()) {
					tv_pro.setText(driverRegionList.get(position)
							.getShort_name());
					// Highlights the cell whose id equals the currently selected id, so reopening
					// the grid shows the current choice.
					if (selectProvinceId.equals(driverRegionList.get(position)
							.getId())) {
						tv_pro.setTextColor(getResources().getColorStateList(
								R.color.blue_0AA5F8));
					} else {
						tv_pro.setTextColor(getResources().getColorStateList(
								R.color.Black_333333));
					}
				} else {
					// Padding cells past the real data get empty text and the default colour, so a
					// recycled cell never keeps old text.
					tv_pro.setText("");
					tv_pro.setTextColor(getResources().getColorStateList(
							R.color.Black_333333));
				}
			} else {
				if (position < driverRegionList.get(provincePosition).getCitys()
						.size()) {
					tv_pro.setText(driverRegionList.get(provincePosition)
							.getCitys().get(position).getShort_name());
					if (selectCityId.equals(driverRegionList
							.get(provincePosition).getCitys().get(position)
							.getId())) {
						tv_pro.setTextColor(getResources().getColorStateList(
								R.color.blue_0AA5F8));
					} else {
						tv_pro.setTextColor(getResources().getColorStateList(
								R.color.Black_333333));
					}
				} else {
					tv_pro.setText("");
					tv_pro.setTextColor(getResources().getColorStateList(
							R.color.Black_333333));
				}
			}

			return convertView;
		}

	}
}
