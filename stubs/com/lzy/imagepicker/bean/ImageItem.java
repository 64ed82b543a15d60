// Stand-in for lzy ImagePicker's ImageItem: a picked picture. The app only keeps these in a list.
package com.lzy.imagepicker.bean;

public class ImageItem {
}
