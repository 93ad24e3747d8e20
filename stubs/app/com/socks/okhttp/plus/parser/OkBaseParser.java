/*
 * Stand-in for okhttp-plus's parser base (see OkHttpProxy): turns a successful response into T.
 */
package com.socks.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

public abstract class OkBaseParser<T> {

    public abstract T parse(Response response) throws IOException;
}
