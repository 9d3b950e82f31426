package com.network.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for the HTTP client's text callback (see HttpRequests). */
public abstract class StringCallback {
    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Response response, Exception e, int id);
}
