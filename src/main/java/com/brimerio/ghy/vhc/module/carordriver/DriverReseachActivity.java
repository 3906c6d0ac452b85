/*
 * Lets a signed-in user search drivers by name and phone, or list the drivers for the user's
 * vehicle, and pick one as the vehicle's default driver. Replies from both requests flow through
 * getData into arrays_driver, which backs DriverAdapter. getSelect then moves select_num to the
 * server's default driver and posts that driver to UIHandler for the tip bar. Pull gestures go
 * through GetDataTask, and while is_get is set further pulls only show a toast. Confirm sends the
 * selected row's id to the server and, on success, stores that driver for the user and closes the
 * screen.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverReseachLocalRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverReseachRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverSetDefaultDriverRequest;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.RegexUtil;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.CarDriverManager;
import com.brimerio.ghy.vhc.engine.MappingManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarDriver;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class DriverReseachActivity extends BaseActivity {
    private Button bt_title_bar_cancel;
    private TextView tv_title_bar_cancel_lab, tv_title_bar_title;
	private PullToRefreshListView lv_list;
	/**
	 * Set inside GetDataTask's background step and cleared by the onFinish of ConnectServer or
	 * FindLocalDriver; while true, every pull-down, pull-up or more gesture shows a toast instead
	 * of fetching.
	 */
	private boolean is_get;

	private EditText edt_name, edt_phone;
	private LinearLayout ll_research_condition;

	private DriverAdapter driverdapter;
	/**
	 * List handed to DriverAdapter in initIndicator; getData clears or appends to this same
	 * object, and callers then notify the adapter.
	 */
	private ArrayList<CarDriver> arrays_driver = new ArrayList<CarDriver>();
    /**
     * Index of the chosen row, starting at 0. Only getSelect and a tap on an approved row's radio
     * button change it, so after a reload shrinks the list it can point past the end.
     */
    private int select_num = 0;
	private String drive_name, drive_phone;

	private LinearLayout view_tip,iv_tip_delete;
	private TextView driver_tip;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_reseach_pull);
	}

	@Override
	public void initUI() {
        // Without a signed-in user the screen asks for login and closes, because everything below
        // reads myuser, e.g. the current-driver line built from myuser.getcDriver().
        if (myuser == null) {
            needLogin();
            finish();
        } else {
            iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
            view_tip = (LinearLayout) findViewById(R.id.view_tip);
            view_tip.setVisibility(View.GONE);
            iv_tip_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view_tip.setVisibility(View.GONE);
                }
            });
            driver_tip = (TextView) findViewById(R.id.driver_tip);

            tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
            TextView tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
            edt_name = (EditText) findViewById(R.id.edt_name);
            edt_phone = (EditText) findViewById(R.id.edt_phone);
            ll_research_condition = (LinearLayout) findViewById(R.id.ll_research_condition);
            lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
            TextView tv_cdriver = (TextView) findViewById(R.id.tv_cdriver);
            tv_cdriver.setText(String.format(getString(R.string.driver_reseach_current), myuser.getcDriver().getDriverName(), myuser.getcDriver().getMobile()));
            bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
            bt_title_bar_cancel.setOnClickListener(this);
            tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
            tv_title_bar_cancel_lab.setOnClickListener(this);
            tv_title_bar_save.setText(getString(R.string.st_add));
            tv_title_bar_save.setOnClickListener(this);
            tv_title_bar_save.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_research).setOnClickListener(this);
            findViewById(R.id.confirm).setOnClickListener(this);
            findViewById(R.id.layout_error).setOnClickListener(this);
        }
	}

	@Override
	public void initData() {
		initIndicator();
		doIntert();
	}

	private void initIndicator() {
		// The first proxy covers only the pull-down header and the second only the pull-up footer,
		// so each gets its own labels.
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));
		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));
		// Pull-down passes false to GetDataTask, which reloads from id 0; pull-up and the list's
		// more callback pass true, which continues after the last row's driver id.
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
				} else {
					new GetDataTask().execute(false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
				} else {
					new GetDataTask().execute(true);
				}
			}
		});
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {

			@Override
			public void onMoreListener() {
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
				} else {
					new GetDataTask().execute(true);
				}
			}
		});

		driverdapter = new DriverAdapter(this, arrays_driver);
		lv_list.setAdapter(driverdapter);
	}

	private void doIntert() {
		// With any extras the first title is set and the vehicle's driver list is requested;
		// without extras only the search title is set and nothing is loaded here.
		Bundle bdata = getIntent().getExtras();
		if (bdata != null) {
			tv_title_bar_title.setText("司机管理");
			researchLocal();
		} else {
			tv_title_bar_title.setText("搜索司机");
		}
	}

	private void setListData() {
		// Clears both search fields. If a driver JSON is stored under kvUser.getDriverByPhone, the
		// whole list is replaced by that single driver; an empty value leaves the list unchanged.
		edt_phone.setText("");
		edt_name.setText("");
		String json = kvUser.getDriverByPhone();
		if (!TextUtils.isEmpty(json)) {
			CarDriver carDriver = GsonUtils.fromJson(json, CarDriver.class);
			getData(0, carDriver);
			driverdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A start of 0 means a fresh page and empties the list first; any other value appends. list
	 * may be a List of drivers or one CarDriver, as setListData passes. getSelect then scans the
	 * whole merged list.
	 */
	private void getData(int start, Object list) {
		if (start == 0) {
			arrays_driver.clear();
		}
		if (list instanceof List) {
			arrays_driver.addAll((List<CarDriver>) list);
		} else {
			arrays_driver.add((CarDriver) list);
		}
        getSelect(arrays_driver);
	}

    /**
     * Takes the first driver with getIsDefaultDriver() == 1, makes its index the selection and
     * sends it to UIHandler to show the tip bar. Example: flags [0,1,1] select index 1. If no
     * driver is flagged, select_num and the tip stay as they were.
     */
    private void getSelect(List<CarDriver> list){
        if(list != null){
            for(int i= 0;i<list.size();i++){
                if(list.get(i).getIsDefaultDriver() == 1){
                    select_num = i;
                    UIHandler.sendMessage(UIHandler.obtainMessage(0,list.get(i)));
                    return;
                }

            }
        }

    }

    /**
     * Marks index no as the default and clears the flag on every other entry; an index outside the
     * list clears them all.
     */
    private void setSelect(int no,List<CarDriver> list) {
        if(list != null){
            for(int i= 0;i<list.size();i++){
                if(no == i){
                    list.get(no).setIsDefaultDriver(1);
                }else{
                    list.get(i).setIsDefaultDriver(0);
                }

            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		doIntert();
		setListData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(DriverReseachActivity.this);
			break;
		case R.id.btn_research:
			check();
			break;
		case R.id.confirm:
            // A reload can leave select_num beyond the list, e.g. select_num 3 with two rows, and
            // this guard stops the lookup below from failing.
            if(select_num >= driverdapter.getData().size()){
                showToastLong("还没有选择司机");
                break;
            }
            // Only drivers with status 3 may be confirmed; the same rule gates the radio button in
            // DriverAdapter.
            if(driverdapter.getData().get(select_num).getDriverStatus() !=3){
                showToastLong("没有认证通过的不可选择");
                break;
            }
            // The driver key falls back to getId() when getDriverId() is empty, the same fallback
            // used when a row is opened.
            DriverSetDefaultDriverRequest request = new DriverSetDefaultDriverRequest(myuser.getUserInfo().getVhcId()+"",TextUtils.isEmpty(driverdapter.getData().get(select_num).getDriverId())?driverdapter.getData().get(select_num).getId():driverdapter.getData().get(select_num).getDriverId(),false);
            ClientAPI.requestAPIServer(this, request.getMap(), new ChoiceServer());
			break;
		case R.id.layout_error:
			doIntert();
			break;
		case R.id.tv_title_bar_save:
			startActivity(DriverPhoneValActivity.class);
			break;
		}
	}

	/**
	 * Both fields must be non-empty. A button search always starts from id 0 and shows popDialog,
	 * which ConnectServer.onFinish hides.
	 */
	private void check() {
		if (TextUtils.isEmpty(edt_name.getText())) {
			showToastLong("请输入姓名");
		} else if (TextUtils.isEmpty(edt_phone.getText())) {
			showToastLong("请输入电话");
		} else {
			popDialog.show(this, 1);
			research(0);
		}
	}

	/**
	 * The field text is read on each call, so a pull-up uses what is typed now rather than the
	 * earlier search. The id goes to ConnectServer so the reply knows whether to replace or
	 * append.
	 */
	private void research(int id) {
		drive_name = edt_name.getText().toString();
		drive_phone = edt_phone.getText().toString();
		DriverReseachRequest request = new DriverReseachRequest(drive_name,drive_phone,id);
		ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(id));
	}

	/**
	 * With no user, every activity is closed before asking for login; otherwise the request is
	 * keyed by the user's vehicle id.
	 */
	private void researchLocal() {
		if (myuser == null) {
			iActManage.finishAll();
			needLogin();
		} else {
			DriverReseachLocalRequest request = new DriverReseachLocalRequest(myuser.getUserInfo().getVhcId()+"");
			ClientAPI.requestAPIServer(this, request.getMap(), new FindLocalDriver());
		}
	}

	/**
	 * For pull-up, the last row's driverId is the paging cursor only if it is all digits. A last
	 * id "57" gives research(57). An empty list or a non-numeric id such as "a7" leaves id 0, so
	 * the reply replaces the list instead of appending. Pull-down always sends 0.
	 */
	private void getData(boolean is_up) {
		int id = 0;
		if (is_up) {
			if (driverdapter.getData() != null
					&& driverdapter.getData().size() != 0 && RegexUtil.Validate("^[0-9]+$", driverdapter
									.getData().get(driverdapter.getData().size() - 1).getDriverId()))
				id = Integer.parseInt(driverdapter.getData().get(driverdapter.getData().size() - 1).getDriverId());
			research(id);
		} else {
			research(0);
		}
	}

	/**
	 * onRefreshComplete runs in every case to end the list's loading state; the adapter is
	 * notified only when rows changed.
	 */
	private void stopLoad(boolean yes) {
		if (yes)
			driverdapter.notifyDataSetChanged();
		lv_list.onRefreshComplete();
	}

	/**
	 * true shows the add button and result area and hides the error layout, whose click reruns
	 * doIntert; false does the reverse.
	 */
	private void setNetView(boolean yes) {

		if (yes) {
			findViewById(R.id.tv_title_bar_save).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.tv_title_bar_save).setVisibility(View.GONE);
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the id the request was sent with, so the reply can tell a fresh search (0) from a page
	 * append (non-zero).
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		int id = 0;

		private ConnectServer(int id) {
			this.id = id;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			// Clears is_get so the next pull can fetch, and hides the dialog that check() showed;
			// onStart shows nothing.
			popDialog.hide();
			is_get = false;
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			// A false flag shows the timeout message; a flag with a code other than 200 shows the
			// raw response text.
			if (reobj.getFlag()) {
				if (reobj.getCode() == 200) {
					List<CarDriver> temp = reobj.getObjList(CarDriver.class);
					if (temp != null && temp.size() > 0) {
						if (id == 0) {
							getData(0, temp);
						} else {
							// Any non-zero start appends, so id + 1 only has to differ from 0;
							// e.g. cursor 57 gives start 58 and the new rows follow the existing
							// ones.
							getData(id + 1, temp);
						}
						stopLoad(true);
					} else {
						if (id == 0) {
							// The list is cleared and the adapter notified, so no stale rows
							// stay on screen.
							driverdapter.getData().clear();
							driverdapter.notifyDataSetChanged();
							showToastShort("没有符合搜索条件的记录");
						} else {
							showToastShort("没有更多了");
						}
						stopLoad(false);
					}
				}else{
                    showToastLong("服务异常："+response);
                }
			} else {
				showToastLong(getString(R.string.net_timeout_error));
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg + "(" + code + ")");
			stopLoad(false);
		}
	}

    /**
     * Handles the set-default reply. On flag and code 200 the selected driver becomes the user's
     * car driver, a refresh marker is saved through KVActivitys, and the activity closes.
     * Otherwise the server's description is shown.
     */
    private class ChoiceServer implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            popDialog.show(DriverReseachActivity.this,1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            if (reobj.getFlag() && reobj.getCode() == 200) {
                // The index is checked again here because select_num and the list can change
                // between sending the request and its reply.
                if(select_num < driverdapter.getData().size()){
                    MyUserManager.getInstance(DriverReseachActivity.this).setCarDriver(driverdapter.getData().get(select_num));
                }
                KVActivitys kvActivitys=new KVActivitys(DriverReseachActivity.this);
                kvActivitys.saveRefreshTx();
                showToastShort("司机绑定成功");
                iActManage.finishActivity(DriverReseachActivity.class);
            } else {
                showToastLong(reobj.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            showToastLong(msg + "(" + code + ")");
        }
    }

	/**
	 * Loads the vehicle's drivers into local_list and caches them as JSON in kvUser; row clicks
	 * use local_list to tell local drivers from search results.
	 */
	private class FindLocalDriver implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
			popDialog.show(DriverReseachActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
			is_get = false;
		}

		@Override
		public void onSuccess(String response) {
			// Reset first, so a non-200 or failed reply leaves no older list for row clicks to
			// match against.
			local_list  = null;
			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag()) {
				if (reobj.getCode() == 200) {
					setNetView(true);
					local_list = reobj.getObjList(CarDriver.class);
					// The cache is written before the emptiness check, so an empty reply also
					// overwrites the stored value.
					kvUser.saveLocalDrivers(GsonUtils.createGsonString(local_list));
					if (local_list != null && local_list.size() > 0) {
						getData(0, local_list);
						stopLoad(true);
					} else {
						stopLoad(false);
					}
				} else {
					showToastLong("服务异常："+response);
				}
			} else {
				setNetView(false);
				stopLoad(false);
				DriverReseachActivity.this.showToastLong(getString(R.string.net_timeout_error));
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			DriverReseachActivity.this
					.showToastLong(msg
							+ getString(R.string.net_timeout_error));
			setNetView(false);
			stopLoad(false);
		}
	}
    /**
     * Stays null until FindLocalDriver succeeds, and on a search screen without extras, since only
     * doIntert with extras calls researchLocal; CarDriverManager.getDriverByPhone receives it as
     * it is.
     */
    List<CarDriver> local_list;

    /**
     * getSelect posts the default driver as msg.obj, and this shows the tip bar with that driver's
     * name and phone; the bar's close button only hides it again.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CarDriver driver = (CarDriver) msg.obj;
            if (driver != null) {
                view_tip.setVisibility(View.VISIBLE);
                driver_tip.setText("当前司机 " + driver.getDriverName() + " " + driver.getMobile());
            }
        }
    };

	/**
	 * Sets is_get, waits 500 ms off the main thread, then passes its boolean to getData(boolean)
	 * in onPostExecute: true pages onward, false reloads.
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			is_get = true;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			getData(result);
		}
	}

	/**
	 * Each row shows name, phone, a status label and a radio button. The checked radio follows
	 * select_num, so changing the selection means updating select_num and notifying the adapter.
	 */
	private class DriverAdapter extends GenericityMuAdapter<CarDriver> {

		public DriverAdapter(Context context, List<CarDriver> data) {
			super(context, data);
		}

        @Override
        public View getListItemView(final int position, View convertView,ViewGroup parent) {
            // Rows are filled only for positions inside mData.
            if (position < mData.size()) {
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_driver, null);
                }
				TextView tv_name = (TextView) ViewHolder.get(convertView,R.id.tv_name);
				TextView tv_phone = (TextView) ViewHolder.get(convertView,R.id.tv_phone);
				TextView tv_state = (TextView) ViewHolder.get(convertView,R.id.tv_state);
                final RadioButton rdbtn_select = (RadioButton) ViewHolder.get(convertView,R.id.rdbtn_select);
                final CarDriver driver = mData.get(position);
                // An empty name shows a fixed placeholder label instead.
                tv_name.setText(TextUtils.isEmpty(driver.getDriverName()) ? "司机": driver.getDriverName());
                tv_phone.setText(driver.getMobile());
                if(select_num == position){
                    rdbtn_select.setChecked(true);
                }else{
                    rdbtn_select.setChecked(false);
                }

                final String temp = MappingManager.getDriverStatus(driver.getDriverStatus());
                tv_state.setText(temp);

                // The status text is shown only for status 3, the only status that can be selected
                // or confirmed.
                if (driver.getDriverStatus() == 3) {
                    tv_state.setVisibility(View.VISIBLE);
                } else {
                    tv_state.setVisibility(View.GONE);
                }

                rdbtn_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a non-approved driver's radio unchecks it again and leaves
                        // select_num unchanged.
                        if (driver.getDriverStatus() == 3) {
                            select_num = position;
                            driverdapter.notifyDataSetChanged();
                        }else{
                            rdbtn_select.setChecked(false);
                            showToastLong("没有认证通过的不可选择");
                        }
                    }
                });
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A driver counts as local when local_list holds one with the same mobile.
						// The next screen gets that flag, the whole driver object and the id with
						// the same getId() fallback used on confirm.
						CarDriver mdriver = CarDriverManager.getDriverByPhone(local_list, driver.getMobile());
						boolean is_local;
						if (mdriver == null) {
							is_local = false;
						} else {
							is_local = true;
						}
						Bundle bundle = new Bundle();
						// 是否本地司机，true是本地司机
						bundle.putBoolean("status", is_local);
						bundle.putSerializable("driverobject", driver);
						bundle.putString("driverId",TextUtils.isEmpty(driver.getDriverId()) ? driver.getId() : driver.getDriverId());
						startActivity(DriverCarCardTabActivity.class, bundle);
					}
				});

			}
			return convertView;
		}
	}
}
