/*
 * Stand-in for the okhttp-plus library (com.socks.okhttp.plus), which no registry here serves.
 * Only the members that the app calls; the HTTP work is handed to okhttp3.
 */
package com.socks.okhttp.plus;

import com.socks.okhttp.plus.callback.OkCallback;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpProxy {

    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private final Request.Builder request = new Request.Builder();
        private final FormBody.Builder form = new FormBody.Builder();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            request.url(url);
            return this;
        }

        public RequestBuilder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        /** A form field of the POST body. */
        public RequestBuilder addParams(String key, String value) {
            form.add(key, value);
            return this;
        }

        public void enqueue(OkCallback<?> callback) {
            if (post) {
                request.post(form.build());
            }
            client.newCall(request.build()).enqueue(callback);
        }
    }
}
