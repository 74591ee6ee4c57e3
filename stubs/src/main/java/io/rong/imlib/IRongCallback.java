// Stand-in for the RongCloud IM SDK: callbacks of sendMessage / sendMediaMessage (all called on the main looper).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    /** onAttached: stored locally (messageId set, SENDING); then onSuccess (SENT) or onError (FAILED). */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** As ISendMessageCallback; onProgress reports the media upload (100 when done). */
    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
