/*
 * Shows one order's detail screen and lets the user act on it. onStart fetches the order by id
 * from the server, and OrderRequestCallback hands the JSON to handlerMsg, which fills the shared
 * order, mLateOrder and address lists and sets which views and buttons are visible. onClick, the
 * popup menu and the context menu read that shared state to open other activities, call contacts
 * or answer an address-change proposal. Accepting or rejecting a change goes through
 * ModifyCallBack, which reloads the detail on success, so the screen redraws through the same
 * path. Most actions check that order is non-null first, because it stays null until the first
 * response arrives.
 */
package com.brimerio.ghy.vhc.module.order;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.ModifyAddrRequest;
import com.brimerio.ghy.vhc.common.http.request.RunOrderDetailRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.TelephonyUtils;
import com.brimerio.ghy.vhc.common.widget.OrderAddressView2;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialogCancel;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomListDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.EditOrderTranDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.ListDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.MsgDialog;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.entity.OrderAddress;
import com.brimerio.ghy.vhc.entity.OrderAddressDialog;
import com.brimerio.ghy.vhc.entity.OrderCharge;
import com.brimerio.ghy.vhc.entity.RunOrderDetail;
import com.brimerio.ghy.vhc.module.goodowner.GoodOwnerActivity;
import com.brimerio.ghy.vhc.module.setting.AgreementCredibilityActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderTranActivity extends BaseActivity
{
	private static final String TAG="OrderTranActivity";
	/**
	 * Parsed order detail from the latest successful response; stays null until handlerMsg parses
	 * one, and is replaced on every reload.
	 */
	private  RunOrderDetail order;

	private OrderAddressView2 orderAddressView;
	private View view;
	private Button btn_sendsms,btn_call;
 	private MsgDialog msgDialog;
 	private CustomDialog1 dialog1;
 	private EditOrderTranDialog editOrderTranDialog;
 	private CustomDialogCancel tishiDialog;
 	/**
 	 * Summary of the order built from the launching intent; its id drives every detail request,
 	 * and handlerMsg copies city, status, number and mode into it from each response.
 	 */
 	private LateOrder mLateOrder;

     /**
      * Created lazily on the first call to showPopupwindowMenu and reused afterwards, so its item
      * listeners are only wired once.
      */
     PopupWindow popupWindowMenu;

	// UI references.
	private ImageButton goodsowner, usercamera;
	private Button receiptupload;
	private LinearLayout view_account;
	private RatingBar rtb_tv_goodowner_lv;
	private TextView tv_runorder_no,tv_runorder_daoshou,tv_runorder_goods,tv_runorder_goods_cargo,tv_goodowner_name,
	 				tv_start_time,tv_from_address,tv_end_time,tv_end_address;
	private LinearLayout ll_one_address;

	private Button ordermodify;
	private Button ordermodify_btn, btn_gettihuo,btn_getshouhuo, btn_receipt_look;
	private Button btn_comment;
	private LinearLayout opt_layout, order_cost, layout_comment;
	private View scl_content;
	
	private TextView tv_change_status;
	private LinearLayout ll_change_status;
	private Button change_confirm;
	private TextView tv_carnet_permission;
	private LinearLayout tv_carnet_is_hide;

	private View view_pay , view_pay_pre,view_pay_aft;
	private TextView tv_pre_charge,tv_pre_charge_mx,tv_aft_charge,tv_aft_charge_mx,tv_mileage;
	private TextView tv_runorder_des,tv_runorder_car, tv_goods_detail,tv_detail_1,tv_detail_2;
	private ImageView warnning;
	/**
	 * Root path of mounted external storage, or null when it is not mounted; set by initDirs.
	 */
	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "GongHaoYun";
	private LinearLayout agent_layout;
	private TextView agent_name;
	private TextView three_protocol;
	
	private TextView tv_card_info;
	private TextView tv_ebank_info;
		
	private View view_goodowner;
	private TextView tv_title_bar_title;
	private ImageView tv_title_bar_cancel;

    LinearLayout ll_arrow;
    ImageView iv_arrow_1,iv_arrow_2;

    private ImageView order_contextmenu;

	/**
	 * Sets the layout and then makes sure the app folder exists on external storage; the boolean
	 * from initDirs is not checked, so a missing folder does not stop the screen.
	 */
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_tran);
		initDirs();
	}
	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, compared ignoring
	 * case; any other state gives null so callers can skip file work.
	 */
	private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
		
    String authinfo = null;
    /**
     * Returns false when storage is not mounted or creating the folder throws; an existing folder
     * counts as success without touching it.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {

                // The boolean result of mkdir is not read, so only an exception makes this method
                // return false.
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
	/**
	 * Looks up every view used later and registers this activity as the click listener, so
	 * onClick's switch on view ids handles most taps; it must run before handlerMsg, which writes
	 * into these fields without null checks.
	 */
	@Override
	public void initUI() {
		ll_change_status = (LinearLayout)findViewById(R.id.ll_change_status);
        warnning = (ImageView)findViewById(R.id.warnning);
		editOrderTranDialog=new EditOrderTranDialog(OrderTranActivity.this);
		agent_layout=(LinearLayout)findViewById(R.id.agent_layout);
		agent_name=(TextView) findViewById(R.id.agent_name);
		ordermodify=(Button) findViewById(R.id.ordermodify);
		opt_layout = (LinearLayout) findViewById(R.id.opt_layout);
		order_cost = (LinearLayout) findViewById(R.id.order_cost);

        ll_one_address = (LinearLayout) findViewById(R.id.ll_one_address);
        tv_start_time = ((TextView)findViewById(R.id.tv_start_time));
        tv_from_address = ((TextView)findViewById(R.id.tv_from_address));
        tv_end_time = ((TextView)findViewById(R.id.tv_end_time));
        tv_end_address = ((TextView)findViewById(R.id.tv_end_address));
        tv_mileage = (TextView)findViewById(R.id.tv_mileage);

		tv_title_bar_title = (TextView)findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (ImageView)findViewById(R.id.iv_title_bar_cancel);

		tv_title_bar_title.setText(getString(R.string.order_run_detail));
		tv_title_bar_cancel.setOnClickListener(this);
		
		tv_carnet_is_hide = (LinearLayout)findViewById(R.id.tv_carnet_is_hide);

        order_contextmenu = (ImageView)findViewById(R.id.order_contextmenu);
        // The menu button starts hidden; the popup it opens only becomes reachable once something
        // makes this view visible.
        order_contextmenu.setVisibility(View.GONE);
        order_contextmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupwindowMenu();
            }
        });
		
		scl_content = (View) findViewById(R.id.scl_content);

		tv_runorder_no = ((TextView)findViewById(R.id.tv_runorder_no));
		tv_runorder_daoshou = ((TextView)findViewById(R.id.tv_runorder_daoshou));

        orderAddressView = (OrderAddressView2)findViewById(R.id.orderAddressView);
		tv_runorder_goods = ((TextView)findViewById(R.id.tv_runorder_goods));
		tv_runorder_goods_cargo = ((TextView)findViewById(R.id.tv_runorder_goods_cargo));
		tv_runorder_des = ((TextView)findViewById(R.id.tv_runorder_des));
		tv_runorder_car = ((TextView)findViewById(R.id.tv_runorder_car));

		view_goodowner = findViewById(R.id.view_goodowner);
		tv_goodowner_name = ((TextView)findViewById(R.id.tv_goodowner_name));
		rtb_tv_goodowner_lv = ((RatingBar) findViewById(R.id.rtb_tv_goodowner_lv));
		view_goodowner.setOnClickListener(this);

		btn_gettihuo = ((Button)findViewById(R.id.btn_gettihuo));
		btn_getshouhuo = ((Button)findViewById(R.id.btn_getshouhuo));

		btn_comment = ((Button)findViewById(R.id.btn_comment));
		btn_receipt_look = ((Button)findViewById(R.id.btn_receipt_look));
		btn_gettihuo.setOnClickListener(this);
		btn_getshouhuo.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_receipt_look.setOnClickListener(this);

		goodsowner = ((ImageButton)findViewById(R.id.goodsowner));
		usercamera = ((ImageButton)findViewById(R.id.usercamera));
		ordermodify = (Button) findViewById(R.id.ordermodify);
		receiptupload = (Button) findViewById(R.id.receiptupload);
		goodsowner.setOnClickListener(this);
		usercamera.setOnClickListener(this);
		ordermodify.setOnClickListener(this);
		receiptupload.setOnClickListener(this);

		view_pay = findViewById(R.id.view_pay);
		view_pay_pre = findViewById(R.id.view_pay_pre);
		view_pay_aft = findViewById(R.id.view_pay_aft);
		tv_pre_charge = (TextView)findViewById(R.id.tv_pre_charge);
		tv_pre_charge_mx = (TextView)findViewById(R.id.tv_pre_charge_mx);
		tv_aft_charge = (TextView)findViewById(R.id.tv_aft_charge);
		tv_aft_charge_mx = (TextView)findViewById(R.id.tv_aft_charge_mx);
		tv_mileage = (TextView)findViewById(R.id.tv_mileage);

		three_protocol = (TextView)findViewById(R.id.three_protocol);
		three_protocol.setOnClickListener(this);

		agent_layout = (LinearLayout)findViewById(R.id.agent_layout);
		layout_comment = (LinearLayout)findViewById(R.id.layout_comment);
		tv_carnet_permission = (TextView)findViewById(R.id.tv_carnet_permission);
		tv_change_status = (TextView)findViewById(R.id.tv_change_status);
		change_confirm = (Button)findViewById(R.id.change_confirm);
		change_confirm.setOnClickListener(this);
		view_account = (LinearLayout)findViewById(R.id.view_account);
		tv_card_info = (TextView)findViewById(R.id.tv_card_info);
		tv_ebank_info = (TextView)findViewById(R.id.tv_ebank_info);

		tv_goods_detail = (TextView)findViewById(R.id.tv_goods_detail);
		tv_detail_1 = (TextView)findViewById(R.id.tv_detail_1);
		tv_detail_2 = (TextView)findViewById(R.id.tv_detail_2);

		tv_goods_detail.setOnClickListener(this);

        ll_arrow = (LinearLayout)findViewById(R.id.ll_arrow);
        iv_arrow_1 = (ImageView)findViewById(R.id.iv_arrow_1);
        iv_arrow_2 = (ImageView)findViewById(R.id.iv_arrow_2);

        ll_arrow.setOnClickListener(this);

	}

    /**
     * First call builds the popup from its layout, routes its four entries to this activity's
     * onClick, and shows it below the menu button offset 25 pixels down; later calls toggle
     * between dismissing and showing the same window.
     */
    public void showPopupwindowMenu()
    {
        if(popupWindowMenu==null)
        {
            View commentWindow = View.inflate(this, R.layout.activity_order_tran_menu, null);
            View v_order_know = commentWindow.findViewById(R.id.order_know);
            View v_info_send = commentWindow.findViewById(R.id.info_send);
            View v_service_phone = commentWindow.findViewById(R.id.service_phone);
            View v_exception_info = commentWindow.findViewById(R.id.exception_info);

            v_order_know.setOnClickListener(this);
            v_info_send.setOnClickListener(this);
            v_service_phone.setOnClickListener(this);
            v_exception_info.setOnClickListener(this);

            popupWindowMenu = new PopupWindow(commentWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that the focusable, outside-touchable popup closes
            // when the user taps outside it.
            popupWindowMenu.setBackgroundDrawable(new BitmapDrawable());
            popupWindowMenu.setFocusable(true);
            popupWindowMenu.setOutsideTouchable(true);
            popupWindowMenu.showAsDropDown(order_contextmenu,0,25);
        }
        else
        {
            if (popupWindowMenu.isShowing())
            {
                popupWindowMenu.dismiss();// 关闭
            } else
            {
                popupWindowMenu.showAsDropDown(order_contextmenu,0,25);
            }
        }
    }
	
	/**
	 * Reads the launching extras: a serialized LateOrder stored under the class's simple name
	 * wins; otherwise one is built from the separate orderid and goostype strings. Without extras
	 * an empty LateOrder is used, whose empty id makes onStart skip the request.
	 */
	@Override
	public void initData()
	{
		// Created here so onClick and the menu handlers can always call dismiss and showDialog on
		// it.
		dialog1 = new CustomDialog1(OrderTranActivity.this);
	    Bundle bundle = getIntent().getExtras();
	    if(bundle != null)
	    {
	    	mLateOrder = (LateOrder)bundle.getSerializable(LateOrder.class.getSimpleName());
	    	if(mLateOrder == null)
	    	{
	    		mLateOrder = new LateOrder();
	    		mLateOrder.setId(bundle.getString("orderid"));
	    		mLateOrder.setGoostype(bundle.getString("goostype"));
	    	}
	    }
	    else
	    {
	    	mLateOrder = new LateOrder();
	    }
	}
	
	/**
	 * Runs the detail request on every start, not just the first, so returning from the edit,
	 * photo or receipt screens reloads the order and redraws the page.
	 */
	@Override
    protected void onStart() 
	{
        super.onStart();
        // No request is sent without an id, leaving order null and the content unchanged.
        if(mLateOrder != null && !TextUtils.isEmpty(mLateOrder.getId()))
        {
            RunOrderDetailRequest request = new RunOrderDetailRequest(mLateOrder.getId());
            ClientAPI.requestAPIServer(OrderTranActivity.this, request.getMap(), new OrderRequestCallback());
        }
    }

	/**
	 * Handles the context menu with the same targets as the popup entries in onClick, but reads
	 * order directly, so it relies on a detail response having loaded first.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		Bundle bundle = new Bundle();
	    switch (item.getItemId())
	    {
	        case R.id.order_know:
	        	bundle.putString("order_no", order.getNo());
				bundle.putString("order_notice", order.getNotice());
				bundle.putString("order_remark", order.getRemark());
				startActivity(OrderNoteActivity.class,bundle);
	            break;
	        case R.id.info_send:
	        	bundle.putString("orderid", order.getId());
	        	startActivity(FeedBackActivity.class,bundle);
	            break;
	        case R.id.service_phone:
	        	dialog1.dismiss();
	    		// Two listeners: the first only closes the dialog, the second closes it and opens
	    		// the system dialer with the shown number.
	    		dialog1.showDialog("拨打客服电话", "客服电话:"+"4000000000",
	    			    	    new View.OnClickListener()
	    						{

									@Override
									    public void onClick(View v)
									{
										dialog1.dismiss();
									}
							},
						    new View.OnClickListener()
								{
									     @Override
										public void onClick(View v)
										{
											dialog1.dismiss();
											TelephonyUtils.CallSysDial(OrderTranActivity.this, "4000000000");
										}
								});
	            break;
	        case R.id.exception_info:
	        	bundle.putString("orderid", order.getId());
	        	startActivity(OrderUnusualListActivity.class,bundle);
	        	break;
	        default:
	            	break;
	    }
	    // Calls the superclass after handling so default menu processing still runs.
	    return super.onContextItemSelected(item);
	}
	
	/**
	 * Fills the context menu from menu_order_detail; its item ids are the ones handled in
	 * onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
		        ContextMenu.ContextMenuInfo menuInfo)
	{
		getMenuInflater().inflate(R.menu.menu_order_detail, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Single dispatcher for the title bar, action buttons, popup menu entries and the message
	 * dialog buttons. Each branch that needs order data checks order first, then passes the order
	 * id or other fields in a Bundle to the target activity.
	 */
	@Override
	public void onClick(View v)
	{
		// Drops taps that come too soon after the previous one, so a double tap cannot open two
		// activities or send two requests.
		if(ClickUtils.isFastClick())return;
		Bundle bundle = new Bundle();
		switch(v.getId())
		{
			case R.id.iv_title_bar_cancel:
				iActManage.finishActivity(this);
				break;
			// btn_call and btn_sendsms live in the message dialog view inflated by
			// showErrorSendDialog, not in the activity layout.
			case R.id.btn_call:
				   dialog1.dismiss();
				    dialog1.showDialog("拨打客服电话", "客服电话:"+"4000000000",
					    	    new View.OnClickListener()
									{

										@Override
										    public void onClick(View v)
										{
											dialog1.dismiss();

										}
								},
							    new View.OnClickListener()
									{

										     @Override
											public void onClick(View v)
										{
											dialog1.dismiss();

											TelephonyUtils.CallSysDial(OrderTranActivity.this, "4000000000");
										}

								});

			        break;
			case R.id.btn_sendsms:
				// msgDialog is only created by showErrorSendDialog, which also creates this
				// button, so it exists whenever this case can fire.
				msgDialog.dismiss();
			   	if(order!=null){
		        	  bundle.putString("orderid", order.getId());
		        	  startActivity(FeedBackActivity.class,bundle);
		          }
				break;

			// Both the modify button and the change-confirm button open the same two-choice
			// dialog; handlerMsg decides which of them is visible.
			case R.id.ordermodify:
			case R.id.change_confirm:
				// The first action passes the whole order object to the modification screen; the
				// second handles a pending address change.
				editOrderTranDialog.show(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ClickUtils.isFastClick())return;
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);
						startActivity(OrderTranModActivity.class, bundle);
						editOrderTranDialog.dimiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ClickUtils.isFastClick())return;
						if(order!=null&&order.getAdd_chg()!=null){
						// The confirmation dialog shows old and new pickup and delivery addresses
						// side by side; without a pending change a toast is shown instead.
						tishiDialog=new CustomDialogCancel(OrderTranActivity.this, order.getAdd_chg().getOldAddr_deli(),order.getAdd_chg().getOldAddr_arri(),order.getAdd_chg().getNewAddr_deli(),order.getAdd_chg().getNewAddr_arri());
						tishiDialog.showDialog("运单调整", "", "拒绝", "同意", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(ClickUtils.isFastClick())return;
								// Reject and accept build the same request from the change id and
								// differ only in the accept flag; ModifyCallBack reloads the
								// detail when the server reports success.
								ModifyAddrRequest request = new ModifyAddrRequest(order.getAdd_chg().getChg_id());
								request.setAccept(false);
					            ClientAPI.requestAPIServer(OrderTranActivity.this, request.getMap(), new ModifyCallBack());
					    		tishiDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(ClickUtils.isFastClick())return;
								ModifyAddrRequest request = new ModifyAddrRequest(order.getAdd_chg().getChg_id());
								request.setAccept(true);
					            ClientAPI.requestAPIServer(OrderTranActivity.this, request.getMap(), new ModifyCallBack());
					    		tishiDialog.dismiss();
							}
						});
						}else{
							showToastShort("暂无可调整地址");
						}
						// Closed in both branches so the choice dialog never stays open behind the
						// confirmation dialog or the toast.
						editOrderTranDialog.dimiss();
					}
				});
				break;
			
			case R.id.goodsowner:
				// Uses the contact list built by handlerMsg; before the first load that list is
				// null and nothing is shown.
				showAddressTel(orderAddressDialog);
				break;
			case R.id.usercamera:
				if(order!=null){
	        	  bundle.putString("orderid", order.getId());
	        	  startActivity(OrderTranPhotoActivity.class,bundle);
	          }
				break;
			case R.id.receiptupload:
				if (order != null) {
					bundle.putString("orderid", order.getId());
					startActivity(OrderTranElectronBackAct.class, bundle);
				}else{
					showToastShort("跳转失败，请重试");
				}
				break;
			case R.id.btn_receipt_look:
				if(order!=null)
				{
		        	  bundle.putString("orderid", order.getId());
		        	  startActivity(OrderTranConfirmElectronBackActivity.class,bundle);
		        	  
		         }
				 break;
			case R.id.btn_comment:
				if(mLateOrder != null)
				{
					bundle.putSerializable(LateOrder.class.getSimpleName(), mLateOrder);
					// The outer check covers mLateOrder, while the shipper id is read from order.
					bundle.putInt("shipper_id", order.getShipper_id());
					// The pickup time comes from the address view, which handlerMsg filled with
					// the first pickup address's time cut to 16 characters.
					bundle.putString("tihuo_time", orderAddressView.getStartTime());
					startActivity(OrderTranCommentActivity.class, bundle);
				}
				break;
			case R.id.three_protocol:
				if(order!=null)
				{
		        	  bundle.putString("orderid", order.getId());
		        	  startActivity(AgreementCredibilityActivity.class,bundle);
		         }
				break;
	        case R.id.service_phone:
	        	dialog1.dismiss();
	    		dialog1.showDialog("拨打客服电话", "客服电话:"+"4000000000",
	    			    	    new View.OnClickListener()
	    						{

									@Override
									    public void onClick(View v)
									{
										dialog1.dismiss();
									}
							},
						    new View.OnClickListener()
								{

									     @Override
										public void onClick(View v)
									{
										dialog1.dismiss();
										TelephonyUtils.CallSysDial(OrderTranActivity.this, "4000000000");
									}
							});
		        break;
	       case R.id.info_send:
	       	if(order!=null){
           	bundle.putString("orderid", order.getId());
           	startActivity(FeedBackActivity.class,bundle);
	       	}
           	break;
	       case R.id.order_know:
	       	if(order!=null){
           	bundle.putString("order_no", order.getNo());
				bundle.putString("order_notice", order.getNotice());
				bundle.putString("order_remark", order.getRemark());
				startActivity(OrderNoteActivity.class,bundle);
	       	}
         	break;
	       case R.id.exception_info:
	       	if(order!=null){
	        	bundle.putString("orderid", order.getId());
	        	startActivity(OrderUnusualListActivity.class,bundle);
	       	}
	        break;
	       case  R.id.view_goodowner:
	    	   if(order != null){
					bundle.putInt("shipper_id", order.getShipper_id());
					startActivity(GoodOwnerActivity.class, bundle);
			   }
	           break;  
	       case R.id.tv_goods_detail:
	    	   // Toggles the extra goods lines and flips the link label between its two texts; the
	    	   // hidden state is read from tv_detail_2 itself, so no separate flag is kept.
	    	   if(tv_detail_2.getVisibility() == View.GONE)
	    	   {
	    		   tv_detail_2.setVisibility(View.VISIBLE);
	    		   tv_goods_detail.setText("隐藏详情");
	    	   }
	    	   else
	    	   {
	    		   tv_detail_2.setVisibility(View.GONE);
	    		   tv_goods_detail.setText("详情");
	    	   }
	    	   break;

            case R.id.ll_arrow:
                // Collapses or expands the payment section and sets both arrows to match, down
                // when expanded and up when collapsed.
                if( view_pay.getVisibility()==View.GONE)
                {
                    view_pay.setVisibility(View.VISIBLE);
                    iv_arrow_1.setImageResource(R.drawable.arrow_down);
                    iv_arrow_2.setImageResource(R.drawable.arrow_down);
                }
                else
                {
                    view_pay.setVisibility(View.GONE);
                    iv_arrow_1.setImageResource(R.drawable.arrow_up);
                    iv_arrow_2.setImageResource(R.drawable.arrow_up);
                }
                break;
			default:
				break;
		}
	}
	
	/**
	 * Offers every address as a map destination: orderAddressTiHuo entries first, then
	 * orderAddressShouHuo, one row each, so two and one addresses give three rows in that order.
	 * Both lists must already be set by handlerMsg.
	 */
	private void toNavi()
	{
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item = null;
		for(int i=0;i<orderAddressTiHuo.size();i++){
		item= new HashMap<String, String>();
		// Each row is a single-entry map whose key and value are the same address, so the chosen
		// row's key is the address itself.
		item.put(orderAddressTiHuo.get(i).getAddress(), orderAddressTiHuo.get(i).getAddress());
		list.add(item);
	}
		for(int i=0;i<orderAddressShouHuo.size();i++){
		item= new HashMap<String, String>();
		item.put(orderAddressShouHuo.get(i).getAddress(), orderAddressShouHuo.get(i).getAddress());
		list.add(item);
	}
		ListDialog dialog =new ListDialog(OrderTranActivity.this,"请选择目的地", list);
		dialog.show();
		dialog.setOnCarItemClickListener(new ListDialog.OnCarItemClickListener() {
			
			@Override
			public void CarItemClickListener(String car, HashMap<String, String> map) {
				try
				{
					String adr = "";
					if(map.keySet()!=null){
					// The map holds one key, so the loop leaves adr as that address.
					for(String key : map.keySet()){
						adr = key;
						}
					// Builds a geo URI from the chosen address and lets any installed map app
					// handle ACTION_VIEW.
					Uri uri = Uri.parse("geo:q="+adr);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					}else{
						showToastShort("地址不能为空");
					}
				}
				catch (ActivityNotFoundException e) {
					// Thrown by startActivity when no app can handle the geo URI; the user gets a
					// toast instead of a crash.
					showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
				}
				
				
			}
		});
	}			
	/**
	 * Shows a confirm dialog naming the contact and number; only the confirm button dials, using
	 * the same address object the list item supplied.
	 */
	private void showCallDialog(final OrderAddress address, String title)
	{
		dialog1.showDialog("拨打电话", "即将拨打"+title+"\r\n"+address.getLinkman()+" 的电话"+ address.getTel(),
				"取消", "好",
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog1.dismiss();

					}
				},
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog1.dismiss();

						TelephonyUtils.CallSysDial(OrderTranActivity.this, address.getTel());
					}

				});
	}

	/**
	 * Filled from getOrderAddress(0) in handlerMsg and used as end addresses.
	 */
	List<OrderAddress> orderAddressShouHuo;
	/**
	 * Filled from getOrderAddress(1) in handlerMsg and used as start addresses; its first entry
	 * supplies the start time.
	 */
	List<OrderAddress> orderAddressTiHuo;
	/**
	 * Contact rows for the shipper dialog, rebuilt from scratch on every load: orderAddressTiHuo
	 * entries first, then orderAddressShouHuo, each with its own 1-based label.
	 */
	List<OrderAddressDialog> orderAddressDialog;
	
	/**
	 * Does nothing when there are no contacts, which covers the case before data has loaded once
	 * the list is empty. A null list, which is the state before the first load, is treated the
	 * same way.
	 */
	private void showAddressTel(List<OrderAddressDialog> orderAddressDialog){
		if (orderAddressDialog == null || orderAddressDialog.size()==0){
			return;
		}
		if (orderAddressDialog.size()>0){
			CustomListDialog customListDialog=new CustomListDialog(OrderTranActivity.this, "联系托运人", orderAddressDialog);
			customListDialog.setOnListItemClickListener(new CustomListDialog.OnListItemClickListener() {
				@Override
				public void listItemClickListener(OrderAddress address,String title) {
					showCallDialog(address, title);
				}
			});
			customListDialog.show();
		}
	}

	/**
	 * Builds one single-entry map per address, keyed by phone, with a numbered label; for type "X"
	 * the first address gives "X1：" followed by linkman and phone.
	 */
	private List<HashMap<String, String>> getTels(List<OrderAddress> addresses, String type)
	{
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		int size = addresses.size();
		for(int i = 0; i < size; i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(addresses.get(i).getTel(), type + (i + 1) + "："+addresses.get(i).getLinkman()+" "+addresses.get(i).getTel());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * Applies one detail response to the screen. Empty data means the order cannot be shown here:
	 * it redirects to Order2Activity and finishes. Otherwise it parses the order, copies key
	 * fields into mLateOrder, fills the address, charge, account, goods and agent sections, and
	 * then runs a series of visibility rules in which later steps override earlier ones for the
	 * same buttons.
	 */
	private void handlerMsg(String msg){
		if(TextUtils.isEmpty(msg))
		{
			scl_content.setVisibility(View.GONE);
			Bundle bundle = new Bundle();
			bundle.putString("orderid", mLateOrder.getId());
			// The status and source values passed along are fixed here; the content is hidden
			// first so nothing stale shows during the switch.
			bundle.putInt("status", -3);
			bundle.putInt("orderfrom", 3);
			startActivity(Order2Activity.class, bundle);
			iActManage.finishActivity(this);
		}
		else
		{
			// Replaces the previous order on every reload; the following code reads it without a
			// null check, so the data must parse into an object.
			order = (RunOrderDetail) GsonUtils.fromJson(msg, RunOrderDetail.class);

			// The warning icon marks a pending address change, the same object the change-confirm
			// dialog reads.
			if(null != order && null != order.getAdd_chg())
			{
				warnning.setVisibility(View.VISIBLE);
			}
			else
			{
				warnning.setVisibility(View.GONE);
			}


			mLateOrder.setFromcity(order.getFromcity());
			mLateOrder.setTocity(order.getTocity());
			mLateOrder.setStatus(order.getStatus());
			mLateOrder.setNo(order.getNo());
			mLateOrder.setOrd_mode(order.getOrd_mode());
			// Mileage from the launching intent wins; the server value is only used when none was
			// passed, and the label is left unchanged when both are empty.
			if(TextUtils.isEmpty(mLateOrder.getMileage()))
			{
				mLateOrder.setMileage(order.getMileage());
			}
			if(!TextUtils.isEmpty(mLateOrder.getMileage()))
			{
				tv_mileage.setText(mLateOrder.getMileage()+"公里");
			}

			// Index 0 gives orderAddressShouHuo and index 1 gives orderAddressTiHuo; later code
			// reads the first entry of each, so both need at least one address.
			orderAddressShouHuo = order.getOrderAddress(0);
			orderAddressTiHuo = order.getOrderAddress(1);

			tv_runorder_no.setText(order.getNo());
			tv_runorder_daoshou.setText(StringUtils.formatPriceAnd(order.getRealPay()) );

			if(order.getCharge() != null)
			{
				OrderCharge orderCharge = order.getCharge();
				if(orderCharge.getPre() != null)
				{
					// The "all" entry is shown as the total and then removed from the parsed map
					// itself, so only the itemised charges remain for the detail text.
					Map<String, String> map = orderCharge.getPre();
					tv_pre_charge.setText("预付："+map.get("all"));
					map.remove("all");
					if(map.entrySet().size() > 0)
					{
						String strChargeMx = new String();
						int i = 0;
						Iterator iter = map.entrySet().iterator();
						while(iter.hasNext()) {
					         Map.Entry entry = (Map.Entry) iter.next();
					         // Each remaining entry becomes "key：value", with a line break between
					         // entries but none after the last: {all=100, a=80, b=20} gives a
					         // total of 100 and the two lines "a：80" and "b：20". Entries whose key
					         // matches "all" ignoring case are skipped but still advance i.
					         if(!"all".equalsIgnoreCase((String)entry.getKey()))
							{
								strChargeMx += (String)entry.getKey()+"："+(String)entry.getValue();
					             if(i<map.entrySet().size() -1)
					            {
					            	 strChargeMx += "\r\n";
								}
							}


							i++;
						}
						tv_pre_charge_mx.setText(strChargeMx);
					}
					else
					{
						tv_pre_charge_mx.setVisibility(View.GONE);
					}

					view_pay_pre.setVisibility(View.VISIBLE);
				}
				else
				{
					view_pay_pre.setVisibility(View.GONE);
				}
				// Same layout rules as the prepaid block, applied to the settlement map.
				if(orderCharge.getAft() != null)
				{
					Map<String, String> map = orderCharge.getAft();
					tv_aft_charge.setText("结付："+map.get("all"));
					map.remove("all");
					if(map.entrySet().size() > 0)
					{
						String strChargeMx = new String();
						int i = 0;
						Iterator iter = map.entrySet().iterator();
						while(iter.hasNext()) {
					         Map.Entry entry = (Map.Entry) iter.next();
					         if(!"all".equalsIgnoreCase((String)entry.getKey()))
							{
								strChargeMx += (String)entry.getKey()+"："+(String)entry.getValue();
					             if(i<map.entrySet().size() -1)
					            {
					            	 strChargeMx += "\r\n";
								}
							}


							i++;
						}
						tv_aft_charge_mx.setText(strChargeMx);
					}
					else
					{
						tv_aft_charge_mx.setVisibility(View.GONE);
					}
					view_pay_aft.setVisibility(View.VISIBLE);
				}
				else
				{
					view_pay_aft.setVisibility(View.GONE);
				}
				orderCharge.getAll();
			}
			// The account box is shown when either card or online-bank text is present, and each
			// line is shown only when its own text is non-empty.
			if(order.getAccount()!=null&&(!TextUtils.isEmpty(order.getAccount().getCard_info())||!TextUtils.isEmpty(order.getAccount().getEbank_info()))){
				view_account.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(order.getAccount().getCard_info()))
				{
					tv_card_info.setVisibility(View.VISIBLE);
					tv_card_info.setText(order.getAccount().getCard_info());
				}
				if(!TextUtils.isEmpty(order.getAccount().getEbank_info()))
				{
					tv_ebank_info.setVisibility(View.VISIBLE);
					tv_ebank_info .setText(order.getAccount().getEbank_info());
				}
			}
			List<String> startap=new ArrayList<>();
			List<String> endap=new ArrayList<>();

			orderAddressDialog=new ArrayList<>();
			int i=1;
			// Labels number from 1 within each group, so two addresses in orderAddressTiHuo and
			// one in orderAddressShouHuo give 提货点1, 提货点2, 卸货点1.
			for(OrderAddress orderAddress:orderAddressTiHuo){
				startap.add(orderAddress.getAddress());
				OrderAddressDialog orderAddressDialog1=new OrderAddressDialog();
				orderAddressDialog1.setTypeName("提货点"+i);
				orderAddressDialog1.setOrderAddress(orderAddress);
				orderAddressDialog.add(orderAddressDialog1);
				i++;
			}
			int k=1;
			for (OrderAddress orderAddress:orderAddressShouHuo){
				endap.add(orderAddress.getAddress());
				OrderAddressDialog orderAddressDialog1=new OrderAddressDialog();
				orderAddressDialog1.setTypeName("卸货点"+k);
				orderAddressDialog1.setOrderAddress(orderAddress);
				orderAddressDialog.add(orderAddressDialog1);
				k++;
			}

			// More than two addresses switches to the multi-address view; two or fewer use the
			// single start and end row. Both views are filled below either way.
			if(order.getOrderAddress() != null && order.getOrderAddress().size() > 2)
			{
				ll_one_address.setVisibility(View.GONE);
				orderAddressView.setVisibility(View.VISIBLE);
			}
			else
			{
				ll_one_address.setVisibility(View.VISIBLE);
				orderAddressView.setVisibility(View.GONE);
			}
			// substring(0,16) keeps the first 16 characters of the time; a time shorter than that
			// throws StringIndexOutOfBoundsException.
			tv_start_time.setText(orderAddressTiHuo.get(0).getDeli_time().substring(0,16));
			tv_from_address.setText(orderAddressTiHuo.get(0).getAddress());
			tv_end_time.setText(orderAddressShouHuo.get(0).getDeli_time().substring(0,16));
			tv_end_address.setText(orderAddressShouHuo.get(0).getAddress());

			orderAddressView.setStartAddress(startap);
			orderAddressView.setStartTime(orderAddressTiHuo.get(0).getDeli_time().substring(0,16));
			orderAddressView.setEndAddress(endap);
			orderAddressView.setEndTime(orderAddressShouHuo.get(0).getDeli_time().substring(0,16));
			orderAddressView.setMileage(order.getMileage());
			// Goods line is the description followed by cargo type, volume and weight, joined with
			// the volume and weight units in the format string.
			tv_runorder_goods.setText(order.getGoodsDes()+"  "+String.format("%1$s  %2$s方/%3$s吨",  order.getCargoDes(), order.getVolume(), order.getWeight()));

			// An empty cargo value is shown as 0 so the line never reads only the currency unit.
			tv_runorder_goods_cargo.setText((StringUtils.isEmpty(order.getCargo_value())?"0":order.getCargo_value())+"元");
			
			StringBuffer buffer = new StringBuffer();
			if(null != order.getGoods())
			{
				// The details toggle only appears when there is more than one goods entry; commas
				// become three spaces in both parts, and the extra entries are joined one per
				// line.
				if(order.getGoods().size() == 1)
				{
					tv_goods_detail.setVisibility(View.GONE);
				}
				else
				{
					tv_goods_detail.setVisibility(View.VISIBLE);
				}

				// Reads index 0 directly, so a non-null goods list must hold at least one entry.
				tv_detail_1.setText(order.getGoods().get(0).replace(",", "   "));
				for(int j= 1;j<order.getGoods().size();j++)
				{
					String goods = (String)order.getGoods().get(j);
					buffer.append(goods+"\n");
				}
				tv_detail_2.setText(buffer.toString().replace(",", "   "));
			}
			setDes();


			// The shipper name and rating are filled only when repute exists and ord_mode is
			// neither 5 nor 15, and the shipper row ends GONE on both paths.
			if(order.getRepute()!=null&&mLateOrder.getOrd_mode() != 5 && mLateOrder.getOrd_mode() != 15){
				view_goodowner.setVisibility(View.GONE);
				tv_goodowner_name.setText(order.getRepute().getShipperName());
				rtb_tv_goodowner_lv.setRating(order.getRepute().getRate());
			}else{
				view_goodowner.setVisibility(View.GONE);
			}
			// Status 30 and above shows the receipt-view button and hides modify and receipt
			// upload; below 30 it is the reverse. The comment button is hidden on both paths.
			if(mLateOrder != null && mLateOrder.getStatus() >= 30)
			{
				btn_receipt_look.setVisibility(View.VISIBLE);
				btn_comment.setVisibility(View.GONE);

                ordermodify.setVisibility(View.GONE);
                receiptupload.setVisibility(View.GONE);

			}
			else
			{
				btn_receipt_look.setVisibility(View.GONE);
				btn_comment.setVisibility(View.GONE);

				ordermodify.setVisibility(View.VISIBLE);
				receiptupload.setVisibility(View.VISIBLE);
			}

			// The comment button is enabled only from status 30 on, matching the receipt rule
			// above.
			if(mLateOrder != null && mLateOrder.getStatus() >= 30)
			{
				btn_comment.setEnabled(true);

			}
			else
			{
				btn_comment.setEnabled(false);
			}


			scl_content.setVisibility(View.VISIBLE);
			// The agent section only applies when agent_id is positive; it can hide the modify
			// button again after the status rule showed it.
			if(order.getAgent_id() > 0)
			{

				agent_layout.setVisibility(View.VISIBLE);

				agent_name.setText(order.getAgent_name());

				if(!TextUtils.isEmpty(order.getAgent_right())){
					List<String> list = new ArrayList<String>();
					// The comma-split agent rights are matched as exact strings, so " 1" with a
					// space does not count as "1".
					String[] agent_rights = order.getAgent_right().split(",");
					Collections.addAll(list, agent_rights);
					// Rights holding 1 together with 5 or 6 hide modify, protocol, cost and the
					// payment toggle. The second test reduces to: no 1, and 5 or 6 present. So "5"
					// only shows the notice row, "1,5" takes the first branch, and "0,5" takes
					// neither.
					if(list.contains("1") && list.contains("5") || list.contains("1") && list.contains("6")){
						ordermodify.setVisibility(View.GONE);
							three_protocol.setVisibility(View.GONE);
					order_cost.setVisibility(View.GONE);
					ll_arrow.setVisibility(View.GONE);
					tv_carnet_is_hide.setVisibility(View.VISIBLE);
					}
					else if(!list.contains("1") && (list.contains("0") || list.contains("5") || list.contains("6"))
							&& !list.contains("0"))
					{
						tv_carnet_is_hide.setVisibility(View.VISIBLE);

					}
				}

				// Any online or offline payment hides the modify button, whatever the rights
				// allowed.
				if(order.getCharge_online() > 0 || order.getCharge_offline() > 0){
					ordermodify.setVisibility(View.GONE);
				}
			}
			else
			{
				agent_layout.setVisibility(View.GONE);
			}

			// The permission name is shown after a slash whether or not an agent is set.
			tv_carnet_permission.setVisibility(View.VISIBLE);
			tv_carnet_permission.setText("/"+order.getAgent_right_name());


			///监听运单调整
			if(order.getChg_id()>0)
			{
				// A pending change replaces the modify button with change-confirm; the status text
				// is only filled when the server asks for it, and otherwise keeps its previous
				// visibility.
				change_confirm.setVisibility(View.VISIBLE);
				ordermodify.setVisibility(View.GONE);
				if(order.isChg_show())
				{
					ll_change_status.setVisibility(View.VISIBLE);
				tv_change_status.setVisibility(View.VISIBLE);
				tv_change_status.setText(order.getChg_status_name());
				}
			}
			else
			{
				change_confirm.setVisibility(View.GONE);
				tv_change_status.setVisibility(View.GONE);
				ll_change_status.setVisibility(View.GONE);
			}



			///已提货情况判别
			if(mLateOrder != null && mLateOrder.getStatus() >= 30)
			{
				// Runs last, so for status 30 and above with a pending change it wins over every
				// earlier rule: change-confirm is hidden and the modify button returns with new
				// text, still opening the same dialog through onClick.
				if(order.getChg_id()>0)
				{
				change_confirm.setVisibility(View.GONE);
				ordermodify.setVisibility(View.VISIBLE);
				ordermodify.setText("确认改价");
				}
			}
		}
	}
	
	/**
	 * Fills the remark line, shown only when not null per StringUtil, and the vehicle line from a
	 * string resource holding length and the value looked up for broad; the vehicle divider
	 * follows whether the formatted text is empty.
	 */
	private void setDes()
	{
		if(!StringUtil.isNull(order.getRemark()))
		{
			tv_runorder_des.setVisibility(View.VISIBLE);
			tv_runorder_des.setText(order.getRemark());
		}
		else
		{
			tv_runorder_des.setVisibility(View.GONE);
		}
		
		 tv_runorder_car.setText(String.format(getString(R.string.runorder_car),order.getLength(), order.getValue(order.getBroad())));
		// Checks the formatted result, not the inputs, so the divider stays visible as long as the
		// format string adds any fixed text.
		if(StringUtils.isEmpty(tv_runorder_car.getText()))
		{
			findViewById(R.id.tv_runorder_car_dv).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tv_runorder_car_dv).setVisibility(View.VISIBLE);
		}
	}
	  /**
	   * Inflates the message dialog view and creates its dialog only once, wiring both buttons to
	   * onClick; later calls just show the same dialog again.
	   */
	  private void showErrorSendDialog()
	    {
		   	 if(view == null)
				{
				  	view = View.inflate(this, R.layout.dialog_msg, null);
				  	btn_sendsms= (Button) view.findViewById(R.id.btn_sendsms);
				  	btn_call = (Button) view.findViewById(R.id.btn_call);
				  	btn_sendsms.setOnClickListener(this);
				  	btn_call .setOnClickListener(this);
				  	msgDialog =new MsgDialog(OrderTranActivity.this, view);
				}
				msgDialog.show();
	    }
	
 	/**
 	 * Handles the detail request: shows the progress dialog on start, passes data to handlerMsg
 	 * only when both the flag is true and the code is 200, shows the description or error text
 	 * otherwise, and hides the progress dialog when finished.
 	 */
 	class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback
    {

        @Override
        public void onStart()
        {
            // Shown on whichever activity is current, so the spinner appears even if this screen
            // is not on top.
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String msg)
        {
            BaseResponse baseResponse = new BaseResponse(msg);
            if(baseResponse.getFlag())
            {
            	if(baseResponse.getCode() == 200)
            	{
            		// Only this path changes order or the views; every failure path leaves the
            		// last loaded state in place.
            		handlerMsg(baseResponse.getData());
            	}
            	else
            	{
            		showToastShort(baseResponse.getDescription());
            	}
            }
            else
            {
            	showToastShort(baseResponse.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String msg)
        {
            // Transport failures use a long toast with the error text, while server-side refusals
            // above use a short toast.
            showToastLong(msg);
        }

        @Override
        public void onFinish()
        {
        	popDialog.hide();
        }

    }
 	
 	/**
 	 * Handles the accept or reject address-change request; a success with code 200 starts a fresh
 	 * detail request with OrderRequestCallback, so the screen redraws through handlerMsg.
 	 */
 	class ModifyCallBack implements ClientAPIAbstract.MyHttpRequestCallback{

		@Override
		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onSuccess(String msg) {
			BaseResponse baseResponse = new BaseResponse(msg);
			if(baseResponse.getFlag())
			{
				// A reload is only sent when mLateOrder still has an id, the same check onStart
				// uses.
				if(baseResponse.getCode() == 200){
					// 刷新详情
					if(mLateOrder != null && !TextUtils.isEmpty(mLateOrder.getId()))
					{
						RunOrderDetailRequest request = new RunOrderDetailRequest(mLateOrder.getId());
						ClientAPI.requestAPIServer(OrderTranActivity.this, request.getMap(), new OrderRequestCallback());
					}
				}
			}
			// The server description is shown after every response, success or not, so the user
			// always sees the outcome.
			showToastShort(baseResponse.getDescription());
		}

		@Override
		public void onFailure(int errorNo, String msg) {
			showToastShort(msg);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}
		
	}

}
