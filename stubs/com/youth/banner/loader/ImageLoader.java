// Stand-in for youth Banner's ImageLoader: makes each page's ImageView and fills it from one
// entry of the banner's image list (a URL, a file, a resource id: whatever the app put there).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
