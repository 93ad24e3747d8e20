/*
 * Stand-in for the okhttp-plus library (com.socks.okhttp.plus), which no registry here serves.
 * Only the members that the app calls, and report for OkCallback; the HTTP work is handed to okhttp3.
 */
package com.socks.okhttp.plus;

import com.socks.okhttp.plus.callback.OkCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpProxy {

    private static final OkHttpClient client = new OkHttpClient();

    /** Calls enqueued and not yet reported or cancelled; used on the main thread only. */
    private static final Set<Call> pending = new HashSet<>();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** Cancels the pending calls tagged with tag; their callbacks are not called. */
    public static void cancel(Object tag) {
        for (Iterator<Call> it = pending.iterator(); it.hasNext(); ) {
            Call call = it.next();
            if (tag.equals(call.request().tag())) {
                call.cancel();
                it.remove();
            }
        }
    }

    /** Called by OkCallback on the main thread before it reports; false once the call is cancelled. */
    public static boolean report(Call call) {
        return pending.remove(call);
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
            Call call = client.newCall(request.build());
            pending.add(call);
            call.enqueue(callback);
        }
    }
}
