/*
 * Screen for adding an authorised route: the user picks one start city and any number of
 * destination cities from region data, then saves them to the server. initData draws one row per
 * region, and tapping a row sends its index to handler, which loads that region's cities into
 * CountryAdapter. The start_address and end_address tabs flip isselectStart, which changes how
 * every city row renders: in start mode a row tap sets startCityId, and in end mode checkboxes
 * fill hasSelectEnd, keyed by city id, with a return flag per city. Save calls addNewLines, which
 * checks the choices, builds a JSON array and sends the request; RequestCallback closes the screen
 * on success or shows the error view.
 */
package com.brimerio.ghy.vhc.carnet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.carnet.data.AccreditLine;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddNewAccreditLineRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.DriverRegion;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加新的授权路线
 */
public class AddNewAccreditLineActivity extends BaseActivity {
	
	private Button bt_title_bar_cancel;
	private TextView tv_title_bar_cancel_lab;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_save;
	 private LinearLayout accredit_line_city;
	 private ListView accredit_line_country;
	 private TextView start_address;
	 private TextView end_address;
	 private TextView tv_city_select_all;
	 private CheckBox city_select_all;
	 private CheckBox city_select_back_all;
	 private TextView tv_error;
	    private View view_notcity;
	 /**
	  * True shows the city list as a start-city pick, false as destination checkboxes;
	  * CountryAdapter reads this on every row it builds, so any change must be followed by
	  * notifyDataSetChanged.
	  */
	 private boolean isselectStart = true;
	 private CityAdapter  adapter;
	 private CountryAdapter mCountryAdapter;
	 /**
	  * Loaded in initData; a position in it is what citySelect and each region row's tag hold.
	  */
	 private List<DriverRegion> allList;
	 List<AccreditLine> list;
		/**
		 * Index into allList of the region shown; starts at 0 to match the first row highlighted
		 * in initData.
		 */
		private int citySelect = 0;
		/**
		 * Taken from the intent extra "id" in initUI; stays 0 without extras and is sent as a
		 * string in the save request.
		 */
		private long id;//授权id
		/**
		 * Cities of the shown region, shared by both adapters and the select-all listeners; it
		 * must be replaced before the list is refreshed.
		 */
		private List<DriverRegion.DriverCity> citys;//城市
		/**
		 * Set only by the start-mode row listener; while empty, addNewLines refuses to save.
		 */
		private String startCityId;//开始城市id
		/**
		 * Highlighted region row, kept so the next tap can reset its background.
		 */
		private View selectCityView;
		/**
		 * arg1 carries a region index; the no-argument constructor binds this handler to the
		 * thread that builds the activity, so the list swap runs after the click handler returns.
		 */
		private Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int index = msg.arg1;

