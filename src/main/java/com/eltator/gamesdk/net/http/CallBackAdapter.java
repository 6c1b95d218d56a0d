/*
 * Adds nothing to Callback; subclasses still implement onError and onNext.
 */
package com.eltator.gamesdk.net.http;

public abstract class CallBackAdapter<T> extends Callback<T> {
    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }
}
