package com.galvono.baby.http.httpUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback whose subclasses see only the response or the failure. Retrofit calls both
 * on the main thread on Android; HttpManager also calls {@link #onFailure(Throwable)} directly
 * when a request is not sent at all.
 */
public abstract class MyCallback<T> implements Callback<T> {

    public abstract void onResponse(Response<T> response);

    public abstract void onFailure(Throwable t);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        onResponse(response);
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onFailure(t);
    }
}
