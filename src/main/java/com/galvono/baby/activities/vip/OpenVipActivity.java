/*
 * Lets a user buy a VIP membership with Alipay or WeChat Pay, or redeem an exchange code, and then
 * confirms the result with the server. The three choice handlers store the chosen plan in
 * selectedVipType. A debounced pay click reads it and asks HttpManager for a matching order, which
 * is passed to the Alipay SDK or the WeChat OpenSDK. The trade number is stored locally as an
 * OpenVip record before paying. After a reported success, checkVipPayResult polls the server using
 * the shared retryCount, updates the app user and deletes the record. onCreate must bind views and
 * create the WeChat API and loading dialog before initViews loads prices and wires the buttons.
 */
package com.galvono.baby.activities.vip;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.activities.collect.PayOrderInfoActivity;
import com.galvono.baby.activities.collect.UserGuideActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.adapter.VipFunctionAdapter;
import com.galvono.baby.database.action.OpenVipAction;
import com.galvono.baby.database.entity.OpenVip;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.entity.PayResult;
import com.galvono.baby.entity.VipFunction;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.HttpTemp;
import com.galvono.baby.http.entity.Vip;
import com.galvono.baby.http.entity.VipInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.wxapi.WXPayEntryActivity;
import com.galvono.baby.wxapi.WxAuthCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import skin.support.content.res.SkinCompatResources;

