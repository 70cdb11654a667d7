/*
 * A purchase dialog for storage space: the user picks a quantity of 1, 5 or 10, the dialog creates
 * a server order through HttpManager, pays it with WeChat or Alipay, and then polls the server
 * until the order is confirmed. onCreateView sets up the WeChat API, the loading dialog and the
 * price fetch, and the three choice handlers keep selectedCount in step with the highlighted
 * option. Both payment paths save the order number through OpenVipAction and then meet in
 * checkOrderStatus, which shares retryCount and loadingDialog. On success, checkOrderStatus calls
 * PurchaseCallback.onSuccess and dismisses.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.OpenVipAction;
import com.galvono.baby.database.entity.OpenVip;
import com.galvono.baby.entity.PayResult;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.Vip;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.NumberUtils;
import com.galvono.baby.wxapi.WXPayEntryActivity;
import com.galvono.baby.wxapi.WxAuthCallback;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import skin.support.content.res.SkinCompatResources;

public class StorageExpandDialog extends DialogFragment {
    @BindView(R.id.one_price)
    TextView onePrice;
    @BindView(R.id.one_content)
    TextView oneContent;
    @BindView(R.id.five_price)
    TextView fivePrice;
    @BindView(R.id.five_content)
    TextView fiveContent;
    @BindView(R.id.ten_price)
    TextView tenPrice;
    @BindView(R.id.ten_content)
    TextView tenContent;
    @BindView(R.id.one_choice)
    LinearLayout oneChoice;
    @BindView(R.id.five_choice)
    LinearLayout fiveChoice;
    @BindView(R.id.ten_choice)
    LinearLayout tenChoice;
    /**
     * Quantity sent with the order, set only to 1, 5 or 10. It starts at 1, so paying without
     * touching a choice orders one unit.
     */
    private int selectedCount = 1;
    private PurchaseCallback listener;
    private IWXAPI wxApi;
    /**
     * Created in onCreateView and shown while an order is being polled, so the payment callbacks
     * rely on the view having been created.
     */
    private LoadingDialog loadingDialog;
    /**
     * Counts polling retries for the current order. It is reset to 0 before each new polling run
     * and capped at 5 by checkOrderStatus.
     */
    private int retryCount = 0;

    public static StorageExpandDialog create() {
        return new StorageExpandDialog();
    }

    /**
     * Each choice handler sets selectedCount and repaints all three options: the chosen one gets
     * the choice background and white text, and the others get the not-choice background and black
     * text. Drawables and colors are resolved through SkinCompatResources, so the current skin's
     * resources are used.
     */
    @OnClick(R.id.one_choice)
    void oneChoice() {
        selectedCount = 1;
        oneChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_choice));
        fiveChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_not_choice));
        tenChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_not_choice));
        onePrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
        fivePrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        tenPrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        oneContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
        fiveContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        tenContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
    }

    @OnClick(R.id.five_choice)
    void fiveChoice() {
        selectedCount = 5;
        oneChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_not_choice));
        fiveChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_choice));
        tenChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_not_choice));
        onePrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        fivePrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
        tenPrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        oneContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        fiveContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
        tenContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
    }

    @OnClick(R.id.ten_choice)
    void tenChoice() {
        selectedCount = 10;
        oneChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_not_choice));
        fiveChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_not_choice));
        tenChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_choice));
        onePrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        fivePrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        tenPrice.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
        oneContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        fiveContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        tenContent.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
    }

    @OnClick(R.id.pay_wechat)
    void payWechat() {
        // Requires a logged-in user, since getUser() is dereferenced directly. On code 0 the
        // result string is the JSON parameter set that startWechatPay unpacks; a missing body, any
        // other code or a network failure ends with the create-order-failed toast.
        HttpManager.getInstance().payStorageSpaceWeixin(MyApplication.getInstance().getUser().getUserId(), selectedCount, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    String result = response.body().getResult();
                    startWechatPay(result);
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }
        });
    }

    @OnClick(R.id.pay_alipay)
    void payAlipay() {
        // Same order flow as payWechat, except that startAlipay both saves the result string as
        // the out trade number and passes it unchanged to PayTask.payV2.
        HttpManager.getInstance().payStorageSpaceAlipay(MyApplication.getInstance().getUser().getUserId(), selectedCount, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    String result = response.body().getResult();
                    startAlipay(result);
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }
        });
    }

    private void startWechatPay(String result) {
        Map<String, String> map = new HashMap<>();
        // Gson parses the JSON into a map read by the lower-case keys that PayReq needs. A missing
        // key leaves that PayReq field null.
        map = new Gson().fromJson(result, map.getClass());
        PayReq payReq = new PayReq();
        payReq.appId = map.get("appid");
        payReq.partnerId = map.get("partnerid");
        payReq.prepayId = map.get("prepayid");
        payReq.packageValue = map.get("package");
        payReq.nonceStr = map.get("noncestr");
        payReq.timeStamp = map.get("timestamp");
        payReq.sign = map.get("sign");
        LogUtils.d(map.toString());
        // outTradeNo comes from the same response and is saved through OpenVipAction before the
        // request is sent; it is what onCancel later polls with.
        String outTradeNo = map.get("outTradeNo");
        OpenVip openVip = new OpenVip();
        openVip.setOutTradeNo(outTradeNo);
        OpenVipAction.saveOpenVip(openVip);
        // payCallback is a static field on WXPayEntryActivity, so each call replaces the previous
        // callback. Its onCancel shows the loading dialog and starts polling with a fresh retry
        // count, while onAuthCode shows the pay-failed toast with the returned code appended.
        WXPayEntryActivity.payCallback = new WxAuthCallback() {
            @Override
            public void onCancel() {
                loadingDialog.show();
                retryCount = 0;
                checkOrderStatus(outTradeNo);
            }

            @Override
            public void onAuthCode(String code) {
                ToastUtils.showShort(getString(R.string.pay_failed) + ":" + code);
            }
        };
        // Nothing here waits for the outcome; the dialog reacts only when payCallback is invoked.
        wxApi.sendReq(payReq);
    }

    private void startAlipay(String result) {
        OpenVip openVip = new OpenVip();
        openVip.setOutTradeNo(result);
        OpenVipAction.saveOpenVip(openVip);
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread. Its result is
        // passed through ViewUtils.runOnUiThread to handleAlipayResult.
        new Thread(() -> {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> map = alipay.payV2(result, true);
            ViewUtils.runOnUiThread(() -> {
                handleAlipayResult(map);
            });
        }).start();
    }

    // Polls the order state, retrying up to 5 times one second apart.
    private void checkOrderStatus(String outTradeNo) {
        // Trace: with retryCount reset to 0, each failure raises it (1 through 5) and schedules
        // another request a second later. That makes at most six requests, and a sixth failure
        // dismisses the loading dialog and shows the failure toast. A network failure and an empty
        // or non-zero response are handled the same way.
        HttpManager.getInstance().checkVip(outTradeNo, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                if (retryCount < 5) {
                    retryCount++;
                    // The retry is posted with a 1000 ms delay instead of being called directly,
                    // so each new request starts from the main thread's queue and not from inside
                    // this callback.
                    AppExecutors.postToMainThreadDelayed(() -> {
                        checkOrderStatus(outTradeNo);
                    }, 1000L);
                } else {
                    loadingDialog.dismissDelayed();
                    ToastUtils.showShort("获取订单状态失败，请尝试重进应用");
                }
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() == null || response.body().getCode() != 0) {
                    if (retryCount < 5) {
                        retryCount++;
                        AppExecutors.postToMainThreadDelayed(() -> {
                            checkOrderStatus(outTradeNo);
                        }, 1000L);
                    } else {
                        loadingDialog.dismissDelayed();
                        ToastUtils.showShort("获取订单状态失败，请尝试重进应用");
                    }
                } else {
                    loadingDialog.dismissDelayed();
                    ToastUtils.showShort("扩容成功");
                    // The listener runs only once the server returns code 0 for the order, and it
                    // runs before dismiss().
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Fills the three price labels from one unit price, vip.getNumStorage(), multiplied by 1, 5
     * and 10, each formatted by NumberUtils.formatPrice and prefixed with ¥. For example, a unit
     * price of 6.0 gives 6.0, 30.0 and 60.0 before formatting. On failure or a non-zero code the
     * labels are left as they are.
     */
    private void loadVipPrices() {
        HttpManager.getInstance().getVip(new MyCallback<CommonBaseJson<Vip>>() {
            @Override
            public void onFailure(Throwable t) {
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Vip>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    Vip vip = response.body().getResult();
                    onePrice.setText("¥" + NumberUtils.formatPrice(vip.getNumStorage()));
                    fivePrice.setText("¥" + NumberUtils.formatPrice(vip.getNumStorage() * 5.0F));
                    tenPrice.setText("¥" + NumberUtils.formatPrice(vip.getNumStorage() * 10.0F));
                }
            }
        });
    }

    /**
     * Runs on the UI thread with PayTask's result map. Only a resultStatus of "9000" leads on: the
     * retry count is reset, the loading dialog is shown, and the out_trade_no inside the
     * alipay_trade_app_pay_response object of the result JSON is polled. Any other status,
     * including null, which TextUtils.equals handles without throwing, shows the pay-failed toast.
     */
    private void handleAlipayResult(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            retryCount = 0;
            loadingDialog.show();
            JsonParser parser = new JsonParser();
            String outTradeNo = parser.parse(payResult.getResult()).getAsJsonObject().get("alipay_trade_app_pay_response").getAsJsonObject().get("out_trade_no").getAsString();
            checkOrderStatus(outTradeNo);
        } else {
            ToastUtils.showShort(R.string.pay_failed);
        }
    }

    /**
     * Chaining setter. The listener is read only when polling confirms an order.
     */
    public StorageExpandDialog setListener(PurchaseCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_storage_expand, container, false);
        ButterKnife.bind(this, view);
        // The WeChat API object is created and registered here, before any pay button can be
        // clicked, because startWechatPay uses wxApi directly.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Built once per view creation with a fixed processing message. It is shown only when one
        // of the two payment paths starts polling.
        loadingDialog = new LoadingDialog(getContext()).initView();
        loadingDialog.setText("订单正在处理...");
        // Prices are requested each time the view is created, and the labels keep their layout
        // text until the response arrives.
        loadVipPrices();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(30.0F), and the height follows the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back press and outside taps close this dialog, and PurchaseCallback is not told.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Called once per confirmed order, after the success toast and before dismiss().
     */
    public interface PurchaseCallback {
        void onSuccess();
    }
}
