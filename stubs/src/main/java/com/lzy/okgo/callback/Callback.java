// Stand-in for the OkGo HTTP library, written from the app's calls: the request callback.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    /** Main thread, before the request is built (headers may still be added). */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Worker thread: turns the HTTP response into the body handed to onSuccess/onCacheSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
