// Stand-in for the OkGo HTTP library, written from the app's calls: a form-encoded POST.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpParams allParams) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : allParams.values.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return new okhttp3.Request.Builder().url(url).post(form.build());
    }
}
