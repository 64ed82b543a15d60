// Stand-in for donkingliang ImageSelector's picker screen: the shared picture grid (see
// ImageGridActivity) with thumbnails loaded by Glide; hands back the picked paths under
// "select_result".
package com.donkingliang.imageselector;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.standin.picker.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends ImageGridActivity {

    @Override
    protected void displayThumbnail(ImageView imageView, String path) {
        Glide.with(this).load(new File(path)).into(imageView);
    }

    @Override
    protected Intent resultFor(ArrayList<String> picked) {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", picked);
        return data;
    }
}
