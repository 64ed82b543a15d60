/*
 * Shows the account screen: the logged-in user's id, their real-name review status fetched from
 * the server, a row that opens TCForgetActivity and a button that closes the screen. onCreate
 * fills in the id directly from TCUserMgr, then starts getShiMing, whose callback posts the status
 * text to the UI thread. Clicks on the row and the button go through onClick, which chooses by
 * view id.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.login.TCForgetActivity;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import org.json.JSONObject;

public class TCZhangHaoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TCLoginActivity";

    private LinearLayout _lineNickname;
    private LinearLayout yonghuyinsi;
    private Button mBtnQuit;
    private TextView tvBack;

    private TextView tv_ui_nickname_display;   //账号
    private TextView tv_ui_sex_display;        //实名审核状态

    private ImageView login_tv_back;
    private LinearLayout fl_line_hor_04_01;

    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使状态栏和图标为暗色，android6.0以上可以设置

    /**
     * Same status bar styling as the other user screens: transparent or theme-coloured bar on
     * 5.0+, translucent flag on 4.4, a toast below that.
     */
    protected void setStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 5.0以上
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option);

            if (useThemestatusBarColor) {//使用特殊的状态栏颜色
                window.setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4 - 5.0 之间使用半透明状态栏
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        } else {//4.4以下无状态栏，不能设置
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {//android 6.0以上使状态栏文字和图标为暗色
            // This call replaces the flags set above, so on 6.0+ only full-screen layout with dark
            // icons remains and LAYOUT_STABLE is dropped.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghao);
        setStatusBar();

        tv_ui_nickname_display = (TextView) findViewById(R.id.tv_ui_nickname_display);
        // The account line shows the user id exactly as TCUserMgr holds it.
        tv_ui_nickname_display.setText(TCUserMgr.getInstance().getUserId());

        yonghuyinsi = (LinearLayout) findViewById(R.id.fl_line_hor_01_0_01);
        yonghuyinsi.setOnClickListener(this);


        mBtnQuit = (Button) findViewById(R.id.btn_home_bianji);
        mBtnQuit.setOnClickListener(this);

        login_tv_back = (ImageView) findViewById(R.id.login_tv_back);
        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_ui_sex_display = (TextView) findViewById(R.id.tv_ui_sex_display);

        // The status label keeps its layout text until this call succeeds; failures are ignored.
        TCUserMgr.getInstance().getShiMing(TCUserMgr.getInstance().getUserId(), new TCUserMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject data) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // optString returns "" when "shenhe" is absent, which lands in the
                        // not-submitted branch; "1" means passed, "2" failed and "0" under review,
                        // and any other value leaves the label unchanged.
                        String strShenHe = data.optString("shenhe");
                        if(strShenHe.equals("1")){
                            tv_ui_sex_display.setText("已通过实名审核");
                        }else if(strShenHe.equals("2")){
                            tv_ui_sex_display.setText("实名审核失败");
                        }else if(strShenHe.equals("0")){
                            tv_ui_sex_display.setText("正在实名审核，请耐心等待");
                        }else if(strShenHe.equals("")){
                            tv_ui_sex_display.setText("暂未提交实名审核");
                        }

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_line_hor_01_0_01:
                Intent intent = new Intent(getBaseContext(), TCForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_home_bianji:
                // Unlike the button with the same id in TCQuitAboutActivity, this one only closes
                // the screen and does not log out.
                finish();
                break;
            default:
                break;
        }
    }
}
