// Stand-in for Tencent TUIKit's ToastUtil: short and long android.widget.Toast messages, shown the
// way UGCKit's ToastUtil stand-in shows them (the application context given to its init, always on
// the main thread).
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

public class ToastUtil extends com.tencent.qcloud.ugckit.utils.ToastUtil {

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }
}
