package com.galvono.baby.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of Alipay's {@code PayTask.payV2}: "resultStatus" ("9000" means paid),
 * "result" (JSON holding alipay_trade_app_pay_response) and "memo".
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> e : rawResult.entrySet()) {
            String key = e.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = e.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = e.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = e.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
