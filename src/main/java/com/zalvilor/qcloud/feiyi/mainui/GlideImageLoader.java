package com.zalvilor.qcloud.feiyi.mainui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rain.photopicker.loader.ImageLoader;

/**
 * The photo picker's image loader: shows each picture with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .into(imageView);
    }
}
