/*
 * Image loader displayer that scales each loaded bitmap to a fixed width and height with
 * BitmapUtil.zoomImage, then puts it on the target view.
 */
package com.brimerio.ghy.vhc.config;

import android.graphics.Bitmap;

import com.brimerio.ghy.vhc.common.util.BitmapUtil;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class SimpleImageDisplayer implements BitmapDisplayer {
	private double tarWidth;
	private double tarHeight;
	
	public SimpleImageDisplayer(double width,double height){
		this.tarWidth = width;
		this.tarHeight = height;
	}
	
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		//缩放到目标尺寸
		if(bitmap!=null){
			bitmap=BitmapUtil.zoomImage(bitmap, tarWidth,tarHeight);
		}
		// Also reached when the bitmap is null, so the target is then given null unchanged.
		imageAware.setImageBitmap(bitmap);
	}
}
