/*
 * Edits one text field of the user's profile. The "Title" extra holds a field code, which picks
 * the heading and, after saving, the TCUserMgr cache setter that runs. The "content" extra
 * pre-fills the box. Save turns sex text into a numeric code first, then sends the trimmed text to
 * updateUserInfo under that code and closes the screen once the server has it.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import org.json.JSONObject;

public class TCEditNameAgeActivity extends Activity {

    private ImageView iv_about_back;
    private EditText edit_text;
    private TextView guanzhu_title;
    private Button imgBtn_save;
    /**
     * Field code from the "Title" extra; a launch without that extra makes the first equals call
     * in initView throw.
     */
    private String strType;

    //设为手机状态栏的字体和图标变暗色，以便状态栏白色显示
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使状态栏和图标为暗色，android6.0以上可以设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_name_age_miaoshu);
        setStatusBar();
        initView();
    }

    /**
     * Same status-bar handling as TCEditActivity: transparent bar on API 21 and up, translucent
     * flag on 19 and 20, dark icons from 23.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (useStatusBarColor) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    private void initView() {
        edit_text = (EditText) findViewById(R.id.edit_text);
        guanzhu_title = (TextView) findViewById(R.id.top_title);
        imgBtn_save = (Button)findViewById(R.id.imgBtn_save);

        strType = getIntent().getStringExtra("Title");
        // A code with no matching heading, such as "04", leaves the title empty, but saving still
        // sends that code.
        String strTitle="";

        if (strType.equals("02")) {
            strTitle = "请填写昵称";
        }
        if (strType.equals("03")) {
            strTitle = "请填写性别";
        }
        if (strType.equals("05")) {
            strTitle = "请填写描述";
        }
        if (strType.equals("06")) {
            strTitle = "请填写年龄";
        }
        if (strType.equals("09")) {
            strTitle = "请填写您的反馈建议";
        }

        iv_about_back = findViewById(R.id.iv_about_back);
        iv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        guanzhu_title.setText(strTitle);
        edit_text.setText(getIntent().getStringExtra("content"));
        imgBtn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 性别以数字提交：0 男，1 女，-1 未知
                if (strType.equals("03")) {
                    // 男 is tested first, so text that contains both characters maps to 0.
                    // Rewriting the box means the success callback reads the numeric form, e.g.
                    // "女" becomes "1" and then setSex(1).
                    if (edit_text.getText().toString().contains("男")) {
                        edit_text.setText("0");
                    } else if (edit_text.getText().toString().contains("女")) {
                        edit_text.setText("1");
                    } else {
                        edit_text.setText("-1");
                    }
                }
                TCUserMgr.getInstance().updateUserInfo(TCUserMgr.getInstance().getUserId(), edit_text.getText().toString().trim(), strType, new TCUserMgr.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (strType.equals("02")) {
                            // Each setter reads the box again at callback time; code "09" has no
                            // setter, so only the server receives it.
                            TCUserMgr.getInstance().setNickName(edit_text.getText().toString().trim());
                        }
                        if (strType.equals("03")) {
                            // parseInt always gets "0", "1" or "-1" here, because the save branch
                            // above rewrote the box for code "03".
                            TCUserMgr.getInstance().setSex(Integer.parseInt(edit_text.getText().toString().trim()));
                        }
                        if (strType.equals("05")) {
                            TCUserMgr.getInstance().setMiaoshu(edit_text.getText().toString().trim());
                        }
                        if (strType.equals("06")) {
                            TCUserMgr.getInstance().setAge(edit_text.getText().toString().trim());
                        }
                        finish();
                    }

                    // A failed save keeps the screen open and says so, to try again.
                    @Override
                    public void onFailure(int code, final String msg) {
                        ToastUtil.toastShortMessage("保存失败：" + msg);
                    }
                });
            }
        });
    }
}
