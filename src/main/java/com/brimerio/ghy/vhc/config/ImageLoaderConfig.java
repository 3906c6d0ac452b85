package com.brimerio.ghy.vhc.config;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * universal-image-loader 的全局配置和各类图片的显示参数
 */
public class ImageLoaderConfig {

	/**
	 * 应用启动时调用一次，之后才能用 ImageLoader.getInstance() 显示图片
	 */
	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2 = 3. The disk cache is 50 * 1024 * 1024 =
		// 52,428,800 bytes. LIFO loads the newest request first, and memory keeps only one size
		// per image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 本地图片：只缓存在内存
	 */
	public static DisplayImageOptions getLocalDisplayOptions() {
		// Local images are never written to the disk cache.
		return localBuilder().build();
	}

	/**
	 * 网络头像：内存和磁盘都缓存
	 */
	public static DisplayImageOptions getNetHeadDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 本地图片缩放到目标宽高
	 */
	public static DisplayImageOptions getUserDisplayOptions(double tar_w, double tar_h) {
		return localBuilder().displayer(new SimpleImageDisplayer(tar_w, tar_h)).build();
	}

	/**
	 * 本地图片按目标宽度等比缩放
	 */
	public static DisplayImageOptions getWidthDisplayOptions(int width) {
		return localBuilder().displayer(new SimpleImageDisplayer1(width)).build();
	}

	private static DisplayImageOptions.Builder localBuilder() {
		// RGB_565 uses 2 bytes per pixel and has no alpha channel, so transparent areas do not
		// survive. EXACTLY decodes the image down to the target view size.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
