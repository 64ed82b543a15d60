// Stand-in for lzy ImagePicker's ImageItem: a picked picture. The app only keeps these in a list.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** File path of the picture. */
    public String path;
}
