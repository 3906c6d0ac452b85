/*
 * Shows a list of OrderAddressDialog entries in a Dialog, each row reading type name, a full-width
 * colon, linkman and phone. The constructor inflates the layout, builds the Dialog, then sets the
 * title and list data. Tapping a row closes the dialog and passes that entry's OrderAddress and
 * type name to the listener registered with setOnListItemClickListener; the center button only
 * closes. Position, size and top margin are adjusted through the shared window LayoutParams or the
 * main layout's params.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.entity.OrderAddress;
import com.brimerio.ghy.vhc.entity.OrderAddressDialog;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 自定义列表对话框
 */
public class CustomListDialog {
	// 上下文
	private Context mContext;
	// 对话框
	private Dialog mDialog;
	private View mDialogView;//对话框的view
	private TextView mTitle; // 标题
	private Button mCenter; // 中间按钮
	
	private ListView lv_list;
	/**
	 * Replaced on every setData call; the row click handler reads this field when a click happens,
	 * so it always uses the current adapter.
	 */
	private CarMsgAdapter adapter;
	private WindowManager.LayoutParams layout_parem;

	public CustomListDialog(Context context,String title,List<OrderAddressDialog> data) {
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_list, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
		lv_list = (ListView) mDialogView.findViewById(R.id.lv_list);
		mCenter = (Button) mDialogView.findViewById(R.id.btn_dialog_center);
		initDialog();
		setTitle(title);
		setData(data);
	}
	

	//设置适配器
	private class CarMsgAdapter extends GenericityMuAdapter<OrderAddressDialog>{

		public CarMsgAdapter(Context context, List<OrderAddressDialog> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(int position, View convertView,
				ViewGroup parent) {
			// Recycled row views are reused; a new one is inflated only when the ListView passes
			// none.
			if(null==convertView){
				convertView = View.inflate(mContext, R.layout.item_car_list_msg, null);
			}
			
			TextView tv_list_msg = ViewHolder.get(convertView, R.id.tv_list_msg);
			
			// Rows come from mData, the base adapter's list, indexed by the ListView position.
			OrderAddressDialog addressDialog = mData.get(position);
			OrderAddress orderAddress = addressDialog.getOrderAddress();
			
			// getDimension returns pixels and setTextSize(float) expects sp, so dividing by
			// density converts back. For example, 60 px at density 2.0 gives 30, which at a font
			// scale of 1 draws 60 px again.
			tv_list_msg.setTextSize(mContext.getResources().getDimension(R.dimen.dimen_35px_dp)/mContext.getResources().getDisplayMetrics().density);
			// Example row: type name, then "：", then linkman, a space and phone number.
			tv_list_msg.setText(addressDialog.getTypeName()+"："+orderAddress.getLinkman()+" "+orderAddress.getTel());
			
			return convertView;
		}
		
	}
	
	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		// create the dialog with the custom theme
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.TOP);//默认显示在顶部
		
		layout_parem = mDialog.getWindow().getAttributes();
		
		// Set once here, so setButtonCenter changes only the label and the button always just
		// closes the dialog.
		mCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置对话框标题
	 * 
	 * @param title
	 */
	public void setTitle(Object title) {
		// null shows an empty title. An Integer is used as a string resource id, so
		// setTitle(R.string.x) shows that string. Any other object shows its toString text, so a
		// String appears as is.
		if(title==null){
			mTitle.setText("");
		}else{
			if(title instanceof Integer){
				int temp = 0;
				try{
					temp = Integer.parseInt(title.toString());
				}catch(NumberFormatException e){
					
				}
				mTitle.setText(temp);
			}else{
				mTitle.setText(title.toString());
			}
		}
	}
	
	/**
	 * 设置对话框取消按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonCenter(CharSequence msg) {
		mCenter.setText(msg);
	}
	
	/**
	 * 设置对话框取消按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonCenter(int msg) {
		mCenter.setText(msg);
	}
	
	/**
	 * 设置Dialog显示位置
	 * @param type
	 */
	public void setGravity(int type){
		mDialog.getWindow().setGravity(type);
	}
	
	/**
	 * 设置Dialog纵向偏移
	 * @param top
	 */
	public void setTop(int top){
		layout_parem.y = top;
		mDialog.getWindow().setAttributes(layout_parem);	
	}
	
	/**
	 * 设置主体部分的上边距
	 * @param top
	 */
	public void setMainTop(int top){
		// The cast needs ll_main's parent to be a LinearLayout; top is a pixel margin applied to
		// the content, separate from the window offset that setTop sets.
		LinearLayout ll_main = (LinearLayout) mDialog.findViewById(R.id.ll_main);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
		lp.topMargin = top;
		ll_main.setLayoutParams(lp);
	}
	
	/**
	 * 设置宽度
	 * @param width
	 */
	public void setWidth(int width){
		layout_parem.width = width;
		mDialog.getWindow().setAttributes(layout_parem);			
	}
	
	/**
	 * 设置高度
	 * @param height
	 */
	public void setHeight(int height){
		layout_parem.height = height;
		mDialog.getWindow().setAttributes(layout_parem);	
	}
	
	/**
	 * 设置触摸区域
	 * 0：可取消；1：点击外部不可取消；2：点击外部不可取消且按返回键无效
	 */
	public void setTouchType(int type){
		if(type==0){//点击外部或者按返回键可
			mDialog.setOnKeyListener(null);
		}else{//点击外部不可或按返回键无效
			mDialog.setCanceledOnTouchOutside(false);
			if(type==2){//按返回键无效，点击外部无效
				mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {   
		            @Override  
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
		                switch (keyCode) {   
		                case KeyEvent.KEYCODE_BACK:   
		                case KeyEvent.KEYCODE_HOME: // 按下home键  
		                    return true;   
		                default:   
		                    return false;   
		                }   
		            }   
		        });
			}
			
		}
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		// Any exception thrown by Dialog.show is swallowed, so a failed show leaves the dialog
		// hidden with no error reaching the caller.
		try{
			if (mDialog != null) {
				mDialog.show();
			}
		}catch(Exception e){
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		// Dismisses only when showing, so calling it twice or before show does nothing.
		if(mDialog!=null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}
	
	/**
	 * 判断是否显示
	 */
	public boolean isShowing() {
		return mDialog.isShowing();
	}

	/**
	 * Builds a new adapter over data and re-attaches the click handler; callable again after
	 * construction to swap the list.
	 */
	public void setData(List<OrderAddressDialog> data) {
		adapter = new CarMsgAdapter(mContext, data);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Closes first, then reports the tapped entry; position 2 sends the third entry's
				// OrderAddress and type name.
				dismiss();
				// With no listener set, a tap only closes the dialog.
				if(listener!=null){
					listener.listItemClickListener(((OrderAddressDialog)adapter.getData().get(position)).getOrderAddress(),((OrderAddressDialog)adapter.getData().get(position)).getTypeName());
				}
			}
		});
	}
	
	
	public interface OnListItemClickListener{
		public void listItemClickListener(OrderAddress orderAddress,String typeName);
	}
	/**
	 * Null until set; can be set at any time because the click handler reads it only when a row is
	 * tapped.
	 */
	private OnListItemClickListener listener;
	
	public void setOnListItemClickListener(OnListItemClickListener itemListen){
		this.listener = itemListen;
	}

}
