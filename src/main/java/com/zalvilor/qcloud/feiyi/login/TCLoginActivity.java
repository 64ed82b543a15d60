package com.zalvilor.qcloud.feiyi.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Login with account and password. TCUserMgr keeps the profile of a successful login, and the
 * screen closes; a refused login shows the server's message. TCForgetActivity is the same form
 * with its own texts and server call.
 */
public class TCLoginActivity extends AppCompatActivity {
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etAccount = (EditText) findViewById(R.id.et_login_account);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.login_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /** Sends the filled-in form to the server. */
    protected void send(String account, String password, TCUserMgr.Callback cb) {
        TCUserMgr.getInstance().login(account, password, cb);
    }

    /** The toast shown when the server has taken the form. */
    protected String doneMessage() {
        return "登录成功";
    }

    /** Texts of the title, the password hint and the button, for a form other than login. */
    protected void setTexts(String title, String passwordHint, String button) {
        ((TextView) findViewById(R.id.tv_login_title)).setText(title);
        etPassword.setHint(passwordHint);
        ((Button) findViewById(R.id.btn_login)).setText(button);
    }

    private void login() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toastShortMessage("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toastShortMessage(etPassword.getHint().toString()); // 请输入密码 / 请输入新密码
            return;
        }
        send(account, password, new TCUserMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShortMessage(doneMessage());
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
