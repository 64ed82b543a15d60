// Stand-in for rain PhotoPicker's MediaData: one picked picture as handed back by the picker
// (the original path, and the clipped, camera or compressed form when there is one).
package com.rain.photopicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaData implements Parcelable {
    private final String originalPath;
    private String clipImagePath;
    private boolean clip;
    private boolean camera;
    private boolean compressed;

    public MediaData(String originalPath) {
        this.originalPath = originalPath;
    }

    protected MediaData(Parcel in) {
        originalPath = in.readString();
        clipImagePath = in.readString();
        clip = in.readByte() != 0;
        camera = in.readByte() != 0;
        compressed = in.readByte() != 0;
    }

    public String getClipImagePath() {
        return clipImagePath;
    }

    /** Marks this picture as clipped, its clipped image at path. */
    public void setClipImagePath(String path) {
        clipImagePath = path;
        clip = true;
    }

    public boolean isClip() {
        return clip;
    }

    public boolean isCamera() {
        return camera;
    }

    public boolean isCompressed() {
        return compressed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
        dest.writeString(clipImagePath);
        dest.writeByte((byte) (clip ? 1 : 0));
        dest.writeByte((byte) (camera ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
    }

    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
}
