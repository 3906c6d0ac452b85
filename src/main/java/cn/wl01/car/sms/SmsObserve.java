/*
 * Watches the SMS content provider and, on each change other than one reported on the raw-message
 * URI, queries for the newest message from the configured phone number received in the last ten
 * minutes, then hands its sender and body to the registered callback. setOnSmsCallBack must be
 * called before a matching message arrives, because the query passes its result straight to that
 * callback.
 */
package cn.wl01.car.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * 短信库监听事件 消息数据库是这个：content://sms，当有新短信时，会出发这个数据库的变化,所以我们监听这个数据库的变化从而
 * 间接监听短信的变化。
 */
public class SmsObserve extends ContentObserver {

    /**
     * Base URI that getSmsFromhone queries for messages.
     */
    public static Uri SMS_INDEX = Uri.parse("content://sms/");

    private Context context;
    private SmsCallBack callBack;
    private String phone;

    public interface SmsCallBack {
        void callBack(String number, String body);
    }

    public SmsObserve(Handler handler, Context context, String phone) {
        super(handler);
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (!uri.toString().equals("content://sms/raw")) {
            getSmsFromhone(context);
        }
    }

    public void setOnSmsCallBack(SmsCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 获取（查询）短信库中最近十分钟内来自指定号码的最新一条短信，并通过回调返回号码和内容。
     */
    public void getSmsFromhone(Context context) {
        Log.d("onChange", "getSmsFromhone");
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { "_id", "address", "person", "body", "date", "type" };
        // The cutoff is computed here in milliseconds. For example, now minus 600,000 ms keeps
        // only rows whose date falls within the last ten minutes.
        String where = " address like ? AND date >" + (System.currentTimeMillis() - 10 * 60 * 1000);
        // The leading % makes LIKE match any address ending with the phone number, so an address
        // carrying a country-code prefix still matches the bare number.
        String[] whereArgs = new String[] { "%" + phone };
        Cursor cur = cr.query(SMS_INDEX, projection, where, whereArgs, "date desc");
        if (cur != null) {
            // Rows are sorted by date descending, so only the first, newest row is reported; an
            // empty cursor produces no callback.
            if (cur.moveToNext()) {
                String number = cur.getString(cur.getColumnIndex("address"));
                String body = cur.getString(cur.getColumnIndex("body"));
                callBack.callBack(number, body);
            }
            if (!cur.isClosed()) {
                cur.close();
            }
        }
    }
}
