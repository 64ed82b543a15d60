package com.zalvilor.qcloud.feiyi.login;

import android.os.Bundle;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;

/**
 * Sets a new password for an account and closes when the server has taken it: the login form
 * with its own texts and server call.
 */
public class TCForgetActivity extends TCLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTexts("修改密码", "请输入新密码", "确定");
    }

    @Override
    protected void send(String account, String password, TCUserMgr.Callback cb) {
        TCUserMgr.getInstance().setPassword(account, password, cb);
    }

    @Override
    protected String doneMessage() {
        return "密码修改成功";
    }
}
