/*
 * Shows a publishing-progress screen. onCreate binds the network-speed text, a test text and a
 * PercentCircleView, sets the circle to 10 and then applies the status-bar styling. The back arrow
 * only finishes this activity. The publish button opens TCTabMainActivity and then finishes.
 */
package com.zalvilor.qcloud.feiyi.mainui.fabuvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;

public class fabuShiPinResultActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "money";
    //状态栏相关变量
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置


    //返回键
    private ImageView iv_about_back;
    private PercentCircleView mPercentCircleView;

    private TextView txt_wangsu;
    private TextView test_middle;

    /**
     * Being public and static, this value is shared by every instance and can be changed from
     * other classes; it starts at 10, the same number passed to the circle in onCreate.
     */
    public static int nPercent = 10;


    Handler handler3 = null;

    long lastTimeStamp = 0;
    long lastTotalRxBytes = 0;

    /**
     * 状态栏颜色相关操作
     * <p>
     * 6.0及以上:设置状态栏为亮色主题,可以修改状态栏背景颜色和字体图标颜色
     * 5.0以上:透明状态栏,状态栏文字和图标为亮色(白色)
     * 4.4以上:透明状态栏,不可修改状态栏背景颜色,状态栏文字和图标为亮色(白色)
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//大于安卓5.0
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {//设置了状态栏背景颜色
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {//没有设置状态栏背景颜色,则将背景颜色设置为透明色
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//大于安卓4.4
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        // On API 23+ this second call replaces the flags set above, so LAYOUT_STABLE is dropped
        // while LIGHT_STATUS_BAR is added for dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_shipin_result);

        //网速文本
        txt_wangsu = findViewById(R.id.txt_wangsu);
        //测试文本
        test_middle = findViewById(R.id.test_middle);

        mPercentCircleView = findViewById(R.id.circle_percent);

        //返回键
        iv_about_back = (ImageView) findViewById(R.id.login_tv_back);
        iv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击发布
        TextView test = (TextView) findViewById(R.id.anchor_btn_publish);
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fabuShiPinResultActivity.this, TCTabMainActivity.class);
                startActivity(intent);
                // Finishing after starting the main screen means back from there does not reopen
                // this progress screen.
                finish();  //退出条目
            }
        });

        // The circle is given the literal 10, not nPercent, so a later change to nPercent does not
        // move it.
        mPercentCircleView.setProgress(10);

        setStatusBar();
    }

    @Override
    public void onClick(View v) {
    }


}
