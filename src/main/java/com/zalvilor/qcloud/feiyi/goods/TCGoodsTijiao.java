/*
 * Collects the receiver's name, phone and address for a cart order and starts a WeChat payment for
 * it. onCreate reads the cart ids and the amount from the "GouWuId" and "GouWuMoney" extras, binds
 * the three input fields and wires the buttons. The complete button checks the fields and sends
 * everything with the user id to TCUserMgr.getWeChat. On success it builds a PayReq from the
 * returned prepayId, nonceStr, timeStamp and sign and hands it to WeChat through an IWXAPI.
 */
package com.zalvilor.qcloud.feiyi.goods;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilor.qcloud.feiyi.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import org.json.JSONObject;

public class TCGoodsTijiao extends Activity {

    /**
     * Holds the cart ids as a JSON array string such as ["42"] and the amount as formatted text
     * such as "39.80"; both become null when the starting intent lacks those extras.
     */
    public String strGouwuId = "";
    public String strGouWuMoney = "";
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;
    private ImageView mIVBack;
    private Button btn_complete;
    /**
     * Created again in each successful payment callback, just before the request is sent.
     */
    private IWXAPI zhifuApi;
    private EditText edit_text_name,edit_text_no,edit_text_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijiao);

        strGouwuId = getIntent().getStringExtra("GouWuId");
        strGouWuMoney = getIntent().getStringExtra("GouWuMoney");

        // The fields are bound before initView, whose button handler reads them.
        edit_text_name = (EditText)findViewById(R.id.edit_text_name);
        edit_text_no = (EditText)findViewById(R.id.edit_text_no);
        edit_text_address = (EditText)findViewById(R.id.edit_text_address);

        setStatusBar();
        initView();
    }

    /**
     * Unlike the product and order screens, this one gives a transparent status bar by default, so
     * the full-screen layout shows through beneath it.
     */
    protected void setStatusBar() {
        //设置字体颜色为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));// 设置状态栏颜色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);// 设置状态栏颜色
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mIVBack = (ImageView) findViewById(R.id.login_tv_back);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order and stop at the first field that is exactly empty,
                // showing a toast for it; text made only of spaces passes.
                String strEditTextName = edit_text_name.getText().toString();
                if (strEditTextName.equals("")) {
                    ToastUtil.toastShortMessage("请输入收货联系人姓名");
                    return;
                }

                String strEditTextNo = edit_text_no.getText().toString();
                if (strEditTextNo.equals("")) {
                    ToastUtil.toastShortMessage("请输入收货手机号");
                    return;
                }

                String strEditTextAddress = edit_text_address.getText().toString();
                if (strEditTextAddress.equals("")) {
                    ToastUtil.toastShortMessage("请输入收货地址");
                    return;
                }

                // The amount sent is the string received from the product page; it is not
                // recalculated here.
                TCUserMgr.getInstance().getWeChat(TCUserMgr.getInstance().getUserId(),strGouwuId,strGouWuMoney,strEditTextName,strEditTextNo,strEditTextAddress,"gouwuche",new TCUserMgr.Callback() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        data.optString("prepayId");
                        //支付
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                        req.prepayId = data.optString("prepayId");
                        req.nonceStr = data.optString("nonceStr");
                        req.timeStamp=data.optString("timeStamp");
                        req.sign = data.optString("sign");
                        // Sign=WXPay is the fixed package value that WeChat's app payment expects.
                        req.packageValue = "Sign=WXPay";

                        // The api is created with the application context and the same app id as
                        // the request, and sendReq then hands the payment request to WeChat.
                        zhifuApi = WXAPIFactory.createWXAPI(getApplication(), "YOUR_WECHAT_APP_ID");
                        zhifuApi.sendReq(req);
                    }
                });


            }
        });

    }
}
