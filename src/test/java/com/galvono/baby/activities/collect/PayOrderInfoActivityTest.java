/*
 * Buys two VIP plans with WeChat through buyWithWechat, which marks each order paid on the test
 * backend and then hands WXPayEntryActivity a pay response. The test then opens
 * PayOrderInfoActivity and asks a refund on each listed order through askRefund and the "tip"
 * dialog. The first request turns that row's button to "处理中" and sends a mail naming the first
 * order. The second is refused with a toast, and the first row's button stays visible.
 */
package com.galvono.baby.activities.collect;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.activities.vip.OpenVipActivity;
import com.galvono.baby.database.entity.OpenVip;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import backend.BackendRunner;
import backend.BackendServer;

/** Paid orders are listed; a refund is asked once, a second order of the same user is refused. */
@RunWith(BackendRunner.class)
public class PayOrderInfoActivityTest {

    /** A WeChat order of the plan, paid and confirmed on the VIP screen. */
    private static void buyWithWechat(int plan) {
        // The plan's view is tapped, then WeChat pay, which leaves a pending OpenVip row in the
        // local database.
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        vip.findViewById(plan).performClick();
        vip.findViewById(R.id.wechat_pay).performClick();
        await(() -> LitePal.count(OpenVip.class) > 0);
        // The out trade number of the newest pending order is what the backend marks paid.
        BackendServer.shared().markPaid(LitePal.findLast(OpenVip.class).getOutTradeNo());
        // Only create() is run on the entry activity, enough to call onResp with an empty PayResp;
        // the wait below ends once the pending OpenVip rows are gone.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        await(() -> LitePal.count(OpenVip.class) == 0);
    }

    private static void askRefund(PayOrderInfoActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.refund).performClick();
        // The confirmation is a DialogFragment tagged "tip", so its button is tapped once the
        // fragment exists.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("tip") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tip"))
                .requireView().findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void refundIsAskedOnceWithItsNotice() {
        User user = BackendTestSupport.signIn();
        buyWithWechat(R.id.month_vip_choice);
        buyWithWechat(R.id.year_vip_choice);
        // Both orders must be on the backend before the list screen is opened; index 0 is the
        // order the refund mail must name.
        await(() -> BackendServer.shared().payOrdersOf(user.getUserId()).size() == 2);
        String first = BackendServer.shared().payOrdersOf(user.getUserId()).get(0);

        PayOrderInfoActivity activity = Robolectric.buildActivity(PayOrderInfoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until both rows are listed and the second is bound, so both buttons can be tapped.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        TextView refund = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.refund);
        assertEquals("申请退款", refund.getText().toString());

        askRefund(activity, 0);
        await(() -> "处理中".contentEquals(refund.getText()));
        await(() -> BackendServer.lastMailTo("refund@service.example") != null);
        // The refund mail carries the first order's number.
        assertTrue(BackendServer.lastMailTo("refund@service.example").contains(first));

        askRefund(activity, 1);
        // Asking on the second row is refused because only one refund may be asked.
        await(() -> "退款失败：仅可申请一次退款".equals(BackendTestSupport.latestToast()));
        assertEquals(View.VISIBLE, refund.getVisibility());
    }
}
