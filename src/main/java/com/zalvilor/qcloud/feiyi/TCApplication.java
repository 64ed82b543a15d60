package com.zalvilor.qcloud.feiyi;

import android.app.Application;

import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

/**
 * Sets the app going: main-thread posting, the toasts and the server client with its saved login.
 */
public class TCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BackgroundTasks.initInstance();
        ToastUtil.init(this);
        TCUserMgr.getInstance().initContext(this);
    }
}
