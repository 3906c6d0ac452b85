/*
 * Holds an image path together with its Bitmap in public fields.
 */
package cn.wl01.car.bean;

import android.graphics.Bitmap;

public class BankIconInfo {
	public String path;
	public Bitmap bitmap;
}
