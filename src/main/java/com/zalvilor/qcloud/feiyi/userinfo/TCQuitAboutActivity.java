/*
 * Shows a settings menu whose rows open the about page, the privacy page and a name/age editor,
 * and whose button logs the user out. onCreate inflates the layout, styles the status bar, then
 * registers this activity as the click listener for each row, so onClick picks the action by view
 * id. Logging out clears the task and restarts TCTabMainActivity, so no screen from the logged-in
 * session stays on the back stack.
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
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.userinfo.view.TCYinsiActivity;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

public class TCQuitAboutActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TCLoginActivity";

    private LinearLayout _lineNickname;
    private LinearLayout zhuxiao;
    private LinearLayout yonghuyinsi;
    private Button mBtnQuit;
    private TextView tvBack;
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使状态栏和图标为暗色，android6.0以上可以设置

    private ImageView login_tv_back;
    private LinearLayout fl_line_hor_04_01;

    /**
     * Lets the layout draw under the status bar and picks the bar's look by API level: on 5.0+ the
     * colour comes from useThemestatusBarColor, on 4.4 only the translucent-status flag is added,
     * and below that a toast is shown instead.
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
            // ORing keeps whatever flags the window already has while adding translucent status.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        } else {//4.4以下无状态栏，不能设置
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {//android 6.0以上使状态栏文字和图标为暗色
            // setSystemUiVisibility replaces the flags rather than adding to them, so on 6.0+ this
            // call drops the LAYOUT_STABLE flag set above and keeps only full-screen layout plus
            // dark status bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_userinfo);
        setStatusBar();
        // Every row and the quit button share this activity as listener, and onClick tells them
        // apart by view id, so a new row needs both a listener here and a case there.
        _lineNickname = (LinearLayout) findViewById(R.id.fl_line_hor_01_01);
        _lineNickname.setOnClickListener(this);

        zhuxiao = (LinearLayout) findViewById(R.id.fl_line_hor_05_01);
        zhuxiao.setOnClickListener(this);

        yonghuyinsi = (LinearLayout) findViewById(R.id.fl_line_hor_01_0_01);
        yonghuyinsi.setOnClickListener(this);


        fl_line_hor_04_01 = (LinearLayout) findViewById(R.id.fl_line_hor_04_01);
        fl_line_hor_04_01.setOnClickListener(this);


        mBtnQuit = (Button) findViewById(R.id.btn_home_bianji);
        mBtnQuit.setOnClickListener(this);

        login_tv_back = (ImageView) findViewById(R.id.login_tv_back);
        // The back arrow has its own listener and just closes this screen, returning to whatever
        // started it.
        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_line_hor_01_01:
                Intent intent1 = new Intent(getBaseContext(), TCAboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.fl_line_hor_01_0_01:
                Intent intent3 = new Intent(getBaseContext(), TCYinsiActivity.class);
                startActivity(intent3);
                break;
            // This row answers with a toast only; this method makes no call for it.
            case R.id.fl_line_hor_05_01:
                Toast.makeText(this, "您的注销申请已发送，将于2个工作日内处理完毕", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_home_bianji:
                // Logout runs before the restart, so TCTabMainActivity starts with the session
                // already cleared.
                TCUserMgr.getInstance().logout();
                Intent intent2 = new Intent(this, TCTabMainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so pressing back
                // after logout cannot reach this or earlier screens; finish() then closes this
                // instance.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                finish();
                break;
            case R.id.fl_line_hor_04_01:
                Intent intent = new Intent();
                // The editor receives the fixed extras "Title" = "09" and an empty "content".
                intent.putExtra("Title", "09");
                intent.putExtra("content", "");
                intent.setClass(this, TCEditNameAgeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
