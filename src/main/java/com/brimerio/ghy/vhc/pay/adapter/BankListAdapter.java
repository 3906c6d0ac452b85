/*
 * Binds bank card records to rows that show the bank name, a default marker, the issuing location,
 * a masked holder name and a masked card number. The bank icon is loaded by Glide from
 * ClientAPI.URL_BANK_ICON_DOWN plus the record's icon path. The constructor and refreshIcon also
 * decode each record's icon path under external storage into BankIconInfo entries in downBitmap,
 * keyed by absolute file path. The static helpers getCardNo and getCardName keep only the last
 * four characters or the last character.
 */
package com.brimerio.ghy.vhc.pay.adapter;

import com.brimerio.ghy.vhc.common.http.ClientAPI;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.bean.BankIconInfo;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.entity.BankItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankListAdapter extends BaseAdapter {

	private static final String TAG = "BankListAdapter";

	private ArrayList<BankItemInfo> bankItemInfoList;

	private Context mContext;

	/** 银行图标缓存,键为图片本地路径 **/
	private HashMap<String, BankIconInfo> downBitmap = new HashMap<String, BankIconInfo>();

	public BankListAdapter(List<BankItemInfo> list, Context mContext) {
		super();
		this.mContext = mContext;
		// The list is kept by reference and cast to ArrayList, so callers must pass an ArrayList;
		// any other List type throws ClassCastException here.
		this.bankItemInfoList = (ArrayList<BankItemInfo>) list;

		for (int i = 0; i < list.size(); i++) {
			File dir = new File(Environment.getExternalStorageDirectory(), list
					.get(i).getBank_icon());

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes pixels at full size: inJustDecodeBounds false decodes the image itself, and
			// an inSampleSize of 1 applies no downscaling.
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath(),
					options);
			BankIconInfo overlayInfo = new BankIconInfo();
			overlayInfo.bitmap = bitmap;
			downBitmap.put(dir.getAbsolutePath(), overlayInfo);

		}

	}

	public void refreshIcon(HashMap<String, BankIconInfo> downBitmap) {

		// Clears the cache, then re-decodes the icon of every record in the adapter's own list and
		// notifies the adapter so the rows redraw.
		this.downBitmap.clear();
		for (int i = 0; i < bankItemInfoList.size(); i++) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					bankItemInfoList.get(i).getBank_icon());

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath(),
					options);
			BankIconInfo overlayInfo = new BankIconInfo();
			overlayInfo.bitmap = bitmap;
			this.downBitmap.put(dir.getAbsolutePath(), overlayInfo);

		}

		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {

		return bankItemInfoList.size();

	}

	@Override
	public Object getItem(int i) {

		return bankItemInfoList.get(i);

	}

	@Override
	public long getItemId(int i) {

		// The position doubles as the id, so an id follows the position and not the record when
		// the list changes.
		return i;

	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		view = LayoutInflater.from(mContext).inflate(
				R.layout.bank_record_item, viewgroup, false);

		// ViewHolder looks up the child views and stores itself as the row's tag.
		ViewHolder viewHolder = new ViewHolder(view);

		// Only the first row shows the top spacer view.
		if (i == 0) {
			viewHolder.v_top.setVisibility(View.VISIBLE);
		} else {
			viewHolder.v_top.setVisibility(View.GONE);
		}

		BankItemInfo overlayInfo = bankItemInfoList.get(i);

		viewHolder.tv_bank_name.setText(overlayInfo.getBank());

		overlayInfo.getStatus();

		// A flag of 1 marks the default card.
		if (overlayInfo.getFlag() == 1) {

			viewHolder.tv_bank_default.setVisibility(View.VISIBLE);

		} else {

			viewHolder.tv_bank_default.setVisibility(View.GONE);

		}

		// Null location parts become empty strings, so a card with only a city renders as "
		// City    " with the four-space separators still in place.
		viewHolder.tv_card_site
				.setText((overlayInfo.getProvince() != null ? overlayInfo
						.getProvince() : "")
						+ "    "
						+ (overlayInfo.getCity() != null ? overlayInfo
								.getCity() : "")
						+ "    "
						+ (overlayInfo.getCard_site() != null ? overlayInfo
								.getCard_site() : ""));

		viewHolder.tv_card_user.setText("用户："
				+ getCardName(overlayInfo.getCard_user()));
		viewHolder.tv_card_no.setText(getCardNo(overlayInfo.getCard_no()));

		// getBank_icon serves both as this URL suffix and as the relative file path under external
		// storage that the icon cache decodes.
		String icon_url = ClientAPI.URL_BANK_ICON_DOWN
				+ overlayInfo.getBank_icon();

		Glide.with(mContext).load(icon_url)
				.into(viewHolder.rl_bank_icons);

		return view;
	}

	class ViewHolder {

		View v_top;// 顶端view
		TextView tv_bank_name;// 银行名
		TextView tv_bank_status;// 认证状态
		TextView tv_bank_default;// 默认银行
		TextView tv_card_site;// 发卡网点
		TextView tv_card_user;// 银行户主
		TextView tv_card_no;// 银行账号
		ImageView rl_bank_icons;

		public ViewHolder(View view) {
			v_top = view.findViewById(R.id.v_top);
			tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
			tv_bank_status = (TextView) view
					.findViewById(R.id.tv_bank_status);
			tv_bank_default = (TextView) view
					.findViewById(R.id.tv_bank_default);
			tv_card_site = (TextView) view.findViewById(R.id.tv_card_site);
			tv_card_user = (TextView) view.findViewById(R.id.tv_card_user);
			tv_card_no = (TextView) view.findViewById(R.id.tv_card_no);

			rl_bank_icons = (ImageView) view.findViewById(R.id.rl_bank_icons);
			view.setTag(this);
		}
	}

	/**
	 * 隐藏号码
	 * 
	 * @param code
	 */
	public static String getCardNo(String code) {
		// Null or at most four characters is returned unchanged. Longer numbers keep only the last
		// four, e.g. a 10-character number becomes six asterisks followed by its final four
		// digits.
		if (code == null || code.length() <= 4) {
			return code;
		}
		L.d("getCardNo=" + code);
		int len = code.length();
		String center = "";
		for (int index = 0; index < len - 4; index++) {
			center += "*";
		}
		return center + code.substring(len - 4, len);
	}

	/**
	 * 隐藏姓名
	 * 
	 * @param name
	 */
	public static String getCardName(String name) {
		// Masks all but the last character, e.g. a three-character name becomes two asterisks
		// followed by its last character.
		int len = name.length();
		String center = "";
		for (int index = 0; index < len - 1; index++) {
			center += "*";
		}
		return center + name.substring(len - 1, len);
	}

}