public class OpenVipActivity extends BaseFullActivity {
    private static final String MONTH_VIP_KEY = "MONTH_VIP";
    private static final String YEAR_VIP_KEY = "YEAR_VIP";
    private static final String FOREVER_VIP_KEY = "FOREVER_VIP";
    private static final String GROUP_VIP_KEY = "GROUP_VIP";
    /**
     * Starts on the forever plan, so a pay click made before any plan card is tapped orders the
     * forever plan. The pay handlers compare this against the three keys above.
     */
    private String selectedVipType = FOREVER_VIP_KEY;
    /**
     * Counts how many times one payment has been re-checked. Both the Alipay and the WeChat paths
     * reset it to 0 before starting a checkVipPayResult chain, so only one chain should run at a
     * time.
     */
    private int retryCount = 0;

    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.vip_function_list)
    RecyclerView vipFunctionList;
    @BindView(R.id.forever_vip_choice)
    RelativeLayout foreverVipChoice;
    @BindView(R.id.vip_desc)
    TextView vipDesc;
    @BindView(R.id.wechat_pay)
    TextView wechatPay;
    @BindView(R.id.ali_pay)
    TextView aliPay;
    @BindView(R.id.forever_vip_price)
    TextView foreverVipPrice;
    @BindView(R.id.use_cdk)
    TextView useCdk;
    @BindView(R.id.month_vip_choice)
    RelativeLayout monthVipChoice;
    @BindView(R.id.month_vip_price)
    TextView monthVipPrice;
    @BindView(R.id.open_vip_layout)
    LinearLayout openVipLayout;
    @BindView(R.id.month_vip_unit)
    TextView monthVipUnit;
    @BindView(R.id.year_vip_choice)
    RelativeLayout yearVipChoice;
    @BindView(R.id.year_vip_unit)
    TextView yearVipUnit;
    @BindView(R.id.year_vip_price)
    TextView yearVipPrice;
    @BindView(R.id.forever_vip_unit)
    TextView foreverVipUnit;

    private VipFunctionAdapter vipFunctionAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Created and registered in onCreate. startWeixinPay sends through it, so it must exist before
     * any WeChat order response arrives.
     */
    private IWXAPI wxApi;

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.right_text)
    void rightText() {
        ActivityUtils.startActivity(PayOrderInfoActivity.class);
    }

    /**
     * Each of the three choice handlers sets selectedVipType, gives its own card the choice
     * background and white price and unit text, and sets the other two cards to the not-choice
     * background and black text. A change to one handler's colours has to be mirrored in the other
     * two.
     */
    @OnClick(R.id.forever_vip_choice)
    void foreverVipChoice() {
        selectedVipType = FOREVER_VIP_KEY;
        monthVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_not_choice));
        yearVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_not_choice));
        foreverVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_choice));
        monthVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        yearVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        foreverVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.white));
        monthVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        yearVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        foreverVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.white));
    }

    @OnClick(R.id.month_vip_choice)
    void monthVipChoice() {
        selectedVipType = MONTH_VIP_KEY;
        monthVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_choice));
        yearVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_not_choice));
        foreverVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_not_choice));
        monthVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.white));
        yearVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        foreverVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        monthVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.white));
        yearVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        foreverVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.black));
    }

    @OnClick(R.id.year_vip_choice)
    void yearVipChoice() {
        selectedVipType = YEAR_VIP_KEY;
        monthVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_not_choice));
        yearVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_choice));
        foreverVipChoice.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_vip_not_choice));
        monthVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        yearVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.white));
        foreverVipPrice.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        monthVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        yearVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.white));
        foreverVipUnit.setTextColor(SkinCompatResources.getColor(this, R.color.black));

    }

    /**
     * The user is read once when the dialog opens, and that user's id is sent with the code. Blank
     * input is silently ignored, and with no logged-in user the login screen opens instead of the
     * dialog.
     */
    @OnClick(R.id.use_cdk)
    @SuppressLint("CheckResult")
    void useCdk() {
        //弹出编辑框
        User user = MyApplication.getInstance().getUser();
        if (user == null) {
            ActivityUtils.startActivity(this, LoginActivity.class);
        } else {
            CommonEditDialog.newInstance("使用兑换码", "", "请输入兑换码", InputType.TYPE_CLASS_TEXT)
                    .setCallback(new CommonEditDialog.EditListener() {
                        @Override public void onConfirm(String text) {
                            if (!TextUtils.isEmpty(text)) {
                                exchangeCdk(user.getUserId(), text);
                            }
                        }

                        @Override public void cancel() {

                        }
                    })
                    .show(getSupportFragmentManager(), "tip");
        }
    }

    @OnClick(R.id.vip_agreement)
    void vipAgreement() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.vendor.example/baby/vip.html");
        IntentUtils.startActivityWithExtras(this, UserGuideActivity.class, bundle);
    }

    /**
     * Applies only on API 35 and above. On those versions the layout's bottom padding is set to
     * the navigation bar height whenever insets are dispatched.
     */
    private void setWindowInsetsListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(openVipLayout, (v, insets) -> {
                // 底部留出导航栏高度，避免被遮挡
                openVipLayout.setPadding(0, 0, 0, BarUtils.getNavBarHeight());

                // Returning CONSUMED keeps these insets from being passed on to the layout's child
                // views.
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    @SuppressLint("CheckResult")
    private void initViews() {

        // The status bar height becomes the toolbar's top padding. A 24dp fallback is used when
        // BarUtils reports 0, so the toolbar is never drawn under the status bar.
        toolBar.setPadding(0, (BarUtils.getStatusBarHeight() == 0) ? ConvertUtils.dp2px(24) : BarUtils.getStatusBarHeight(), 0, 0);

        setWindowInsetsListener();

        User user = MyApplication.getInstance().getUser();

        // Only a logged-in user whose getVipInfo() returns 2 has the purchase layout hidden. With
        // no user, or any other value, it is shown.
        if (user != null && user.getVipInfo() == 2) {
            openVipLayout.setVisibility(View.GONE);
        } else {
            openVipLayout.setVisibility(View.VISIBLE);
        }

        loadVipPrices();

        // Single debouncing ignores rapid repeat taps on each pay button, so one burst of taps
        // does not create several orders.
        ClickUtils.applySingleDebouncing(wechatPay, v -> {
            onWechatPayClick(v);
        });

        ClickUtils.applySingleDebouncing(aliPay, v -> onAlipayClick(v));

        vipFunctionList.setLayoutManager(new LinearLayoutManager(this));
        vipFunctionAdapter = new VipFunctionAdapter(vipFunctions);
        vipFunctionList.setAdapter(vipFunctionAdapter);
        // The colour span and the click span cover the same character range, 83 to 91. This makes
        // the coloured text exactly the tappable text. The text must be at least 91 characters
        // long or setSpan throws, and the movement method is needed for the ClickableSpan to
        // receive taps.
        SpannableString spannableString = new SpannableString(vipDesc.getText());
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 83, 91,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.vendor.example/baby/vip.html");
                IntentUtils.startActivityWithExtras(OpenVipActivity.this, UserGuideActivity.class, bundle);
            }
        }, 83, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipDesc.setMovementMethod(LinkMovementMethod.getInstance());
        vipDesc.setText(spannableString);
    }

    /**
     * One row per entry for the function list adapter, each built from three strings.
     * Arrays.asList gives a fixed-size list, so it cannot be added to or removed from at runtime,
     * and being public static it is shared by every instance.
     */
    public static final List<VipFunction> vipFunctions = Arrays.asList(new VipFunction("照片云空间", "20MB", "2GB"),
            new VipFunction("标签", "10组", "无限制"), new VipFunction("语音记录", "1/日", "50/日"), new VipFunction("数据云备份", "", ""),
            new VipFunction("邀请亲友", "", ""), new VipFunction("自定义记录菜单", "", ""), new VipFunction("成长相册", "", ""),
            new VipFunction("显示地址", "", ""), new VipFunction("桌面快捷记录", "", ""), new VipFunction("视频录制上传", "", ""),
            new VipFunction("喂养悬浮窗", "", ""), new VipFunction("首页背景自定义", "", ""), new VipFunction("喂养标签", "", ""));

    /**
     * Fills the three price labels from the server's Vip result, formatting each number with the
     * vip_price string. Only a body with code 0 updates anything. A failure or a non-zero code
     * leaves the labels as the layout defines them.
     */
    private void loadVipPrices() {
        HttpManager.getInstance().getVip(new MyCallback<CommonBaseJson<Vip>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Vip>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    Vip vip = response.body().getResult();
                    monthVipPrice.setText(getString(R.string.vip_price, "" + vip.getNumMonth()));
                    yearVipPrice.setText(getString(R.string.vip_price, "" + vip.getNumYear()));
                    foreverVipPrice.setText(getString(R.string.vip_price, "" + vip.getNumForever()));

                    // The refund lookup starts only after the prices are set. Its overwrite of the
                    // forever price therefore always lands after the value set just above.
                    loadVipInfoWithRefund(vip.getNumRefund());
                    // A month price above 100 hides the whole purchase layout and shows a toast.
                    // Any price up to 100 leaves the layout as initViews set it.
                    if (vip.getNumMonth() > 100) {
                        openVipLayout.setVisibility(View.GONE);
                        ToastUtils.showShort("会员付费暂未开放");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * When the server returns code 0 with a non-null result, the forever price is replaced by
     * refundPrice and the exchange-code entry is hidden. For example, a refundPrice of 9.9 is
     * shown through vip_price as "9.9", because the float is turned into a string with +.
     */
    private void loadVipInfoWithRefund(float refundPrice) {
        HttpManager.getInstance().getVipInfo(new MyCallback<CommonBaseJson<HttpTemp>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<HttpTemp>> response) {
                if (response.body() != null && response.body().getCode() == 0 && response.body().getResult() != null) {
                    foreverVipPrice.setText(getString(R.string.vip_price, refundPrice + ""));
                    useCdk.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * orderInfo is a JSON object, and its appid, partnerid, prepayid, package, noncestr, timestamp
     * and sign keys are copied into the PayReq fields.
     */
    private void startWeixinPay(String orderInfo) {
        Map<String, String> map = new Gson().fromJson(orderInfo, new HashMap<String, String>().getClass());

        PayReq request = new PayReq();
        request.appId = map.get("appid");
        request.partnerId = map.get("partnerid");
        request.prepayId = map.get("prepayid");
        request.packageValue = map.get("package");
        request.nonceStr = map.get("noncestr");
        request.timeStamp = map.get("timestamp");
        request.sign = map.get("sign");
        LogUtils.d(map.toString());
        // The outTradeNo value is saved as an OpenVip record before the app is switched to WeChat.
        // It is also captured by the callback below so the same number is later checked and
        // deleted.
        String privateKey = map.get("outTradeNo");
        OpenVip openVip = new OpenVip();
        openVip.setOutTradeNo(privateKey);
        OpenVipAction.saveOpenVip(openVip);

        // The callback is a static field on WXPayEntryActivity and is replaced by every new order.
        // Only the most recent order's handler runs when WXPayEntryActivity reports back.
        WXPayEntryActivity.payCallback = new WxAuthCallback() {
            @Override
            public void onAuthCode(String code) {
                // 支付失败
                ToastUtils.showShort(getString(R.string.pay_failed) + ":" + code);
            }

            @Override
            public void onCancel() {
                // 支付完成，向服务端确认开通结果
                loadingDialog.show();
                retryCount = 0;
                checkVipPayResult(privateKey);
            }
        };

        wxApi.sendReq(request);
    }

    /**
     * All six order methods work the same way: send the user id to the endpoint for one plan and
     * provider, and on code 0 pass the result string to the provider's launcher. Any other
     * response or a network failure shows create_order_failed, and nothing is stored locally.
     */
    private void payAlipayMonth(User user) {
        HttpManager.getInstance().payVipAlipayMonth(user.getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    startAlipayTask(response.body().getResult());
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }
        });
    }

    /**
     * WeChat variants pass the result to startWeixinPay, which expects a JSON object string rather
     * than an Alipay order string.
     */
    private void payWeixinMonth(User user) {
        HttpManager.getInstance().payVipWeixinMonth(user.getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    startWeixinPay(response.body().getResult());
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }
        });
    }

    private void payAlipayYear(User user) {
        HttpManager.getInstance().payVipAlipayYear(user.getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    startAlipayTask(response.body().getResult());
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }
        });
    }

    private void payWeixinYear(User user) {
        HttpManager.getInstance().payVipWeixinYear(user.getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    startWeixinPay(response.body().getResult());
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }
        });
    }

    private void payAlipayForever(User user) {
        HttpManager.getInstance().payVipAlipayForever(user.getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    startAlipayTask(response.body().getResult());
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }
        });
    }

    private void payWeixinForever(User user) {
        HttpManager.getInstance().payVipWeixinForever(user.getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    startWeixinPay(response.body().getResult());
                } else {
                    ToastUtils.showShort(R.string.create_order_failed);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.create_order_failed);
            }
        });
    }

    /**
     * The whole order string is saved as the OpenVip trade number. Payment then runs on a new
     * plain thread, because PayTask.payV2 blocks until the Alipay flow returns.
     */
    private void startAlipayTask(String orderInfo) {
        OpenVip openVip = new OpenVip();
        openVip.setOutTradeNo(orderInfo);
        OpenVipAction.saveOpenVip(openVip);
        new Thread(() -> payWithAlipay(orderInfo)).start();
    }

    private void payWithAlipay(String orderInfo) {
        // Passing true lets the Alipay SDK show its loading indicator. The returned map is handed
        // back to the UI thread, since handleAlipayResult shows dialogs and toasts.
        Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
        runOnUiThread(() -> handleAlipayResult(result));
    }

    private void handleAlipayResult(Map<String, String> result) {

        PayResult payResult = new PayResult(result);
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
            retryCount = 0;
            loadingDialog.show();
            // The trade number is read from the nested path
            // alipay_trade_app_pay_response.out_trade_no in the result JSON. If that path is
            // absent, Gson throws and the confirmation never starts.
            String trade = new JsonParser().parse(payResult.getResult()).getAsJsonObject()
                    .get("alipay_trade_app_pay_response").getAsJsonObject()
                    .get("out_trade_no").getAsString();
            checkVipPayResult(trade);
        } else {
            ToastUtils.showShort(R.string.pay_failed);
        }
    }

    /**
     * Asks the server to confirm one trade number. A response with a code other than 0, or a
     * failure, schedules another call one second later on the main thread while retryCount is
     * below 5. Counting from 0, that allows 6 requests in all: retryCount goes 0 to 5 over five
     * rescheduled calls, and the sixth miss dismisses the dialog and shows open_vip_failed.
     */
    private void checkVipPayResult(String outTradeNo) {
        HttpManager.getInstance().setVipAlipay(outTradeNo, new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    // The local OpenVip record is removed only after the server confirms. An
                    // unconfirmed payment therefore keeps its record.
                    OpenVipAction.deleteOpenVipByTradeNo(outTradeNo);

                    loadingDialog.dismissDelayed();

                    User user = response.body().getResult();
                    // The returned User replaces the app's user before uploadVipInfo runs, and
                    // uploadVipInfo reads its id from there.
                    MyApplication.getInstance().setUser(user, false);
                    ToastUtils.showShort(getString(R.string.open_vip_success));
                    uploadVipInfo(outTradeNo);
                    // The activity finishes only through the helper's callback, so any cloud
                    // backup tip is handled first.
                    CloudBackupTipHelper.showCloudBackupTipIfNeeded(OpenVipActivity.this, () -> finish());
                } else {
                    if (retryCount < 5) {
                        retryCount++;
                        AppExecutors.postToMainThreadDelayed(() -> checkVipPayResult(outTradeNo), 1000L);
                    } else {
                        loadingDialog.dismissDelayed();
                        ToastUtils.showShort(R.string.open_vip_failed);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (retryCount < 5) {
                    retryCount++;
                    AppExecutors.postToMainThreadDelayed(() -> checkVipPayResult(outTradeNo), 1000L);
                } else {
                    loadingDialog.dismissDelayed();
                    ToastUtils.showShort(R.string.open_vip_failed);
                }
            }
        });
    }

    /**
     * On success this does the same user update, upload and finish as a confirmed payment, with
     * the code itself recorded as the order number. Known server messages map to specific toasts,
     * for example "used" shows that the code was already used. Unknown messages, an empty body and
     * network failures all show open_vip_failed.
     */
    private void exchangeCdk(int userId, String cdn) {
        HttpManager.getInstance().useCdk(userId, cdn, new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    User user = response.body().getResult();
                    MyApplication.getInstance().setUser(user, false);
                    ToastUtils.showShort(getString(R.string.open_vip_success));
                    uploadVipInfo(cdn);
                    CloudBackupTipHelper.showCloudBackupTipIfNeeded(OpenVipActivity.this, () -> finish());
                } else if (response.body() != null) {
                    String msg = response.body().getMsg();
                    if ("no data".equals(msg)) {
                        ToastUtils.showShort("无效的兑换码，检查复制错误");
                    } else if ("failed".equals(msg)) {
                        ToastUtils.showShort("用户不存在或已是永久会员");
                    } else if ("used".equals(msg)) {
                        ToastUtils.showShort("该兑换码已被使用");
                    } else if ("refund".equals(msg)) {
                        ToastUtils.showShort("该用户有退款记录，无法激活");
                    } else {
                        ToastUtils.showShort(R.string.open_vip_failed);
                    }
                } else {
                    ToastUtils.showShort(R.string.open_vip_failed);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.open_vip_failed);
            }
        });
    }

    /**
     * With no logged-in user the login screen opens and no order is made. Otherwise the stored
     * plan key picks the month, year or forever Alipay order. A key matching none of the three
     * does nothing.
     */
    private void onAlipayClick(View view) {
        User user = MyApplication.getInstance().getUser();
        if (user == null) {
            ActivityUtils.startActivity(this, LoginActivity.class);
        } else {
            if (MONTH_VIP_KEY.equals(selectedVipType)) {
                payAlipayMonth(user);
            } else if (YEAR_VIP_KEY.equals(selectedVipType)) {
                payAlipayYear(user);
            } else if (FOREVER_VIP_KEY.equals(selectedVipType)) {
                payAlipayForever(user);
            }
        }
    }

    /**
     * Same plan dispatch as onAlipayClick, using the WeChat order endpoints.
     */
    private void onWechatPayClick(View view) {
        User user = MyApplication.getInstance().getUser();
        if (user == null) {
            ActivityUtils.startActivity(this, LoginActivity.class);
        } else {
            if (MONTH_VIP_KEY.equals(selectedVipType)) {
                payWeixinMonth(user);
            } else if (YEAR_VIP_KEY.equals(selectedVipType)) {
                payWeixinYear(user);
            } else if (FOREVER_VIP_KEY.equals(selectedVipType)) {
                payWeixinForever(user);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because initViews and every handler use the bound views. The WeChat
        // API and the loading dialog are created before initViews, since later payment callbacks
        // rely on both.
        ButterKnife.bind(this);

        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        loadingDialog = new LoadingDialog(this).initView();
        loadingDialog.setText("正在开通会员...");
        initViews();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_open_vip;
    }

    /**
     * Reads the user id from the app's current user, so it needs a non-null user. Both callers
     * store the server's user just before calling. The pay amount is sent as 0, and the server's
     * reply is ignored either way.
     */
    private void uploadVipInfo(String orderNo) {
        VipInfo vipInfo = new VipInfo();
        vipInfo.setUserId(MyApplication.getInstance().getUser().getUserId());
        vipInfo.setChannel(MediaUtils.getUmengChannel(MyApplication.getInstance()));
        vipInfo.setPayTime(System.currentTimeMillis());
        vipInfo.setPayOrder(orderNo);
        vipInfo.setPayNumber(0d);
        // Clears the cached "iconInfo" disk entry, so the next reader of that key has to fetch it
        // again after the membership change.
        CacheDiskUtils.getInstance().remove("iconInfo");
        HttpManager.getInstance().addVipInfo(vipInfo, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
