/*
 * Screen helpers that map a message id to an integer key, find the Activity behind a View, open a
 * picture dialog or gallery for a PictureButton, and format phone-number input. Every picture
 * helper except the two-argument setPicture2 first checks camera and storage permissions through
 * Permission.checkPermisssion. Each then chooses its path from the button's current value: an
 * empty value means there is no picture yet, so the dialog is shown; otherwise the gallery opens
 * on that name. FormatPhoneEditText keeps its state in static fields, so it serves one EditText at
 * a time.
 */
package com.brimerio.ghy.vhc.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.config.CommonConfig;
import com.brimerio.ghy.vhc.utils.Permission;

public class ActivitysUtil {

    /**
     * Looks the id up in CommonConfig.MsgIDArray. A missing or empty entry becomes -1, and a
     * non-numeric entry makes Integer.parseInt throw NumberFormatException.
     */
    public static int getMSGKey(long msgID){
        String key =  CommonConfig.MsgIDArray.get(msgID);
        if(key == null || key.equals("")){
            key = "-1";
        }
        return Integer.parseInt(key);
    }

    public static Activity getActivityFromView(View view){
        if(view != null){
            Context context = view.getContext();
            // A view's context may be a wrapper around the Activity, so the chain of base contexts
            // is followed until an Activity appears. A null view, or a chain that ends in a
            // non-wrapper context, gives null.
            while(context instanceof ContextWrapper){
                if(context instanceof Activity){
                    return (Activity)context;
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
        }
        return null;
    }

    public static void  setPicture(GalleryDialog mDialog, PictureButton btn, int voucherTypeCode, int photoType) {
        String[] needPermisson = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // When permission is not granted nothing more happens here. This overload passes request
        // code 1001, while the other checking overloads pass 2.
        boolean f = Permission.checkPermisssion(btn.getContext(), getActivityFromView(btn), 1001, needPermisson);
        if (f) {
            String name = btn.getValue();
            if (TextUtils.isEmpty(name)) {
                mDialog.show(btn, voucherTypeCode, photoType);
            } else {
                mDialog.startGalleryActivity(btn, name);
            }
        }

    }

    /**
     * Unlike the other overloads, this one checks no permissions before opening the dialog or
     * gallery.
     */
    public static void setPicture2(GalleryDialog mDialog, PictureButton btn) {

        String name = btn.getValue();
        if (TextUtils.isEmpty(name)) {
            mDialog.show(btn);
        } else {
            mDialog.startGalleryActivity(btn, name);
        }
    }

    public static void setPicture2(GalleryDialog mDialog, PictureButton btn , boolean property) {
        String[] needPermisson = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Takes the context from the dialog rather than from the button, unlike the other
        // overloads.
        boolean f = Permission.checkPermisssion(mDialog.getContext(), getActivityFromView(btn), 2, needPermisson);
        if (f) {
            String name = btn.getValue();
            if (TextUtils.isEmpty(name)) {
                mDialog.show(btn);
            } else {
                mDialog.startGalleryActivity(btn, name ,property );
            }
        }
    }


    static  public void setPicture(GalleryDialog mDialog, PictureButton btn, int voucherTypeCode, int photoType , boolean property) {
        String[] needPermisson = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        boolean f = Permission.checkPermisssion(btn.getContext(), getActivityFromView(btn), 2, needPermisson);
        if (f) {
            String name = btn.getValue();
            if (TextUtils.isEmpty(name)) {
                mDialog.show(btn, voucherTypeCode, photoType);
            } else {
                mDialog.startGalleryActivity(btn, name,property);
            }
        }

    }

    static public void setPicture(GalleryDialog mDialog, PictureButton btn) {
        String[] needPermisson = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        boolean f = Permission.checkPermisssion(btn.getContext(), getActivityFromView(btn), 2, needPermisson);
        if (f) {
            String name = btn.getValue();
            if (TextUtils.isEmpty(name)) {
                mDialog.show(btn);
            } else {
                mDialog.startGalleryActivity(btn, name);
            }
        }
    }

    public static class FormatPhoneEditText {

        /**
         * Compared with the current digit count to tell typing apart from deleting.
         */
        private static int lastNo = 0;//记录上一次输入的字符个数（不含空格）
        private static EditText medt = null;
        private static FormatPhoneEditText PhoneEditText = null;

        //去除空白字符
        public static String getText(EditText edt){
             return StringUtil.replaceBlank(edt.getText().toString());
        }


        /**
         * Formats the field as groups of 3, 4 and the rest; for example, "13812345678" becomes
         * "138 1234 5678". Switching to a different EditText resets lastNo, so the previous
         * field's count is not carried over.
         */
        public static synchronized void setPhoneEditText(EditText edt) {
            if(null == PhoneEditText ){
               PhoneEditText = new FormatPhoneEditText();
               medt = edt;
            }else{
               if(!medt.equals(edt)){
                lastNo = 0;
                medt = edt;
               }
            }

            int cursor = edt.getSelectionStart();

            String text = edt.getText().toString();
            // A trailing space is cut and the cursor is set to the end, with no reformatting. This
            // also undoes the "123 " that the 3-to-6 digit branch produces at exactly three
            // digits, leaving "123".
            if(text.endsWith(" ")) {
                edt.setText(text.subSequence(0, text.length() - 1));
                edt.setSelection(text.length() - 1);
                return;
            }

            text = StringUtil.replaceBlank(edt.getText().toString());

            String result = "";

            // The same digit count as last time means only the spacing changed, or nothing did, so
            // the text is left as it is. This also makes a repeat call on already formatted text
            // return here.
            if(lastNo == text.length()){
                return;
            }

            if(text.length() < 3 ){
                lastNo = text.length();
                return;
            }else if (text.length() >= 3 && text.length() < 7) {
                result += text.substring(0, 3);
                result += " ";
                result += text.substring(3, text.length());
            }else if (text.length() >= 7) {
                result += text.substring(0, 3);
                result += " ";
                result += text.substring(3, 7);
                result += " ";
                result += text.substring(7, text.length());
            }

            // Cursor positions 4 and 9 sit right after a separator. For example, typing a fourth
            // digit after "123" gives cursor 4, lastNo 3 and text "1234", so the result is "123 4"
            // and the cursor moves to 5, past the new space.
            if(lastNo < text.length() && (cursor == 4 || cursor == 9)){
                cursor += 1;
            }else if(lastNo > text.length() && (cursor == 4 || cursor == 9)){
                cursor -= 1;
            }

            // The count is recorded before setText, so a call made for the new text sees it and
            // returns at the equality check.
            lastNo = text.length();

            edt.setText(result);
            edt.setSelection(cursor);

        }
    }
}
