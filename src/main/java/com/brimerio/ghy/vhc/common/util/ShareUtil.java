/*
 * Converts text to Base64 of its UTF-8 bytes for share links, and back again; each public method
 * catches failures and returns null instead.
 */
package com.brimerio.ghy.vhc.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 *  @decription 〈分享链接加密工具类〉
 */
public class ShareUtil {


    public static String encryptOrder(String symbol) {
        try {
            return encrypt(symbol);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    private static String encrypt(String symbol) throws UnsupportedEncodingException {
        // NO_WRAP keeps the output on one line with no line breaks, and decode uses the same flag.
        return Base64.encodeToString(symbol.getBytes("utf-8"), Base64.NO_WRAP);
    }

    public static String decodeOrder(String clearText) {
        String decryptOrder = null;
        try {
            decryptOrder = decode(clearText);
        } catch (Exception e) {
            L.d("解码错误，内容="+clearText);
            e.printStackTrace();
        }
        return decryptOrder;
    }


    private static String decode(String clearText) throws UnsupportedEncodingException {
        return new String(Base64.decode(clearText, Base64.NO_WRAP), "utf-8");
    }
}
