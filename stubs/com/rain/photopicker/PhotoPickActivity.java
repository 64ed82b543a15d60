// Stand-in for rain PhotoPicker's picker screen: the shared picture grid (see ImageGridActivity)
// with thumbnails shown by the app's ImageLoader. It hands back the picked pictures as an
// ArrayList<MediaData> under "extra_select_photos". There is no cropping screen: when clipping was
// asked for, the picked picture itself is returned as the clipped image.
package com.rain.photopicker;

import android.content.Intent;
import android.widget.ImageView;

import com.rain.photopicker.bean.MediaData;
import com.rain.photopicker.controller.PhotoPickConfig;
import com.standin.picker.ImageGridActivity;

import java.util.ArrayList;

public class PhotoPickActivity extends ImageGridActivity {
    /** boolean: return the pictures as clipped images. */
    public static final String EXTRA_CLIP_PHOTO = "standin_picker_clip_photo";

    @Override
    protected void displayThumbnail(ImageView imageView, String path) {
        PhotoPickConfig.getImageLoader().displayImage(this, path, imageView);
    }

    @Override
    protected Intent resultFor(ArrayList<String> picked) {
        boolean clip = getIntent().getBooleanExtra(EXTRA_CLIP_PHOTO, false);
        ArrayList<MediaData> photos = new ArrayList<>();
        for (String path : picked) {
            MediaData photo = new MediaData(path);
            if (clip) {
                photo.setClipImagePath(path);
            }
            photos.add(photo);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_select_photos", photos);
        return data;
    }
}
