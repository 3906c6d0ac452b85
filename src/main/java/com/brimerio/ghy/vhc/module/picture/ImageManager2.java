package com.brimerio.ghy.vhc.module.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 显示一张图片（http://、https://、file:// 或 drawable://），加载中、地址为空或加载失败时显示占位图，
 * 可按给定宽高解码并把四角切成圆角
 */
public class ImageManager2 {
    private static ImageManager2 instance;

    /**
     * ImageLoader 由应用启动时的 ImageLoaderConfig.initImageLoader 配置，各页面共用一个实例
     */
    public static synchronized ImageManager2 from(Context context) {
        if (instance == null) {
            instance = new ImageManager2();
        }
        return instance;
    }

    /**
     * @param url              图片地址，为空时只显示占位图
     * @param placeholderResId 占位图
     * @param width            解码的目标宽度，宽或高不大于 0 时按控件大小
     * @param height           解码的目标高度
     * @param scale            圆角半径（像素），0 或 null 为直角
     */
    public void displayImage(ImageView imageView, String url, int placeholderResId, int width, int height, Float scale) {
        // The Float is rounded to whole pixels: 7.6 gives 8, while 0.4 gives 0 and square corners.
        int radius = scale == null ? 0 : Math.round(scale);
        // Options are built on every call because the placeholder and corner radius vary per call.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(radius > 0 ? new RoundedBitmapDisplayer(radius) : new SimpleBitmapDisplayer())
                .build();
        // A null size lets the loader size the image from the view.
        ImageSize targetSize = width > 0 && height > 0 ? new ImageSize(width, height) : null;
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, targetSize, null, null);
    }
}
