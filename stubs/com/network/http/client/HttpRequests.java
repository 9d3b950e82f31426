package com.network.http.client;

import com.network.http.client.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the HTTP client library, which no registry serves: the string POST that the app
 * uses, handed on to okhttp3. execute() posts asynchronously and passes the body of a successful
 * answer to onResponse, and any failure (bad URL, network error, HTTP error status) to onError.
 */
public final class HttpRequests {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {
        private String url;
        private String content = "";
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static final class RequestCall {
        private final PostStringBuilder request;
        private final OkHttpClient.Builder client = CLIENT.newBuilder();

        RequestCall(PostStringBuilder request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long millis) {
            client.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            client.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            client.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public void execute(StringCallback callback) {
            Request httpRequest;
            try {
                httpRequest = new Request.Builder().url(request.url)
                        .post(RequestBody.create(request.content, request.mediaType)).build();
            } catch (RuntimeException e) {
                callback.onError(null, null, e, 0);
                return;
            }
            client.build().newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(call, null, e, 0);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            callback.onError(call, r, new IOException("HTTP " + r.code()), 0);
                            return;
                        }
                        callback.onResponse(r.body().string(), 0);
                    } catch (IOException e) {
                        callback.onError(call, response, e, 0);
                    }
                }
            });
        }
    }
}
