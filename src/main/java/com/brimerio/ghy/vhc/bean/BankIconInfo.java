/*
 * Holds an image path together with its bitmap.
 */
package com.brimerio.ghy.vhc.bean;

import android.graphics.Bitmap;

public class BankIconInfo {
    public String path;
    public Bitmap bitmap;
}
