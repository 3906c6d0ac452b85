/*
 * Displays one feedback event fetched by the event_id extra of the launching Intent: order number,
 * event name, time, remark, the goods involved and a grid of attached photos. initUI finds the
 * views and creates the photo list, the gallery adapter and the dialog. initData attaches both
 * adapters and sends the getOmsEvent request. On success it fills the text fields, replaces
 * goodsList and turns each attachment into a PictureButtonItem in dataList. Both adapters read
 * these activity fields on every call, and tapping a photo opens it in the gallery dialog.
 */
package cn.wl01.car.subida;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.GalleryDialog;
import cn.wl01.car.common.widget.PictureButton;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.FeedListDetailInfo;
import cn.wl01.car.entity.PictureButtonItem;
import cn.wl01.car.view.ScrollerGrideView;
import cn.wl01.car.view.ScrollerListView;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description: 反馈详情
 *
 */
public class FeedListDeatilAct extends BaseActivity {
	
	private ScrollerListView goodlist;
	
	private TextView event_name;
	
	private TextView opt_time;
	
	private TextView oms_no;
	
	private TextView remark;
	
	private Button tv_title_bar_cancel;
	
	private TextView tv_title_bar_title;
	
	private ListAdapter adapterList;
	
	/** 照片墙 */
	private ScrollerGrideView pic_list;

	private GalleryAdapter adapter;

	private GalleryDialog dialog;
	
	private String event_id;
	
	/**
	 * The response replaces this list outright; ListAdapter reads the field on each call, so the
	 * new list shows after notifyDataSetChanged.
	 */
	private List<FeedListDetailInfo.Goods> goodsList = new ArrayList<FeedListDetailInfo.Goods>();
	
