/*
 * Lists the signed-in user's VIP purchase orders with their refund state. onCreate fires three
 * independent requests: prices, refund requests and orders. The replies can arrive in any order,
 * so each one writes its own part into the shared adapter: loadVip sets the price data,
 * loadRefunds sets a map from pay order to refund, and loadOrders fills orderList, the list handed
 * to the adapter. Only a failed order request is reported to the user; if either of the other two
 * fails, the adapter simply lacks that data.
 */
package com.galvono.baby.activities.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.VipRefundAdapter;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.OrderRefund;
import com.galvono.baby.http.entity.Vip;
import com.galvono.baby.http.entity.VipInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * The user's paid VIP orders, each with its refund state: the orders from getPayOrder, the prices
 * that name them from getVip, and the refund requests from getRefundList.
 */
public class PayOrderInfoActivity extends BaseToolBarActivity {

    RecyclerView recyclerView;
    TextView emptyText;

    /**
     * Handed to the adapter in onCreate and refilled in place by loadOrders; it is never
     * reassigned.
     */
    private final List<VipInfo> orderList = new ArrayList<>();
    private VipRefundAdapter adapter;

    @Override
    protected String getTitleText() {
        return "购买记录";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        recyclerView = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.empty_text);
        adapter = new VipRefundAdapter(orderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // All three requests start together; none waits for another.
        loadVip();
        loadRefunds();
        loadOrders();
    }

    private void loadVip() {
        HttpManager.getInstance().getVip(new MyCallback<CommonBaseJson<Vip>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Vip>> response) {
                if (response.body() != null && response.body().getCode() == 0 && response.body().getResult() != null) {
                    adapter.setVip(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void loadRefunds() {
        HttpManager.getInstance().getRefundList(new MyCallback<CommonBaseJson<List<OrderRefund>>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<List<OrderRefund>>> response) {
                if (response.body() != null && response.body().getCode() == 0 && response.body().getResult() != null) {
                    // Keyed by the refund's pay order; if two refunds name the same order, the
                    // later one in the reply wins.
                    HashMap<String, OrderRefund> refundMap = new HashMap<>();
                    for (OrderRefund refund : response.body().getResult()) {
                        refundMap.put(refund.getPayOrder(), refund);
                    }
                    adapter.setRefundMap(refundMap);
                    // Redraws rows already on screen when the refunds arrive after the orders.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void loadOrders() {
        HttpManager.getInstance().getPayOrder(new MyCallback<CommonBaseJson<List<VipInfo>>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<List<VipInfo>>> response) {
                if (response.body() != null && response.body().getCode() == 0 && response.body().getResult() != null) {
                    // Cleared before addAll so that a reload replaces the list instead of
                    // appending to it.
                    orderList.clear();
                    orderList.addAll(response.body().getResult());
                    adapter.notifyDataSetChanged();
                    // The empty hint changes only here, on a successful reply; after a failure it
                    // keeps its layout state.
                    emptyText.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtils.showShort("获取订单失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("获取订单失败，请检查网络后重试");
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pay_order_info;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return null;
    }
}
