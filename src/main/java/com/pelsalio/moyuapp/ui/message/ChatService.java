/*
 * Sends a chat picture in the background once the chat has stored a placeholder message for it.
 * Each start carries the placeholder, and its local file is uploaded on a single worker thread, so
 * uploads run one after another in start order. The upload result is posted back to the main
 * thread, where send() builds and sends the real picture message. running counts the sends still
 * in flight: it goes up for each accepted start and down in finished() on every way a send can
 * end, and the service stops itself when it is back to zero.
 */
package com.pelsalio.moyuapp.ui.message;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.message.bean.CustomImageBean;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends a picture the chat has shown as a placeholder (extra "message", stored SENDING): uploads the
 * local file to the IM relay, sends the picture message that carries the remote URL and the
 * placeholder's id (oldMessageId), drops the placeholder from the history and hands the sent message
 * to MessageEvent, so the chat swaps the placeholder row for it.
 */
public class ChatService extends Service {
    private static final String TAG = "ChatService";
    private static final String UPLOAD_URL = "https://api.chatserver.example:9501/im/upload";

    /**
     * One thread, so starts that arrive together queue their uploads instead of running them in
     * parallel; it is shut down in onDestroy.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Upload results are posted here, so the sending, the toasts and the counter updates after an
     * upload happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The number of accepted starts whose send has not yet ended in success or failure;
     * stopSelfIfIdle compares it with zero.
     */
    private int running;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Message placeholder = intent == null ? null : intent.getParcelableExtra("message");
        // A missing intent, a missing extra or content that is not a picture is dropped without
        // being counted, and the service still stops if nothing else is in flight, so a bad start
        // never keeps it alive.
        if (placeholder == null || !(placeholder.getContent() instanceof CustomImageBean)) {
            stopSelfIfIdle();
            return START_NOT_STICKY;
        }
        // Counted before the work is queued, so an earlier send that ends in the meantime does not
        // see zero and stop the service while this one waits.
        running++;
        final CustomImageBean.ExtInfoBean local = ((CustomImageBean) placeholder.getContent()).getExt_info();
        // The token is read now, on the main thread, and captured for the worker.
        final String token = Shareds.getInstance().getIm_Token();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, which is why it runs on the worker; null stands for any
                // upload failure.
                final String url = upload(token, new File(local.getLocalityImage()));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload leaves the placeholder as it is and only ends this send.
                        if (url == null) {
                            ToastUtil.showToast("图片发送失败");
                            finished();
                        } else {
                            send(placeholder, local, url);
                        }
                    }
                });
            }
        });
        // Not sticky: if the process is killed, pending sends are not restarted.
        return START_NOT_STICKY;
    }

    private void send(final Message placeholder, CustomImageBean.ExtInfoBean local, String url) {
        CustomImageBean bean = new CustomImageBean();
        // The new message keeps the placeholder's msg_type, and both image and thumbnail point to
        // the one uploaded URL.
        bean.setMsg_type(((CustomImageBean) placeholder.getContent()).getMsg_type());
        CustomImageBean.ExtInfoBean ext = new CustomImageBean.ExtInfoBean();
        ext.setImage(url);
        ext.setThumbnail(url);
        ext.setWidth(local.getWidth());
        ext.setHeight(local.getHeight());
        // The local path and size are carried along, and oldMessageId names the placeholder so
        // whoever receives the MessageEvent can find its row and replace it.
        ext.setLocalityImage(local.getLocalityImage());
        ext.setOldMessageId(placeholder.getMessageId());
        bean.setExt_info(ext);
        Message message = Message.obtain(placeholder.getTargetId(), placeholder.getConversationType(), bean);
        // [图片] is passed as the push text for the message; no extra push data is sent.
        RongIMClient.getInstance().sendMessage(message, "[图片]", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // The placeholder is removed from the stored history before the sent message is
                // published.
                RongIMClient.getInstance().deleteMessages(new int[]{placeholder.getMessageId()}, null);
                MessageEvent.getInstance().onNewMessage(message);
                finished();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "image send failed: " + errorCode);
                // On failure, the message deleted is the failed send's own message, not the
                // placeholder; the blacklist error code gets its own toast text.
                RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                ToastUtil.showToast(errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST
                        ? "对方已把你拉黑，消息发送失败" : "图片发送失败");
                finished();
            }
        });
    }

    /** The remote URL of the uploaded file, or null. */
    private static String upload(String token, File file) {
        try {
            // The file is sent as a single multipart form part named file, typed as generic binary
            // data.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            Request request = new Request.Builder()
                    .url(UPLOAD_URL + "?token=" + java.net.URLEncoder.encode(token, "UTF-8"))
                    .post(body).build();
            // try-with-resources closes the response on every path.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                JSONObject envelope = new JSONObject(response.body().string());
                // Any ret other than 0 is treated as a refusal, and so is a missing ret, which
                // reads as -1.
                if (envelope.optInt("ret", -1) != 0) {
                    Log.e(TAG, "upload refused: " + envelope);
                    return null;
                }
                // A missing data object throws and is caught below, and a missing url gives null;
                // either way the caller sees a failure.
                return envelope.getJSONObject("data").optString("url", null);
            }
        } catch (Exception e) {
            // Every failure, whether network, I/O or JSON, collapses to null.
            Log.e(TAG, "upload failed: " + e);
            return null;
        }
    }

    private void finished() {
        // Called once for each counted start: on upload failure, on send success or on send error.
        running--;
        stopSelfIfIdle();
    }

    private void stopSelfIfIdle() {
        if (running <= 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets uploads already queued finish but accepts no new ones.
        worker.shutdown();
    }
}
