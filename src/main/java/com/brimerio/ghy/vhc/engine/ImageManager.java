/*
 * Static helpers that show an image in an ImageView. Some go through the Universal Image Loader
 * singleton with display options from ImageLoaderConfig, others through ImageManager2 with a
 * placeholder resource, a target size and a scale value. Nothing is kept between calls: each
 * method builds its arguments and forwards once.
 */
package com.brimerio.ghy.vhc.engine;

import android.content.Context;
import android.widget.ImageView;

import com.brimerio.ghy.vhc.config.ImageLoaderConfig;
import com.brimerio.ghy.vhc.module.picture.ImageManager2;

import com.brimerio.ghy.vhc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageManager {

    public static void displayImage4Local(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, ImageLoaderConfig.getLocalDisplayOptions());
    }

    /**
     * The target width and height are turned into display options by ImageLoaderConfig.
     */
    public static void displayImage4Local(String uri, ImageView imageView, double tar_w, double tar_h) {
        ImageLoader.getInstance().displayImage(uri, imageView, ImageLoaderConfig.getUserDisplayOptions(tar_w, tar_h));
    }

    public static void displayImage4Local(String uri, ImageView imageView, int width) {
        ImageLoader.getInstance().displayImage(uri, imageView, ImageLoaderConfig.getWidthDisplayOptions(width));
    }

    public static void displayImage(String cell_picture, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(cell_picture, imageView, options);
    }

    /**
     * Without explicit options, the network head display options are used.
     */
    public static void displayImage(String cell_picture, ImageView imageView) {
        ImageLoader.getInstance().displayImage(cell_picture, imageView, ImageLoaderConfig.getNetHeadDisplayOptions());
    }

    public static void showImage(Context mContext, String url, ImageView imageView, int placeholderResId, int width, int height, Float scale) {
        ImageManager2.from(mContext).displayImage(
                imageView, url, placeholderResId, width, height, scale);
    }

    /**
     * Passes an empty URL with the placeholder and uses the button_shape_radius dimension, in
     * pixels, as the scale value.
     */
    public static void showImage(Context mContext, int placeholderResId, ImageView imageView, int width, int height) {
        ImageManager2.from(mContext).displayImage(
                imageView, "", placeholderResId, width, height, mContext.getResources().getDimension(R.dimen.button_shape_radius));
    }

    public static void showImage(Context mContext, String url, ImageView imageView, int placeholderResId, Float scale) {
        // The size comes from the view's current width and height, which are 0 until the view has
        // been laid out.
        ImageManager2.from(mContext).displayImage(
                imageView, url, placeholderResId, imageView.getWidth(), imageView.getHeight(), scale);
    }

    public static void showImage(Context mContext, String url, ImageView imageView, int placeholderResId) {
        ImageManager2.from(mContext).displayImage(
                imageView, url, placeholderResId, imageView.getWidth(), imageView.getHeight(), 0f);
    }

    /**
     * Defaults the placeholder to btn_upload_picture_selector and the scale to 0.
     */
    public static void showImage(Context mContext, String url, ImageView imageView) {
        ImageManager2.from(mContext).displayImage(
                imageView, url, R.drawable.btn_upload_picture_selector, imageView.getWidth(), imageView.getHeight(), 0f);
    }

    public static void showImage(Context mContext, ImageView imageView, int placeholderResId) {
        // Passes an empty URL together with the given placeholder and the view's current size.
        ImageManager2.from(mContext).displayImage(
                imageView, "", placeholderResId, imageView.getWidth(), imageView.getHeight(), 0f);
    }
}
