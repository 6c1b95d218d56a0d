/*
 * Turns a raw response body into exactly one call: onNext with the body parsed as T when the
 * common code is 1, or onError otherwise.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.utils.JsonUtils;

public abstract class Callback<T> {
    private Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onError(int code, String message);

    protected abstract void onNext(T t);

    /**
     * A body that cannot be parsed, including the exception text TwHttpUtils passes on failure,
     * leads to onError with -1 and the raw body.
     */
    void onResponse(String body) {
        CommenHttpResult result = JsonUtils.fromJson(body, CommenHttpResult.class);
        if (result == null) {
            onError(-1, body);
        } else if (result.getCode() == 1) {
            onNext(JsonUtils.fromJson(body, clazz));
        } else {
            onError(result.getCode(), result.getMsg());
        }
    }
}
