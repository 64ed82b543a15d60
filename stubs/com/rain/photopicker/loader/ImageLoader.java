// Stand-in for rain PhotoPicker's ImageLoader: how the picker shows a picture file in a
// thumbnail (the app gives its Glide-based loader).
package com.rain.photopicker.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
