/*
 * Binds a list of bank cards to rows showing the bank name, status label, default marker,
 * location, masked holder name and masked card number. The constructor and refreshIcon decode each
 * card's bank_icon as a file under external storage into downBitmap, keyed by absolute path.
 * getView instead loads the row icon through ImageManager from a URL built from the same
 * bank_icon. The static helpers getCardNo and getCardName mask all but the last characters of a
 * string.
 */
package cn.wl01.car.pay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wl01.car.bean.BankIconInfo;
import cn.wl01.car.engine.ImageManager;
import cn.wl01.car.entity.BankItemInfo;

import com.brimerio.ghy.vhc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankListAdapter extends BaseAdapter {

    private static final String TAG = BankListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Shared with the caller by reference, so the caller's changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<BankItemInfo> bankItemInfoList;
    private HashMap< String, BankIconInfo> downBitmap = new HashMap<String, BankIconInfo>();

    public BankListAdapter(List<BankItemInfo> bankItemInfoList, Context context) {
        this.mContext = context;
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        this.bankItemInfoList = (ArrayList<BankItemInfo>) bankItemInfoList;
        for(int i=0;i<bankItemInfoList.size();i++){
            // bank_icon is treated as a path relative to the external storage root.
            File file = new File(Environment.getExternalStorageDirectory(), bankItemInfoList.get(i).getBank_icon());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // The bitmap is decoded at full size (sample size 1). decodeFile returns null for a
            // missing or undecodable file, and that null is stored as the entry's bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            BankIconInfo info=new BankIconInfo();
            info.bitmap=bitmap;
            downBitmap.put(file.getAbsolutePath(), info);
        }

    }

    /**
     * Clears downBitmap, decodes it again from the current bankItemInfoList the same way as the
     * constructor, then redraws the list.
     */
    public void refreshIcon(  HashMap<String, BankIconInfo> mdownBitmap ){
        downBitmap.clear();
        for(int i=0;i<bankItemInfoList.size();i++) {
            File file = new File(Environment.getExternalStorageDirectory(), bankItemInfoList.get(i).getBank_icon());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            BankIconInfo info=new BankIconInfo();
            info.bitmap=bitmap;
            downBitmap.put(file.getAbsolutePath(), info);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  bankItemInfoList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return  bankItemInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row view and holder are made on every call, so nothing carries over from an
        // earlier row.
        View view = LayoutInflater.from(this.mContext)
                .inflate(R.layout.bank_record_item, null);

        ViewHolder holder=new ViewHolder(view);
        BankItemInfo bankItemInfo = bankItemInfoList.get(position);
        holder.tv_bank_name.setText(bankItemInfo.getBank());
        //银行卡状态:   -1:校验失败;  1:已生效  2:校验中;  其他:新建;
        String bank_status = "" ;
        int status = bankItemInfo.getStatus();
        // Only status -1 changes the text color, to red; every other status keeps the layout's
        // color.
        if( status == -1 ){
            bank_status = "校验失败" ;
            holder.tv_bankcard_status.setTextColor(Color.parseColor("#ff3f3c"));
        }else if( status == 1 ){
            bank_status = "已生效" ;
        }else if( status == 2 ){
            bank_status = "校验中" ;
        }else {
            bank_status = "  新建" ;
        }

        holder.tv_bankcard_status.setText( bank_status );

        // Flag 1 marks the default card, which shows the label text and the check image. Any other
        // flag blanks the text and hides the image.
        holder.tv_bank_default.setText(bankItemInfo.getFlag()==1?"默认":"");
        if( bankItemInfo.getFlag() ==1 ){
            holder.tv_bank_default_select.setVisibility(View.VISIBLE);
        }else{
            holder.tv_bank_default_select.setVisibility(View.GONE);
        }
        // Province, city and card_site are joined with four spaces; a null part becomes an empty
        // string.
        holder.tv_card_site.setText(( bankItemInfo.getProvince() != null ? bankItemInfo.getProvince() :"")+"    "
                +(bankItemInfo.getCity() != null ? bankItemInfo.getCity() :"")+"    "
                +(bankItemInfo.getCard_site() != null ? bankItemInfo.getCard_site() : ""));
        holder.tv_card_user.setText("用户：" + getCardName( bankItemInfo.getCard_user() ));
        holder.tv_card_no.setText( getCardNo( bankItemInfo.getCard_no() ));

        // The icon URL is a fixed server prefix followed by the card's bank_icon path.
        String photoPath = "http://www.app-server.example/"+bankItemInfo.getBank_icon() ;

        // Caches in memory and on disk, scales to fit the view exactly, and uses RGB_565 to halve
        // bitmap memory.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageManager.displayImage(photoPath, holder.rl_bank_icons, options);

        return view;
    }

    /**
     * Null or strings of 4 or fewer characters come back unchanged. Otherwise every character but
     * the last four becomes '*', e.g. "12345678" gives "****5678".
     */
    public static String getCardNo(String mBuyerId) {
        String mStr = mBuyerId;
        if (null == mStr || (mStr.length() <= 4)) {
        } else {
            Log.d(TAG, "getCardNo length=" + mStr.length());
            String star = "";
            int strLength = mStr.length();
            for (int i = 0; i < strLength - 4; i++) {
                star = star + "*";
            }
            star = star + mStr.substring(strLength - 4, strLength);
            mBuyerId = star;
        }
        return mBuyerId;
    }

    /**
     * Null or empty input comes back unchanged. Otherwise every character but the last becomes
     * '*', e.g. "abc" gives "**c".
     */
    public static String getCardName(String mBuyerId) {
        String mStr = mBuyerId;
        if (null == mStr || mStr.length() == 0) {
        } else {
            String star = "";
            int strLength = mStr.length();
            for (int i = 0; i < strLength - 1; i++) {
                star = star + "*";
            }
            star = star + mStr.substring(strLength - 1, strLength);
            mBuyerId = star;
        }
        return mBuyerId;
    }

    class ViewHolder{
        TextView tv_bank_name;
        TextView tv_bank_status;
        TextView tv_bank_default;
        TextView tv_card_site;
        TextView tv_card_user;
        TextView tv_card_no;
        ImageView rl_bank_icons;
        ImageView tv_bank_default_select;
        TextView tv_bankcard_status;//银行状态

        /**
         * Looks up each child view once for the row and stores the holder on the row view as its
         * tag.
         */
        public ViewHolder(View v){
            tv_bank_name=(TextView)v.findViewById(R.id.tv_bank_name);
            tv_bank_status=(TextView)v.findViewById(R.id.tv_bank_status);
            tv_bank_default =(TextView)v.findViewById(R.id.tv_bank_default);
            tv_card_site=(TextView)v.findViewById(R.id.tv_card_site);
            tv_card_user=(TextView)v.findViewById(R.id.tv_card_user);
            tv_card_no=(TextView)v.findViewById(R.id.tv_card_no);
            rl_bank_icons=(ImageView)v.findViewById(R.id.rl_bank_icons);
            tv_bank_default_select = (ImageView) v.findViewById(R.id.tv_bank_default_select);
            tv_bankcard_status = (TextView) v.findViewById(R.id.tv_bankcard_status);
            v.setTag(this);
        }
    }
}