					citys = allList.get(index).getCitys();
					// Creates the adapter here only when initData had no cities for region 0;
					// otherwise only its data is swapped.
					if (citys != null && mCountryAdapter == null) {
						mCountryAdapter = new CountryAdapter(AddNewAccreditLineActivity.this, citys);
						accredit_line_country.setAdapter(mCountryAdapter);
					}
					if (citys != null) {						
						mCountryAdapter.setData(citys);
						mCountryAdapter.notifyDataSetChanged();
					}
					// Updated even when the region has no cities, so the start and end tabs later
					// reload this region.
					citySelect = index;

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			};
		};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.tv_title_bar_save:
			
			addNewLines();
			
			break;
		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.add_new_accedit_line);
	}

	@Override
	public void initUI() {
		
		// The select-all boxes are hidden at first because the screen opens in start mode; only
		// the end tab shows them.
		city_select_all = (CheckBox) findViewById(R.id.city_select_all);
		tv_city_select_all = (TextView) findViewById(R.id.tv_city_select_all);
		city_select_back_all =(CheckBox) findViewById(R.id.city_select_back_all);
		city_select_back_all.setVisibility(View.GONE);
		city_select_all.setVisibility(View.GONE);
		tv_city_select_all.setVisibility(View.GONE);
		// Checking adds an EndCity for every city of the shown region not yet chosen and leaves
		// existing entries alone. Unchecking removes this region's cities only, so choices made in
		// other regions stay.
		city_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (citys == null)
					return;
				if(isChecked)
				{
				  for(int i=0;i<citys.size();i++)
				  {
					  if (!hasSelectEnd.containsKey(citys.get(i).getId())) {
								   EndCity mEndCity = new EndCity();
								   mEndCity.setId(citys.get(i).getId());
								   mEndCity.setName(citys.get(i).getShort_name());	
								   mEndCity.setIscheck(isChecked);
								   hasSelectEnd.put(citys.get(i).getId(), mEndCity);
							}	
				  }
				}else
				{
					for(int i=0;i<citys.size();i++)
					  {
						  if (hasSelectEnd.containsKey(citys.get(i).getId())) {
							  hasSelectEnd.remove(citys.get(i).getId());
								}	
					  }
				}
				mCountryAdapter.notifyDataSetChanged();
			}
		});
		// Only sets the return flag on cities already in hasSelectEnd; cities not yet chosen are
		// not added.
		city_select_back_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (citys == null)
					return;
				if(isChecked)
				{
				  for(int i=0;i<citys.size();i++)
				  {
					  if (hasSelectEnd.containsKey(citys.get(i).getId())) {
									hasSelectEnd.get(citys.get(i).getId()).setBackcheck(true);
								}	  
				  }
				}else
				{
					for(int i=0;i<citys.size();i++)
					  {
						  if (hasSelectEnd.containsKey(citys.get(i).getId())) {
							  hasSelectEnd.get(citys.get(i).getId()).setBackcheck(false);
								}	  
					  }
				}
				mCountryAdapter.notifyDataSetChanged();
			}
		});
		start_address = (TextView) findViewById(R.id.start_address);
		start_address.setTextColor(Color.parseColor("#ffb923"));
		// Switches to start mode: hides the destination controls, swaps the tab colours and
		// reloads the current region so rows render as a single pick.
		start_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				city_select_back_all.setVisibility(View.GONE);
				city_select_all.setVisibility(View.GONE);
				tv_city_select_all.setVisibility(View.GONE);
				start_address.setTextColor(Color.parseColor("#ffb923"));
				end_address.setTextColor(Color.parseColor("#999999"));
				isselectStart = true;
				citys = allList.get(citySelect).getCitys();
				if (citys != null) {						
					mCountryAdapter.setData(citys);
					mCountryAdapter.notifyDataSetChanged();
				}
				
			}
		});
		end_address = (TextView) findViewById(R.id.end_address);
		// Switches to destination mode; the same region is reloaded so rows render checkboxes
		// restored from hasSelectEnd.
		end_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				city_select_back_all.setVisibility(View.VISIBLE);
				city_select_all.setVisibility(View.VISIBLE);
				tv_city_select_all.setVisibility(View.VISIBLE);
				start_address.setTextColor(Color.parseColor("#999999"));
				end_address.setTextColor(Color.parseColor("#ffb923"));
				isselectStart = false;
				citys = allList.get(citySelect).getCitys();
				if (citys != null) {						
					mCountryAdapter.setData(citys);
					mCountryAdapter.notifyDataSetChanged();
					}
			}
		});
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("添加授权路线");
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("保存");
		tv_title_bar_save.setOnClickListener(this);
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		 view_notcity = (View) findViewById(R.id.view_notcity);
		 view_notcity.setOnClickListener(this);
		 tv_error = (TextView) findViewById(R.id.tv_error);
		accredit_line_city = (LinearLayout) findViewById(R.id.accredit_line_city);
		accredit_line_country = (ListView) findViewById(R.id.accredit_line_country);
		accredit_line_country.setDivider(null);
		// Without extras, id keeps its default of 0.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		id = bundle.getLong("id");
	}
	@Override
	public void initData() {
		
		// The error overlay stays hidden until a request fails.
		view_notcity.setVisibility(View.GONE);
		allList = BaseInfoManager.getDriverRegion(AddNewAccreditLineActivity.this);
		// Region rows are added straight to the LinearLayout, not through an adapter; each row's
		// tag holds its index for the handler.
		for (int i = 0; i < allList.size(); i++) {
			final View convertView = View.inflate(AddNewAccreditLineActivity.this, R.layout.add_new_accedit_city, null);
			TextView city = (TextView) convertView.findViewById(R.id.city);
			final LinearLayout city_bg = (LinearLayout) convertView
					.findViewById(R.id.city_bg);
			city_bg.setBackgroundColor(Color.parseColor("#e1e1e1"));
			// Only row 0 starts darker, matching citySelect = 0; with three regions, rows 1 and 2
			// keep the light colour.
			if(i==0)
			{
				selectCityView = city_bg;
				city_bg.setBackgroundColor(Color.parseColor("#B5B5B5"));
			}	
			city.setText(allList.get(i).getName());
			city_bg.setTag(i);
			city_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resetting the old row before darkening the tapped one keeps exactly one
					// region highlighted.
					if(selectCityView!=null)
						selectCityView.setBackgroundColor(Color.parseColor("#e1e1e1"));
					v.setBackgroundColor(Color.parseColor("#B5B5B5"));
					selectCityView = v;
					handler.sendMessage(handler.obtainMessage(0,((Integer)v.getTag()).intValue(), 0));
				}
			});
			accredit_line_city.addView(convertView);
		}
		// Resets to region 0, no destinations and start mode before the first list is shown.
		citys = allList.get(citySelect).getCitys();
		hasSelectEnd.clear();//清空
		isselectStart = true;
		if (citys != null) {
		mCountryAdapter = new CountryAdapter(AddNewAccreditLineActivity.this, citys);
		accredit_line_country.setAdapter(mCountryAdapter);
		}
	}
    /**
     * Renders region rows from allList, darkening the row at citySelect; a tap posts its position
     * to handler just like the rows built in initData.
     */
    class CityAdapter  extends GenericityMuAdapter<DriverRegion> {
    	

    	public CityAdapter(Context context, List<DriverRegion> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext,
					R.layout.add_new_accedit_city, null);
			if (allList == null || position >= allList.size()) {
				return view;
			}
			TextView city = (TextView) view.findViewById(R.id.city);
			 LinearLayout city_bg = (LinearLayout) view
					.findViewById(R.id.city_bg);
			
			city.setText(allList.get(position).getName());
			if(citySelect==position)
				city_bg.setBackgroundColor(Color.parseColor("#B5B5B5"));
			else
				city_bg.setBackgroundColor(Color.parseColor("#e1e1e1"));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(0, position, 0));
				}
			});
			
			
			
			return view;
		}
    	
    }
    /**
     * Each row is inflated fresh and convertView is ignored, so checkbox state is rebuilt every
     * refresh from hasSelectEnd or startCityId. Listeners are attached after setChecked, so
     * restoring state does not fire them.
     */
    class CountryAdapter extends GenericityMuAdapter<DriverRegion.DriverCity> {

    	public CountryAdapter(Context context, List<DriverRegion.DriverCity> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext,
					R.layout.add_new_accedit_item_country, null);
			 TextView city = (TextView) view
					.findViewById(R.id.city);
			 final CheckBox city_select = (CheckBox) view
						.findViewById(R.id.city_select);
			 final CheckBox city_select_back = (CheckBox) view
						.findViewById(R.id.city_select_back);
			 // Captured for the listeners; null when the position is past the list, which makes
			 // both listeners return at once.
			 final String cityid = (citys == null || position >= citys.size()) ? null : citys.get(position).getId();
			if(!isselectStart)
			{
				if (citys == null || position >= citys.size()) {
					return view;
				}
				city.setText(citys.get(position).getShort_name());
				// Restores both boxes from the stored entry.
				if(hasSelectEnd.containsKey(citys.get(position).getId()))
				{
					EndCity mEndCity = hasSelectEnd.get(citys.get(position).getId());
				if(mEndCity.ischeck)
				city_select.setChecked(true);
				if(mEndCity.isBackcheck)
				city_select_back.setChecked(true);
				}
				// Adds or removes this city in hasSelectEnd. Unchecking also clears the return
				// box; its listener then finds no entry and changes nothing.
				city_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						
						  
						    if(cityid==null)
						    return;
							if (isChecked && !hasSelectEnd.containsKey(cityid)) {
								 EndCity mEndCity = new EndCity();
								   mEndCity.setId(cityid);
								   mEndCity.setName(citys.get(position).getName());	
								   mEndCity.setIscheck(isChecked);
								   hasSelectEnd.put(cityid, mEndCity);
							}
							if (!isChecked && hasSelectEnd.containsKey(cityid)) {
								   hasSelectEnd.remove(cityid);
								   
							}
							if(!isChecked&&city_select_back.isChecked())
								city_select_back.setChecked(isChecked);
					}
				});
				
				// Ticking return on an unchosen city creates an entry with both flags and ticks
				// the main box. That fires the main listener, which finds the key already present
				// and adds nothing. The block below then writes the return flag onto the entry.
				city_select_back.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
					    if(cityid==null)
					    	return;
							if (isChecked && !hasSelectEnd.containsKey(cityid)) {
								 EndCity mEndCity = new EndCity();
								   mEndCity.setId(cityid);
								   mEndCity.setName(citys.get(position).getName());	
									   mEndCity.setIscheck(isChecked);
								   mEndCity.setBackcheck(isChecked);
								   hasSelectEnd.put(cityid, mEndCity);
								   city_select.setChecked(isChecked);
							}
							if (hasSelectEnd.containsKey(cityid)) {
							   EndCity mEndCity =	hasSelectEnd.get(cityid);
								if(mEndCity!=null)
									mEndCity.setBackcheck(isChecked);								   
							}
					}
				});
				
				
			}else
			{
				// A start city has no return trip, so its return box is hidden.
				city_select_back.setVisibility(View.GONE);
				if (citys == null || position >= citys.size()) {
					return view;
				}
				city.setText(citys.get(position).getShort_name());
				// The row shows as checked when its id is the chosen start city.
				if(AddNewAccreditLineActivity.this.startCityId==citys.get(position).getId())
				city_select.setChecked(true);
				else
				city_select.setChecked(false);
				// Any change, even unticking, makes this row the start city. H then refreshes the
				// list so other rows untick, after this callback has returned.
				city_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					
						startCityId =citys.get(position).getId();
						start_address.setText(citys.get(position).getName());
						H.sendEmptyMessage(0);
				
					}
				});
				
			}
			
			return view;
		}
    	
    }
   /**
    * Only refreshes the city list; the start-mode rows post here after changing startCityId.
    */
   Handler H = new Handler() {
	   
	   public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   
		   if(mCountryAdapter!=null)
				mCountryAdapter.notifyDataSetChanged();
	};
   };
    /**
     * One chosen destination: ischeck marks the main box and isBackcheck is sent as "gb" in the
     * request.
     */
    class EndCity
    {
    	private String id;
    	private String name ;
    	private boolean ischeck;
    	private boolean isBackcheck;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isIscheck() {
			return ischeck;
		}
		public void setIscheck(boolean ischeck) {
			this.ischeck = ischeck;
		}
		public boolean isBackcheck() {
			return isBackcheck;
		}
		public void setBackcheck(boolean isBackcheck) {
			this.isBackcheck = isBackcheck;
		}
    	
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    /**
     * Keyed by city id and spans regions, since switching regions never clears it; only initData
     * empties it.
     */
    private Map<String, EndCity> hasSelectEnd = new HashMap<String, AddNewAccreditLineActivity.EndCity>();
    
    
    private void  addNewLines()
	   {
    	// A result of 0 means no connection: the error view is shown and nothing is sent.
    	if (DeviceUtils.checkNetworkConnection(AddNewAccreditLineActivity.this) == 0) {
			nonet();
			return;
		
    	}

    	if(TextUtils.isEmpty(startCityId))
    	{
           showToastLong("请选择始发地");
           return;
    	}
    	// Needs at least one destination from any region.
    	if(hasSelectEnd==null||hasSelectEnd.entrySet().size()==0)
    	{
    		showToastLong("请选择目的地");
            return;
    	}
	        // For chosen city ids "12" and "30", with return ticked only on 12, the array becomes
	        // [{"endReg":12,"gb":true},{"endReg":30,"gb":false}]. HashMap order is not defined, so
	        // the entries can come in any order.
	        JSONArray jsonarray = new JSONArray();
			// If parseInt throws, the loop stops, the entries already added are kept and the
			// request is still sent.
			try {
				for (String key : hasSelectEnd.keySet()) {
					EndCity mEndCity = hasSelectEnd.get(key);
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("endReg", Integer.parseInt(mEndCity.id));
					jsonobject.put("gb", mEndCity.isBackcheck());
					jsonarray.put(jsonobject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

    	// Sends the user id, the authorisation id as a string, the start city id and the array as
    	// JSON text.
    	AddNewAccreditLineRequest request = new AddNewAccreditLineRequest(myuser.getUserInfo().getUserId(),
    			String.valueOf(id),startCityId,jsonarray.toString());
    	ClientAPI.requestAPIServer(AddNewAccreditLineActivity.this, request.getMap(), new RequestCallback(0));
		
	  
	   }
    /**
     * Receives the save request's lifecycle; the progress dialog is shown on start and hidden on
     * every result.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		
		private RequestCallback(int status ) {
			super();
			this.status = status;
		}

		@Override
		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Only a true flag with code 200 counts as saved, and the screen then closes. Any
			// other reply shows the server's description.
			if (res.getFlag() && res.getCode() == 200) {
				popDialog.hide();
				iActManage.finishActivity(AddNewAccreditLineActivity.this);
				
			} else {
				nodata();
				popDialog.hide();
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int httpResponseCode, String message) {
			nonet();
			popDialog.hide();
			// An HTTP code of 0 is treated as lost connectivity; any other code shows the message
			// passed in.
			if (0 == httpResponseCode) {
				showToastShort("网络已断开，请连接网络");
			} else {
				showToastLong(message);
			}
		}

		@Override
		public void onFinish() {

		}


	}
    /**
     * Shows the overlay with the unstable-network text and a timeout toast.
     */
    private void nonet() {
  		view_notcity.setVisibility(View.VISIBLE);
  		tv_error.setText("网络不稳定，点击刷新");
  		showToastLong(getString(R.string.net_timeout_error));
  	}
    /**
     * Shows the overlay with the no-route text and no toast.
     */
    private void nodata() {
  		view_notcity.setVisibility(View.VISIBLE);
  		tv_error.setText("暂无授权路线信息,点击添加授权路线");
  	}
	public void handlerMsg(String data, int status) {
		
	}
}
