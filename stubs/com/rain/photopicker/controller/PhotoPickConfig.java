// Stand-in for rain PhotoPicker's PhotoPickConfig: the picker settings and the Builder whose
// build() opens the picker (PhotoPickActivity) for a result with request code 10001. This
// stand-in picks one picture and has no camera entry, original-size switch or compression, so
// pickMode, maxPickSize, setMimeType, showCamera, showOriginal, startCompression, clipCircle and
// selectedMimeType are only recorded.
package com.rain.photopicker.controller;

import android.app.Activity;
import android.content.Intent;

import com.rain.photopicker.PhotoPickActivity;
import com.rain.photopicker.bean.MediaData;
import com.rain.photopicker.loader.ImageLoader;
import com.standin.picker.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickConfig {
    /** Default number of grid columns. */
    public static final int GRID_SPAN_COUNT = 3;
    /** Pick mode of one picture (and, as a count, at most one). */
    public static final int MODE_PICK_SINGLE = 1;

    private static final int PICK_REQUEST_CODE = 10001;

    /** The loader of the picker opened last; an ImageLoader cannot travel in the Intent. */
    private static ImageLoader imageLoader;

    private PhotoPickConfig() {
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static class Builder {
        private final Activity activity;
        private ImageLoader loader;
        private int spanCount = GRID_SPAN_COUNT;
        private int pickMode = MODE_PICK_SINGLE;
        private int maxPickSize = MODE_PICK_SINGLE;
        private int mimeType;
        private boolean showCamera;
        private boolean clipPhoto;
        private boolean clipCircle;
        private boolean showOriginal;
        private boolean startCompression;
        private List<MediaData> selected = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder imageLoader(ImageLoader loader) {
            this.loader = loader;
            return this;
        }

        public Builder spanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder pickMode(int pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        public Builder setMimeType(int mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder clipPhoto(boolean clipPhoto) {
            this.clipPhoto = clipPhoto;
            return this;
        }

        public Builder clipCircle(boolean clipCircle) {
            this.clipCircle = clipCircle;
            return this;
        }

        public Builder showOriginal(boolean showOriginal) {
            this.showOriginal = showOriginal;
            return this;
        }

        public Builder startCompression(boolean startCompression) {
            this.startCompression = startCompression;
            return this;
        }

        /** The pictures marked when the picker opens. */
        public Builder selectedMimeType(List<MediaData> selected) {
            this.selected = selected;
            return this;
        }

        public void build() {
            imageLoader = loader;
            Intent intent = new Intent(activity, PhotoPickActivity.class);
            intent.putExtra(ImageGridActivity.EXTRA_SPAN_COUNT, spanCount);
            intent.putExtra(PhotoPickActivity.EXTRA_CLIP_PHOTO, clipPhoto);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
