/*
 * Stand-in for okhttp-plus's OkJsonParser (see OkHttpProxy): reads the body as JSON, with Gson,
 * into the type that the (anonymous) subclass names, as in new OkJsonParser<AppConfigBean>() {}.
 */
package com.socks.okhttp.plus.parser;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class OkJsonParser<T> extends OkBaseParser<T> {

    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    @Override
    public T parse(Response response) throws IOException {
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
