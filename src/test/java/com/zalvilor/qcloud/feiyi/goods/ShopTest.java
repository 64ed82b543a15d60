/*
 * Robolectric tests of the shop flow against a local TestServer, logged in as user 10001 before
 * each test: shop page, goods page, cart, order form and order list. Static helpers call the
 * server directly through TCUserMgr to seed cart rows and orders or to read lists back, then start
 * activities with string extras. Because replies come back asynchronously, every helper that reads
 * the screen or the next started activity polls with TestServer.waitFor instead of asserting at
 * once. The public helpers call, list, cartRow and order are static so other tests can reuse them.
 */
package com.zalvilor.qcloud.feiyi.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        TestServer.login("10001");
    }


    /** Calls path for user 10001 with the other key/value pairs; the reply's data. */
    public static JSONObject call(String path, String... kv) {
        Map<String, String> body = new HashMap<>();
        body.put("userid", "10001");
        for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
        final JSONObject[] out = new JSONObject[1];
        TCUserMgr.getInstance().request(path, new JSONObject(body), new TCUserMgr.HttpCallback(path, new TCUserMgr.Callback() {
            public void onSuccess(JSONObject data) { out[0] = data; }
            public void onFailure(int code, String msg) { out[0] = new JSONObject(); }
        }));
        TestServer.waitFor(() -> out[0] != null);
        return out[0];
    }

    public static JSONArray list(String path) {
        // Returns null, not an empty array, when the reply has no "list", for example after a
        // failed call.
        return call(path).optJSONArray("list");
    }

    public static String cartRow(String goodsId, String count) {
        // Returns the id of the new cart row, or an empty string if the reply has none.
        return call("/addGouWu", "GoodsId", goodsId, "GoodsCount", count).optString("id");
    }

    /** An unpaid order, as TCGoodsTijiao makes it. */
    public static void order(String goodsId, String count) {
        // GouWuId is a JSON array text of one cart row id, the same shape the cart screen sends to
        // the order form.
        call("/getWeChat", "GouWuId", new JSONArray().put(cartRow(goodsId, count)).toString(),
                "name", "张三", "phone", "13800000000", "address", "苏州");
    }

    /**
     * Extras are read in key/value pairs and all go in as strings; setup() runs the activity
     * through create, start and resume before it is returned.
     */
    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent();
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static View row(Activity a, int listId, int count, int position) {
        AbsListView list = a.findViewById(listId);
        // The adapter count alone is not enough, because rows only exist as children after layout;
        // getChildAt then indexes the children on screen, which here match adapter positions.
        TestServer.waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    static String text(Object v, int id) {
        // Takes either a row view or an activity; for an activity the search starts from the
        // window's decor view.
        return ((TextView) (v instanceof View ? (View) v : ((Activity) v).getWindow().getDecorView()).findViewById(id)).getText().toString();
    }

    /** View id shows a picture other than its layout's res. */
    static boolean loaded(Activity a, int id, int res) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // With res 0, any drawable counts as loaded. Otherwise the layout's placeholder shares its
        // constant state with a fresh load of the same resource, so a different constant state
        // means the picture was replaced.
        return d != null && (res == 0 || d.getConstantState() != a.getDrawable(res).getConstantState());
    }

    static Intent next(Activity a, Class<?> c) {
        // The start can follow an asynchronous reply, so this waits for it to be queued;
        // getNextStartedActivity then removes it, so each intent is checked only once.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void shopPageShowsShopAndGoodsAndOpensOne() {
        // The shop's goods list holds three items; the cell at position 1 is the one whose image
        // opens goods 202.
        TCShangJiaActivity a = start(TCShangJiaActivity.class, "FactoryId", "2");
        View cell = row(a, R.id.shangjia_goods_list, 3, 1);
        TestServer.waitFor(() -> loaded(a, R.id.image_logo, R.drawable.face) && loaded(a, R.id.image_top_main, R.drawable.login_bg));
        assertEquals("景德镇瓷器馆", text(a, R.id.tv_factory_name));
        assertEquals("96%", text(a, R.id.goods_factory_haopinglv));
        assertEquals("三代传承的手工青花瓷", text(a, R.id.goods_factory_lishi));
        assertEquals("粉彩花瓶", text(cell, R.id.tv_fac_goodsName));
        assertEquals("¥368.00", text(cell, R.id.tv_fac_price));
        cell.findViewById(R.id.goods_factory_rela_image_01).performClick();
        assertEquals("202", next(a, TCGoodsInfoActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void goodsPageAddsToCartAndBuys() throws Exception {
        TCGoodsInfoActivity a = start(TCGoodsInfoActivity.class, "goodsId", "101");
        // Waiting for the name and for the second image covers the whole detail reply; images 1
        // and 2 load, while image 3 keeps no drawable.
        TestServer.waitFor(() -> text(a, R.id.goods_name).equals("苏绣团扇") && loaded(a, R.id.goods_image_02, 0));
        assertEquals("原价￥168.00", text(a, R.id.goods_origin_price));
        assertTrue(loaded(a, R.id.goods_image_01, 0));
        assertFalse(loaded(a, R.id.goods_image_03, 0));
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // count 0: buys one
        a.findViewById(R.id.goods_buy).performClick();
        // With the count still 0, buy takes one piece, so the form gets the unit price 128.00.
        assertEquals("128.00", next(a, TCGoodsTijiao.class).getStringExtra("GouWuMoney"));
        a.findViewById(R.id.goods_add).performClick();
        a.findViewById(R.id.goods_add).performClick();
        assertEquals("2", text(a, R.id.goto_gouwuche_count));
        // The wait for three rows lets the earlier buy's and both add taps' requests reach the
        // server, so the row the second buy creates is the fourth, at index 3, with count 2 (2 ×
        // 128.00 = 256.00).
        TestServer.waitFor(() -> list("/GetMyGouWuche").length() == 3);
        a.findViewById(R.id.goods_buy).performClick();
        Intent i = next(a, TCGoodsTijiao.class);
        assertEquals("256.00", i.getStringExtra("GouWuMoney"));
        JSONObject bought = list("/GetMyGouWuche").getJSONObject(3);
        assertEquals(new JSONArray().put(bought.getString("id")).toString(), i.getStringExtra("GouWuId"));
        assertEquals("2", bought.getString("GoodsCount"));
    }

    @Test
    public void cartTicksCountsTotalsAndSubmits() {
        // Unit prices follow from the totals below: goods 102 at 39.90 and goods 201 at 88.00.
        String a1 = cartRow("102", "1");
        String b1 = cartRow("201", "1");
        TCGouWuCheActivity a = start(TCGouWuCheActivity.class);
        View r0 = row(a, R.id.lv_gouwuche_list, 2, 0);
        View r1 = row(a, R.id.lv_gouwuche_list, 2, 1);
        assertEquals("苏绣手帕", text(r0, R.id.tv_fac_goodsName));

        // Ticking row 0 and pressing + gives count 2, so 2 × 39.90 = 79.80. Row 1 is ticked
        // through its shop box, and − at count 1 keeps 1, adding 88.00 for 167.80.
        r0.findViewById(R.id.txt_goods_xuanze).performClick();
        r0.findViewById(R.id.goods_factory_jiahao).performClick();
        assertEquals("79.80", text(a, R.id.gouwche_jine_count));
        r1.findViewById(R.id.txt_factory_xuanze).performClick();
        r1.findViewById(R.id.goods_factory_jianhao).performClick();
        assertEquals("1", text(r1, R.id.edit_goods_count));
        assertEquals("167.80", text(a, R.id.gouwche_jine_count));

        a.findViewById(R.id.gouwuche_tijiao).performClick();
        Intent i = next(a, TCGoodsTijiao.class);
        // The ids follow row order, and the total text is passed on unchanged to the form.
        assertEquals(new JSONArray().put(a1).put(b1).toString(), i.getStringExtra("GouWuId"));
        assertEquals("167.80", i.getStringExtra("GouWuMoney"));
        // The ticks outlive the submit: unticking row 1 drops its 88.00 and leaves 79.80.
        r1.findViewById(R.id.txt_goods_xuanze).performClick();
        assertEquals("79.80", text(a, R.id.gouwche_jine_count));

        // a typed count is counted; a count that is no int is ignored by + and −
        EditText count = r0.findViewById(R.id.edit_goods_count);
        count.setText("3");
        assertEquals("119.70", text(a, R.id.gouwche_jine_count));
        // This count does not fit in an int, so + and − change nothing and the total stays at the
        // earlier 3 × 39.90 = 119.70.
        count.setText("99999999999");
        r0.findViewById(R.id.goods_factory_jiahao).performClick();
        r0.findViewById(R.id.goods_factory_jianhao).performClick();
        assertEquals("119.70", text(a, R.id.gouwche_jine_count));
        // a recycled row shows its new item's ticks
        ListView list = a.findViewById(R.id.lv_gouwuche_list);
        // Reusing row 0's view for position 1 must reset both boxes from the new item rather than
        // keep row 0's ticks.
        View recycled = list.getAdapter().getView(1, r0, list);
        assertFalse(((CheckBox) recycled.findViewById(R.id.txt_goods_xuanze)).isChecked());
        assertFalse(((CheckBox) recycled.findViewById(R.id.txt_factory_xuanze)).isChecked());
    }

    /**
     * Log tag written by the payment SDK; the test reads it to see whether a pay request was sent.
     */
    private static final String WX = "MicroMsg.SDK.WXApiImplV10";

    /**
     * With checkToasts, pay is pressed before each field is filled, so each press shows the toast
     * of the first field still empty. The split gives name, phone and address in the order of
     * fields.
     */
    private static View filled(String ids, boolean checkToasts) {
        TCGoodsTijiao a = start(TCGoodsTijiao.class, "GouWuId", ids, "GouWuMoney", "599.00");
        View pay = a.findViewById(R.id.btn_complete);
        int[] fields = {R.id.edit_text_name, R.id.edit_text_no, R.id.edit_text_address};
        String[] toasts = {"请输入收货联系人姓名", "请输入收货手机号", "请输入收货地址"};
        for (int k = 0; k < 3; k++) {
            if (checkToasts) {
                pay.performClick();
                assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
            }
            ((EditText) a.findViewById(fields[k])).setText("张三 13800000000 苏州".split(" ")[k]);
        }
        return pay;
    }

    @Test
    public void submitChecksFieldsThenOrdersUnpaid() throws Exception {
        String id = cartRow("103", "1");
        // no rows: the server refuses, no order and no PayReq
        filled("[]", false).performClick();
        // Code 1010 from the server shows up only in TCUserMgr's log, which is why the test waits
        // on the log and not on a toast.
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("TCUserMgr").stream().anyMatch(l -> l.msg.contains("1010")));
        assertEquals(0, list("/GetMyDingDan").length());
        assertTrue(ShadowLog.getLogsForTag(WX).isEmpty());

        filled(new JSONArray().put(id).toString(), true).performClick();
        // WeChat is not installed: the SDK refuses the PayReq, nothing pays
        TestServer.waitFor(() -> ShadowLog.getLogsForTag(WX).stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // The order takes the cart row's id, stays unpaid because the pay request failed, and the
        // cart is emptied.
        JSONObject order = list("/GetMyDingDan").getJSONObject(0);
        assertEquals(id, order.getString("id"));
        assertEquals("待支付", order.getString("DingDanStatus"));
        assertEquals(0, list("/GetMyGouWuche").length());
    }

    @Test
    public void ordersListShowsShopGoodsAddressStatusTimeAndTotal() {
        // Three of goods 102 give 3 × 39.90 = 119.70 in the total line.
        order("102", "3");
        TCDingDanActivity a = start(TCDingDanActivity.class);
        View r = row(a, R.id.lv_dingdan_list, 1, 0);
        assertEquals("苏绣坊", text(r, R.id.tv_factory_name));
        assertEquals("苏绣手帕", text(r, R.id.tv_fac_goodsName));
        assertEquals("张三 13800000000 苏州", text(r, R.id.tv_address));
        assertEquals("待支付", text(r, R.id.tv_zhuangtai));
        // The order number text starts with a date of the form yyyy-MM-dd and a space.
        assertTrue(text(r, R.id.tv_dingdan_bianhao).matches("\\d{4}-\\d\\d-\\d\\d .+"));
        assertEquals("合计：119.70元", text(r, R.id.tv_all_price));
    }
}
