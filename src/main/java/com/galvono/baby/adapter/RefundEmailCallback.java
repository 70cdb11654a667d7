/*
 * Receives the result of the refund email sent after a successful refund request. Both handlers
 * are empty, so the email's outcome changes nothing on screen.
 */
package com.galvono.baby.adapter;

import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import retrofit2.Response;

class RefundEmailCallback extends MyCallback<CommonBaseJson<String>> {
    final RefundRequestCallback requestCallback;

    RefundEmailCallback(RefundRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onResponse(Response<CommonBaseJson<String>> response) {
    }

    @Override
    public void onFailure(Throwable t) {
    }
}
