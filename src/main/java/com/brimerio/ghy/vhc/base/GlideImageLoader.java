/*
 * Banner image loader that loads a non-empty URL with Glide using the bg_img placeholder, and
 * shows the default_banner drawable when the URL is null or empty.
 */
package com.brimerio.ghy.vhc.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.view.BannerLayout;

public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).placeholder(R.drawable.bg_img).into(imageView);
        } else {
            Glide.with(context).load(R.drawable.default_banner).into(imageView);
        }

    }
}
