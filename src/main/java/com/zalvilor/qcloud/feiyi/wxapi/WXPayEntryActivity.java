/*
 * Receives the WeChat Pay result: the activity creates an IWXAPI in onCreate and passes it each
 * incoming intent, whether from the first launch or from a reused instance via onNewIntent. The
 * API then calls onResp with the outcome. On success it sends an empty JSON body to "/PayResult"
 * through TCUserMgr, opens TCDingDanActivity and finishes itself; any other code just finishes.
 */
package com.zalvilor.qcloud.feiyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvilor.qcloud.feiyi.goods.TCDingDanActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private static final String TAG = "WXPayEntryActivityLog";

    private IWXAPI zhifuApi;

    private BaseResp baseResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zhifuApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        zhifuApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls returning the newest result
        // rather than the one from the first launch.
        setIntent(intent);
        zhifuApi.handleIntent(intent, this);
    }
    /**
     * Left empty, since only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only success opens the orders; a cancel, a denial or any other code only closes this
        // screen.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                JSONObject jsonObject = new JSONObject();
                // Both callbacks are empty, so the server's answer is neither awaited nor checked,
                // and the next screen opens at once whatever it returns.
                TCUserMgr.getInstance().request("/PayResult", jsonObject, new TCUserMgr.HttpCallback("PayResult", new TCUserMgr.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onFailure(int code, final String msg) {

                    }
                }));
                Intent intent = new Intent(WXPayEntryActivity.this, TCDingDanActivity.class);
                startActivity(intent);
                // Finishing drops this content-less screen from the back stack, so Back from
                // TCDingDanActivity does not land on it.
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 支付取消 || 授权取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:// any other code is a failure
                finish();
                break;
        }
    }
}
