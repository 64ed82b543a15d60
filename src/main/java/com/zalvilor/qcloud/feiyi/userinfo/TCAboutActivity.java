/*
 * Fills two text views in onCreate and keeps no other state; the version comes from the package
 * manager's record for the app's own package.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.qcloud.feiyi.R;

/**
 * About page: the app's name and installed version; the back arrow closes it.
 */
public class TCAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tv_about_app_name = (TextView) findViewById(R.id.tv_about_app_name);
        tv_about_app_name.setText(R.string.app_name);

        TextView tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        // Empty by default, so the label still shows, without a number, if the lookup throws.
        String versionName = "";
        try {
            // Flags 0 asks for the basic package info, which already holds versionName.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The stack trace is the only trace of a failed lookup; the page still opens.
            e.printStackTrace();
        }
        tv_about_version.setText("版本号：" + versionName);

        ImageView iv_about_back = (ImageView) findViewById(R.id.iv_about_back);
        iv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
