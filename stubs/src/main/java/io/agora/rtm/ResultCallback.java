// Stand-in for the Agora RTM SDK: result of an RTM request (called on the main looper).
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
