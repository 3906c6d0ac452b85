/*
 * Image loader displayer that resizes each loaded bitmap by one target width through
 * BitmapUtil.resizeImageByWidth, then sets it on the target view.
 */
package com.brimerio.ghy.vhc.config;

import android.graphics.Bitmap;

import com.brimerio.ghy.vhc.common.util.BitmapUtil;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class SimpleImageDisplayer1 implements BitmapDisplayer {
	private int targetWidth;
	
	public SimpleImageDisplayer1(int targetWidth){
		this.targetWidth = targetWidth;
	}
	
	@Override
	public void display(Bitmap bm, ImageAware imageAware, LoadedFrom loadedFrom) {
		//按目标宽度缩放
		if(bm!=null){
			bm=BitmapUtil.resizeImageByWidth(bm, targetWidth);
		}
		// A null bitmap skips resizing and is still set on the target.
		imageAware.setImageBitmap(bm);
	}
}