	/**
	 * Created in initUI, before initData attaches the gallery adapter, because getCount reads its
	 * size as soon as the grid is drawn.
	 */
	private ArrayList<PictureButtonItem> dataList;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.act_feedlist_detail);
	}
	@Override
	public void initUI() {
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		
		tv_title_bar_cancel.setOnClickListener(this);
		remark = (TextView) findViewById(R.id.remark);
		
		tv_title_bar_title.setText("反馈详情");
		
		oms_no = (TextView) findViewById(R.id.oms_no);
		event_name = (TextView) findViewById(R.id.event_name);
		opt_time = (TextView) findViewById(R.id.opt_time);
		
		goodlist = (ScrollerListView) findViewById(R.id.goodlist);
		
		/** 照片墙 */
		pic_list = (ScrollerGrideView) findViewById(R.id.pic_list);
		dataList = new ArrayList<PictureButtonItem>();
		adapter = new GalleryAdapter();
		dialog = new GalleryDialog(this);
	}

	@Override
	public void initData() {
		// Adapters are attached before the request so that notifyDataSetChanged in onSuccess
		// refreshes views that already exist.
		adapterList = new ListAdapter();
		goodlist.setAdapter(adapterList);
		pic_list.setAdapter(adapter);
		event_id = getIntent().getStringExtra("event_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("event_id", event_id);
		// The user id comes from the inherited myuser field.
		map.put("user_id", myuser.getUserInfo().getUserId());
		map.put("methodIdentifier", "OpenOmsOrderService.getOmsEvent");

		ClientAPI.requestServerByType(this, map, new ClientAPIAbstract.MyHttpRequestCallback() {

			@Override
			public void onStart() {
				popDialog.show(FeedListDeatilAct.this);

			}

			@Override
			public void onSuccess(String response) {
				BaseResponse res = new BaseResponse(response);
				if (res.getFlag()) {
					if (res.getCode() == 200) {
						FeedListDetailInfo info = GsonUtils.fromJson(res.getData(), FeedListDetailInfo.class);
						// The remark view is overwritten only for non-empty text; otherwise it
						// keeps the text it already has.
						if (!TextUtils.isEmpty(info.getRemark()))
							remark.setText(info.getRemark());
						goodsList = info.getGoods();
						adapterList.notifyDataSetChanged();
						oms_no.setText(info.getOms_no());
						event_name.setText(info.getEvent_name());
						opt_time.setText(info.getOpt_time());
						
						// Each attachment becomes an item whose file address is the attachment
						// guid appended to a fixed download endpoint. Its label is the
						// order_elec_back_photo string, then the zero-based index, then "(待审核)",
						// so the first attachment is labelled with the string followed by
						// "0(待审核)".
						for(int i = 0; i < info.getAtta().size(); i++){
							PictureButtonItem tpic = new PictureButtonItem(2, info.getAtta().get(i).getGuid(),"http://files.example/remoting/file/get?guid="+info.getAtta().get(i).getGuid(),
									getResources().getString(R.string.order_elec_back_photo)+i+"(待审核)");
							// Each item is marked with the failed state and given blank last and
							// str ids.
							tpic.setIntState(PictureButtonItem.STATE_FAIL);
							tpic.setLast_id("");
							tpic.setStr_id("");
							dataList.add(tpic);
						}
						// The grid is refreshed once, after all attachments have been appended.
						adapter.notifyDataSetChanged();
					} else {
						showToastShort(res.getDescription());
					}

				}

			}

			@Override
			public void onFailure(int code, String msg) {
				// Any request failure shows the message passed to the callback.
				showToastShort(msg);
			}

			@Override
			public void onFinish() {
				popDialog.hide();
			}

		}, "apim");
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}
	
	public class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PictureButtonItem item = dataList.get(position);
			Log.d("gallery_position", position + "");
			// Each call makes a new holder and inflates a fresh row, so convertView is never
			// reused.
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(FeedListDeatilAct.this,
					R.layout.item_elec_back, null);
			holder.imageView = (PictureButton) convertView
					.findViewById(R.id.pbut_elec_back);
			// The label and hint are set only when the item has text, but the picture is always
			// loaded from the item's value string.
			if (!TextUtils.isEmpty(item.getStr_tv_text())) {
				setIniPicture(holder, item);
			}
			holder.imageView.setPicture(item.getStr_value());

			// The holder is copied to a final variable so the click listener can reach this row's
			// PictureButton.
			final ViewHolder finalHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap passes the gallery dialog and this row's PictureButton to
					// ActivitysUtil.setPicture, together with a drawable, a note string and false.
					ActivitysUtil.setPicture(dialog, finalHolder.imageView,
							R.drawable.elec_back, R.string.order_elec_back_beizhu,false);
				}
			});
			return convertView;
		}

		/**
		 * 初始化派单照片控件控件
		 */
		public void setIniPicture(ViewHolder viewHolder, PictureButtonItem item) {
			// The item's label is used both as the button text and as its tishi text.
			viewHolder.imageView.setText(item.getStr_tv_text());
			viewHolder.imageView.setTishi(item.getStr_tv_text());
		}

		/**
		 * 设置派单照片控件上传状态[成功]
		 */
		public void setSucessPicture(ViewHolder viewHolder,
				PictureButtonItem item) {
			// Delegates to the button's success display; the item argument is not read.
			viewHolder.imageView.setSucessPicture();
		}

		/**
		 * 设置派单照片控件上传状态[失败]
		 */
		public void setMissPicture(ViewHolder viewHolder, PictureButtonItem item) {
			// Delegates to the button's failure display; the item argument is not read.
			viewHolder.imageView.setMissPicture();
		}

		/**
		 * Holds the one PictureButton of a gallery row.
		 */
		private class ViewHolder {
			private PictureButton imageView;
		}
		
	}
	
		public class ListAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return goodsList.size();
			}

			@Override
			public Object getItem(int position) {
				return goodsList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each goods row is inflated fresh. It shows the goods name and code, and its
				// event_num view shows the event amount.
				FeedListDetailInfo.Goods item = (FeedListDetailInfo.Goods) goodsList.get(position);
				convertView = LayoutInflater.from(FeedListDeatilAct.this).inflate(R.layout.item_feed_list_detail, null);
				TextView goods_name = (TextView) convertView.findViewById(R.id.goods_name);
				TextView goods_code = (TextView) convertView.findViewById(R.id.goods_code);
				TextView amt = (TextView) convertView.findViewById(R.id.amt);
				TextView event_num = (TextView) convertView.findViewById(R.id.event_num);
				goods_name.setText(item.getGoods_name());
				goods_code.setText(item.getGoods_code());
				event_num.setText(item.getGoods_event_amt());
				return convertView;
			}
			
			
		}

}
