// Stand-in for Tencent UGCKit's BitmapUtils: loads a picture URL into an ImageView with Glide,
// showing the given default image while loading, on error and for an empty URL.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BitmapUtils {

    public static void showPicWithUrl(Context context, ImageView imageView, String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
