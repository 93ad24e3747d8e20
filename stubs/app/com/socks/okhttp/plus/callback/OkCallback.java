/*
 * Stand-in for okhttp-plus's OkCallback (see OkHttpProxy): parses the response with the given
 * parser and reports on the main thread. A failed call, an unsuccessful response or a parse error
 * ends in onFailure. A call cancelled through OkHttpProxy.cancel reports nothing.
 */
package com.socks.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.parser.OkBaseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkCallback<T> implements Callback {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkBaseParser<T> parser;

    public OkCallback(OkBaseParser<T> parser) {
        this.parser = parser;
    }

    public abstract void onSuccess(int code, T result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, IOException e) {
        fail(call, e);
    }

    @Override
    public void onResponse(final Call call, Response response) {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code() + " " + r.message());
            }
            final int code = r.code();
            final T result = parser.parse(r);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (OkHttpProxy.report(call)) {
                        onSuccess(code, result);
                    }
                }
            });
        } catch (Exception e) {
            fail(call, e);
        }
    }

    private void fail(final Call call, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (OkHttpProxy.report(call)) {
                    onFailure(e);
                }
            }
        });
    }
}
