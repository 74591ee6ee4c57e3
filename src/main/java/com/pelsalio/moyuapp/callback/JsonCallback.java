/*
 * Network callback with three steps. onStart adds the stored login token as a "token" header.
 * convertResponse reads the body, parses it with Gson into the subclass's type argument, and turns
 * parse failures, empty answers and non-SUCCESS envelopes into exceptions. onError logs the
 * failure and shows the server's message or a generic network toast.
 */
package com.pelsalio.moyuapp.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses the answer into T, the type argument of the (anonymous) subclass. An LzyResponse whose
 * code is not SUCCESS becomes a MyServerException, so onError gets it and onSuccess is not called.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Requests made while no token is stored go out without the header.
        String token = Shareds.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers("token", token);
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // The body is read once, and the response is closed before parsing, so the connection is
        // released even when parsing fails.
        String json = body == null ? null : body.string();
        response.close();
        T data;
        try {
            data = new Gson().fromJson(json, bodyType());
        } catch (JsonParseException e) {
            // For example, an HTML error page yields "Answer is not JSON (HTTP 502)".
            throw new IllegalStateException("Answer is not JSON (HTTP " + response.code() + ")", e);
        }
        // Gson gives null for an empty body, which is reported here together with the status code.
        if (data == null) {
            throw new IllegalStateException("Empty answer (HTTP " + response.code() + ")");
        }
        // Only envelope answers are checked for a code; any other T passes through as parsed.
        if (data instanceof LzyResponse) {
            LzyResponse<?> lzyResponse = (LzyResponse<?>) data;
            if (lzyResponse.ret != LzyResponse.SUCCESS) {
                throw new MyServerException(lzyResponse.ret, lzyResponse.msg);
            }
        }
        return data;
    }

    /** The T of "new JsonCallback<T>() {...}", e.g. LzyResponse<List<X>> or a raw LzyResponse. */
    private Type bodyType() {
        Class<?> cls = getClass();
        // Climbs through intermediate subclasses to the class that directly extends JsonCallback;
        // for "new JsonCallback<LzyResponse<X>>() {}" the loop ends at once.
        while (cls.getSuperclass() != JsonCallback.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        // A raw subclass has no type argument, so the body falls back to a plain LzyResponse.
        return LzyResponse.class;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
        // Server messages are shown as they come; I/O and parse failures get the generic text.
        if (exception instanceof MyServerException) {
            ToastUtil.showToast(((MyServerException) exception).getMsg());
        } else {
            ToastUtil.showToast("网络连接失败，请稍后重试");
        }
    }
}
