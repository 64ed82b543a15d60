package com.zalvilor.qcloud.feiyi.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Sets a new password for an account and closes when the server has taken it.
 */
public class TCForgetActivity extends AppCompatActivity {
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        etAccount = (EditText) findViewById(R.id.et_forget_account);
        etPassword = (EditText) findViewById(R.id.et_forget_password);
        findViewById(R.id.login_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toastShortMessage("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toastShortMessage("请输入新密码");
            return;
        }
        TCUserMgr.getInstance().setPassword(account, password, new TCUserMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShortMessage("密码修改成功");
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShortMessage(msg);
                    }
                });
            }
        });
    }
}
