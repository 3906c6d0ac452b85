/*
 * Watches the SMS content provider. On each change it queries messages from the last ten minutes
 * whose sender address ends with the given phone text, newest first, and hands the newest one's
 * address and body to the registered callback. setOnSmsCallBack must be called before a matching
 * change arrives.
 */
package com.brimerio.ghy.vhc.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class SmsObserve extends ContentObserver {

    private Context context;
    private SmsCallBack callBack;
    public static Uri SMS_INDEX = Uri.parse("content://sms/");
    private String phone;

    public SmsObserve(Handler handler, Context context, String phone) {
        super(handler);
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }
        getSmsFromhone(context);
    }

    public void setOnSmsCallBack(SmsCallBack callBack) {
        this.callBack = callBack;
    }

    public void getSmsFromhone(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{"_id", "address", "person",
                "body", "date", "type"};
        // The cutoff is 60 * 10 * 1000 = 600000 ms before the query time. The "%" + phone pattern
        // matches addresses that end with the phone text, so "12345" matches "+8612345".
        String selection = " address like ? AND date >" + (System.currentTimeMillis() - 60 * 10 * 1000);
        String[] selectionArgs = new String[]{"%" + phone};
        String SORT_ORDER = "date desc";

        Cursor resultsCursor = resolver.query(SMS_INDEX, projection,
                selection, selectionArgs, SORT_ORDER);
        if (resultsCursor == null) {
            return;
        }
        // Only the first row, the newest because of "date desc", is delivered, even when several
        // messages match.
        if (resultsCursor.moveToNext()) {
            String address = resultsCursor.getString(resultsCursor.getColumnIndex("address"));
            String body = resultsCursor.getString(resultsCursor.getColumnIndex("body"));
            callBack.callBack(address, body);
        }

        if (!resultsCursor.isClosed()) {
            resultsCursor.close();
        }
    }

    public interface SmsCallBack {
        void callBack(String phone, String smsContent);
    }

}
