// Stand-in for Tencent UGCKit's TCUtils: only the picture helper the app calls
// (TCViewUserActivity shows the viewed user's head picture with it).
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.widget.ImageView;

public class TCUtils {

    /** Same as BitmapUtils.showPicWithUrl: Glide load, default image for empty URL or error. */
    public static void showPicWithUrl(Context context, ImageView imageView, String url, int defaultResId) {
        BitmapUtils.showPicWithUrl(context, imageView, url, defaultResId);
    }
}
