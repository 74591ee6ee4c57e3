/*
 * A process-wide singleton that registers itself with RongIMClient as the receive, recall,
 * connection-status and log listener, and rebroadcasts what it gets to java.util.Observer
 * subscribers through one shared MyObservable. Incoming messages are posted to the Handler created
 * with the instance and handled there. Online command messages are parsed as JSON and turned into
 * EventBean flags or a call teardown. Online push messages go to PushUtil, and an offline batch
 * produces a single EventBean once its last message arrives. Other online messages are both shown
 * as notifications and forwarded unchanged, so observers must check whether the argument is a
 * Message, an EventBean or a ConnectionStatus.
 */
package com.pelsalio.moyuapp.ui.main;

import android.os.Handler;
import android.util.Log;

import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.PushUtil;
import com.pelsalio.moyuapp.utils.ToastUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.RecallNotificationMessage;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收所有消息并分发给观察者
 */
public class MessageEvent extends RongIMClient.OnReceiveMessageWrapperListener implements RongIMClient.OnRecallMessageListener,
        RongIMClient.ConnectionStatusListener, RongIMClient.RCLogInfoListener {
    /**
     * Shared by every notify path in this class; Observable only delivers to observers after
     * setChanged has been called.
     */
    private MyObservable mObservable;
    private static volatile MessageEvent instance;
    /**
     * Exposes the protected setChanged so this class can mark a change before each notifyObservers
     * call; without that mark notifyObservers does nothing.
     */
    public static class MyObservable extends Observable{
        void doSetChanged() {
            this.setChanged();
        }
    }
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; onReceived runs all of its work on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Because registration happens here, every newly built instance replaces the Rong listeners,
     * for example the first getInstance after clear().
     */
    private MessageEvent() {
        RongIMClient.setOnReceiveMessageListener(this);
        RongIMClient.setOnRecallMessageListener(this);
        RongIMClient.setConnectionStatusListener(this);
        RongIMClient.setRCLogInfoListener(this);
        mObservable = new MyObservable();
    }

    public void addObserver(Observer observer){
        mObservable.addObserver(observer);
    }

    public void deleteObserver(Observer observer){
        mObservable.deleteObserver(observer);
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Lets other code push a message into the same observer stream that received messages use.
     */
    public void onNewMessage(Message message) {
        mObservable.doSetChanged();
        mObservable.notifyObservers(message);
    }

    public void sendEventBean(EventBean eventBean){
        mObservable.doSetChanged();
        mObservable.notifyObservers(eventBean);
    }

    /**
     * Sends an EventBean with handUpdate set, which observers can take as a request to refresh
     * conversations.
     */
    public void handUpdateConversation(){
        mObservable.doSetChanged();
        EventBean eventBean = new EventBean();
        eventBean.setHandUpdate(true);
        mObservable.notifyObservers(eventBean);
    }

    /**
     * Only drops the static reference; the Rong listeners and observers stay attached to the old
     * object until the next getInstance builds and registers a new one.
     */
    public void clear() {
        instance = null;
    }

    @Override
    public void onRCLogInfoOccurred(String s) {

    }

    /**
     * Returns false at once and defers all handling to the handler's thread, which is why the
     * parameters are final and captured by the Runnable.
     */
    @Override
    public boolean onReceived(final Message message, final int left, final boolean hasPackage, final boolean offline) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Command messages carry a JSON string whose msg_type selects the action; offline
                // command messages skip this branch and are counted in the offline branch instead.
                if(!offline && message.getObjectName().equals("RC:CmdMsg")){
                    Log.e("onReceived","message="+message.getObjectName());
                    CommandMessage commandMessage = (CommandMessage) message.getContent();

                    try {
                        JSONObject jsonObject = new JSONObject(commandMessage.getData());
                        String msg_type = jsonObject.getString("msg_type");
                        Log.e("onReceived","msg_type="+msg_type);
                        if(msg_type.equals("msg_lack_coin")){
                            EventBean eventBean = new EventBean();
                            eventBean.setMsg_lack_coin(true);
                            sendEventBean(eventBean);
                        }else if(msg_type.equals("msg_no_coin")){
                            // Ends the voice session through ShengWangProxy.leaveChannelZD, then
                            // shows a no-balance toast.
                            ShengWangProxy.getInstance().leaveChannelZD();
                            ToastUtil.showToast("您的账户没有余额了");
                        }else if(msg_type.equals("msg_hangup_call")){
                            ShengWangProxy.getInstance().leaveChannelZD();
                            // msg_obj and its tip are both optional; if either is missing the call
                            // still ends, just without a toast.
                            if(jsonObject.has("msg_obj")){
                                JSONObject msg_obj = jsonObject.getJSONObject("msg_obj");
                                if(msg_obj.has("tip")){
                                    String tip = msg_obj.getString("tip");
                                    ToastUtil.showToast(tip);
                                }
                            }
                        }else if(msg_type.equals("msg_hangup_called")){
                            // Same handling as msg_hangup_call, but it ends the session through
                            // leaveChannelBD.
                            ShengWangProxy.getInstance().leaveChannelBD();
                            if(jsonObject.has("msg_obj")){
                                JSONObject msg_obj = jsonObject.getJSONObject("msg_obj");
                                if(msg_obj.has("tip")){
                                    String tip = msg_obj.getString("tip");
                                    ToastUtil.showToast(tip);
                                }
                            }
                        }else if(msg_type.equals("msg_change_host_for_new")){
                            EventBean eventBean = new EventBean();
                            eventBean.setChange_host_for_new(true);
                            sendEventBean(eventBean);
                        }else if(msg_type.equals("msg_change_host_for_quick")){
                            EventBean eventBean = new EventBean();
                            eventBean.setMsg_change_host_for_quick(true);
                            sendEventBean(eventBean);
                        }else if(msg_type.equals("msg_chat_limit")){
                            // Skipped when msg_obj is absent; if chat_user_id is missing, getInt
                            // throws JSONException and the catch below only logs it.
                            if(jsonObject.has("msg_obj")){
                                JSONObject msg_obj = jsonObject.getJSONObject("msg_obj");
                                int chat_user_id = msg_obj.getInt("chat_user_id");
                                EventBean eventBean = new EventBean();
                                eventBean.setMsg_chat_limit(true);
                                eventBean.setChat_user_id(chat_user_id);
                                sendEventBean(eventBean);
                            }
                        }else if(msg_type.equals("msg_call_over")){
                            if(jsonObject.has("msg_obj")){
                                JSONObject msg_obj = jsonObject.getJSONObject("msg_obj");
                                int new_free = msg_obj.getInt("new_free");

                                EventBean eventBean = new EventBean();
                                // A new_free of 1 marks the new-user variant: {"new_free":1} sets
                                // new_user_msg_call_over, and any other value sets msg_call_over.
                                if(new_free == 1){
                                    eventBean.setNew_user_msg_call_over(true);
                                }else{
                                    eventBean.setMsg_call_over(true);
                                }
                                sendEventBean(eventBean);
                            }
                        }else if(msg_type.equals("msg_keep_waiting")){
                            EventBean eventBean = new EventBean();
                            eventBean.setMsg_keep_waiting(true);
                            sendEventBean(eventBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(!offline && message.getObjectName().equals("VC:PUSH_MSG")){
                    PushUtil.getInstance().PushNotify(message);
                }else if (offline) { //离线消息
                    // Offline messages arrive in batches, and observers are notified once per
                    // batch instead of once per message; for example, with hasPackage false and
                    // left going 2, 1, 0, only the third message sends the EventBean.
                    if (!hasPackage && left == 0) {
                        Log.e("main","mObservable.doSetChanged()");
                        mObservable.doSetChanged();
                        EventBean eventBean = new EventBean();
                        eventBean.setOutLineMessage(true);
                        mObservable.notifyObservers(eventBean);
                    }
                } else {
                    PushUtil.getInstance().PushNotify(message);
                    mObservable.doSetChanged();
                    mObservable.notifyObservers(message);
                }
            }
        });
        return false;
    }

    /**
     * Runs on the caller's thread rather than the handler; observers receive the recalled Message,
     * not the RecallNotificationMessage.
     */
    @Override
    public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
        mObservable.doSetChanged();
        mObservable.notifyObservers(message);
        return false;
    }

    /**
     * Forwards the ConnectionStatus value to observers synchronously on the calling thread.
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        Log.d("MessageEvent", "连接监听 == " + connectionStatus);
        mObservable.doSetChanged();
        mObservable.notifyObservers(connectionStatus);
    }



}
