/*
 * Checks how WXPayEntryActivity handles a WeChat PayResp passed straight to onResp. The test
 * places an order through ShopTest, then feeds answers that are not a success, which must only
 * close the screen and leave the order unpaid. A success must then open the order list and,
 * asynchronously, mark the order paid on the server.
 */
package com.zalvilor.qcloud.feiyi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.goods.ShopTest;
import com.zalvilor.qcloud.feiyi.goods.TCDingDanActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        TestServer.login("10001");
    }


    private static WXPayEntryActivity answered(int errCode) {
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        a.onResp(resp);
        return a;
    }

    private static String status() {
        // Reads "DingDanStatus" of the first order in the server's "/GetMyDingDan" list.
        return ShopTest.list("/GetMyDingDan").optJSONObject(0).optString("DingDanStatus");
    }

    @Test
    public void cancelDenyAndFailureOnlyCloseSuccessPaysAndOpensOrders() {
        ShopTest.order("101", "1");
        // WeChat SDK error codes: -2 user cancel, -4 authorization denied, -1 general error.
        for (int code : new int[] {-2, -4, -1}) {
            WXPayEntryActivity a = answered(code);
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        assertEquals("待支付", status());

        WXPayEntryActivity a = answered(0);
        assertTrue(a.isFinishing());
        assertEquals(TCDingDanActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The payment state reaches the server asynchronously, so its status is polled.
        TestServer.waitFor(() -> status().equals("已支付"));
    }
}
