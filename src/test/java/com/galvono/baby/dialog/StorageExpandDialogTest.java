/*
 * Buys cloud storage through StorageExpandDialog. After sign-in, choosing the five option and
 * tapping the WeChat pay button creates a local OpenVip order row. A payment callback that arrives
 * before the server marks the order paid brings an error toast and no purchase. Once the test
 * server marks the order's trade number as paid, a second callback fires the dialog's listener and
 * a success toast. The storage-space endpoint is then queried to confirm the paid space.
 */
package com.galvono.baby.dialog;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.galvono.baby.R;
import com.galvono.baby.database.entity.OpenVip;
import com.galvono.baby.database.entity.StorageSpace;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import backend.BackendRunner;
import backend.BackendServer;
import retrofit2.Response;

/** More cloud space is bought by WeChat; the order adds space only once it is paid. */
@RunWith(BackendRunner.class)
public class StorageExpandDialogTest {

    private static void wechatReportsPaid() {
        // Builds the payment result activity and hands it a new PayResp with no fields set, in
        // place of the payment app's reply.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
    }

    @Test
    public void paidOrderAddsTheSpace() {
        User user = BackendTestSupport.signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] bought = new boolean[1];
        StorageExpandDialog dialog = StorageExpandDialog.create().setListener(() -> bought[0] = true);
        dialog.show(activity.getSupportFragmentManager(), "expand");
        await(() -> dialog.getView() != null);
        dialog.requireView().findViewById(R.id.five_choice).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this
        dialog.requireView().findViewById(R.id.pay_wechat).performClick();
        // The order row appears once the order request returns; its out trade number is what the
        // server later marks as paid.
        await(() -> LitePal.count(OpenVip.class) > 0);

        wechatReportsPaid();
        // This first report comes while the server still holds the order as unpaid, so the
        // listener must not have fired yet.
        await(() -> "获取订单状态失败，请尝试重进应用".equals(BackendTestSupport.latestToast()));
        BackendServer.shared().markPaid(LitePal.findLast(OpenVip.class).getOutTradeNo());
        wechatReportsPaid();
        await(() -> bought[0]);
        assertEquals("扩容成功", BackendTestSupport.latestToast());

        StorageSpace[] space = new StorageSpace[1];
        HttpManager.getInstance().getStorageSpace(user.getUserId(), new MyCallback<CommonBaseJson<StorageSpace>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<StorageSpace>> response) {
                // Keeps the body's result; the await below polls for it.
                space[0] = response.body().getResult();
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        await(() -> space[0] != null);
        // The five option must add 5 × 1024 = 5120 of paid space; a delta of 0 demands the exact
        // value.
        assertEquals(5 * 1024f, space[0].getPaySpace(), 0);
    }
}
