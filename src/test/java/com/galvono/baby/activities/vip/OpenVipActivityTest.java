/*
 * Tests the VIP purchase screen against the backend runner's server. The @Before method signs in,
 * opens OpenVipActivity and waits until the month price shows the server's value, so every test
 * starts after prices have loaded. The tests cover the server's prices, a WeChat order that grants
 * VIP only once the server has it marked paid, an Alipay order that ends unpaid, and redeem codes
 * that work once. Pending orders are OpenVip rows; the tests read them to get the trade number and
 * to see them removed after success.
 */
package com.galvono.baby.activities.vip;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.OpenVip;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import backend.BackendRunner;
import backend.BackendServer;

/** Prices from the server, a WeChat order that only a paid order turns into VIP, a redeem code once. */
@RunWith(BackendRunner.class)
public class OpenVipActivityTest {

    /**
     * The shared server the app talks to; prices, paid orders and redeem codes are set and read
     * through it.
     */
    private final BackendServer server = BackendServer.shared();
    private OpenVipActivity activity;

    @Before
    public void open() {
        BackendTestSupport.signIn();
        activity = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        TextView month = activity.findViewById(R.id.month_vip_price);
        String price = activity.getString(R.string.vip_price, "" + server.price("numMonth"));
        // The expected text uses the same vip_price format as the screen, so only the number can
        // differ; await polls because prices arrive over the network.
        await(() -> price.contentEquals(month.getText()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * VIP state is read from the user held by MyApplication; the tests expect 0 before a purchase
     * and 1 after it.
     */
    private int vipInfo() {
        return MyApplication.getInstance().getUser().getVipInfo();
    }

    /**
     * Results come back asynchronously, so this polls until the latest toast has exactly this
     * text.
     */
    private void awaitToast(String text) {
        await(() -> text.equals(BackendTestSupport.latestToast()));
    }

    @Test
    public void showsTheServersPrices() {
        assertEquals(activity.getString(R.string.vip_price, "" + server.price("numYear")), text(R.id.year_vip_price));
        assertEquals(activity.getString(R.string.vip_price, "" + server.price("numForever")), text(R.id.forever_vip_price));
    }

    /** WeChat returns to its pay entry with a successful PayResp. */
    private static void wechatReportsPaid() {
        // Builds the response WeChat would deliver and passes it to the pay entry activity's
        // onResp, the path a payment result comes back through.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void wechatOrderMakesVipOnlyOnceMarkedPaid() {
        activity.findViewById(R.id.year_vip_choice).performClick();
        activity.findViewById(R.id.wechat_pay).performClick();
        // The order row appears once the order has been created; its trade number is what the
        // server marks paid later.
        await(() -> LitePal.count(OpenVip.class) > 0);
        String outTradeNo = LitePal.findLast(OpenVip.class).getOutTradeNo();

        // WeChat reports the payment done, but the server has no payment: six polls, then the failure
        wechatReportsPaid();
        awaitToast(activity.getString(R.string.open_vip_failed));
        assertEquals(0, vipInfo());

        // Once the server has the order as paid, the same WeChat report leads to success.
        server.markPaid(outTradeNo);
        wechatReportsPaid();
        awaitToast(activity.getString(R.string.open_vip_success));
        assertEquals(1, vipInfo());
        // The year choice must push vipTime more than 360 days past now.
        assertTrue(MyApplication.getInstance().getUser().getVipTime() > System.currentTimeMillis() + 360L * 86400000);
        // A successful order removes its pending OpenVip row.
        assertEquals(0, LitePal.count(OpenVip.class));
    }

    @Test
    public void alipayOrderEndsUnpaid() {
        // Pays without choosing a plan, so the screen's selection from opening is used.
        activity.findViewById(R.id.ali_pay).performClick();
        await(() -> LitePal.count(OpenVip.class) > 0);
        // no Alipay app here: the SDK never answers 9000, so the order is not confirmed
        awaitToast(activity.getString(R.string.pay_failed));
        assertEquals(0, vipInfo());
    }

    /**
     * Opens the redeem dialog, waits for the CommonEditDialog under tag tip, types the code and
     * confirms; the caller waits for the outcome.
     */
    private void redeem(String code) {
        activity.findViewById(R.id.use_cdk).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("tip") instanceof CommonEditDialog);
        CommonEditDialog dialog = (CommonEditDialog) activity.getSupportFragmentManager().findFragmentByTag("tip");
        ((EditText) dialog.requireView().findViewById(R.id.input_text)).setText(code);
        dialog.requireView().findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void redeemCodeWorksOnce() {
        redeem("UNKNOWN");
        awaitToast("无效的兑换码，检查复制错误");

        // The server creates a MONTH code; its first use grants VIP and a second use is refused as
        // already used.
        String code = server.createCdk("MONTH");
        redeem(code);
        awaitToast(activity.getString(R.string.open_vip_success));
        assertEquals(1, vipInfo());

        redeem(code);
        awaitToast("该兑换码已被使用");
    }
}
