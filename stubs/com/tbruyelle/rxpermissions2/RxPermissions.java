// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): the app only creates one for its
// activity and asks it nothing, so this keeps just the activity it was made for.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }
}
