/*
 * Turns an incoming RongIM message into a system notification that opens MainActivity, unless the
 * current user sent it or the foreground screen already shows it. The title and text depend on the
 * message. Operator pushes carry their own, system conversations use the text message extra or a
 * fixed title, and other conversations use the sender's nickname from the local conversation
 * table. On Android O and later the channel is created before posting. The screen is then woken if
 * it is off, and reset() clears the posted notifications.
 */
package com.pelsalio.moyuapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;
import com.pelsalio.moyuapp.ui.message.bean.OfficialMessageBean;
import com.pelsalio.moyuapp.ui.message.bean.PushMessage;
import com.pelsalio.moyuapp.ui.voice.AcceptorVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class PushUtil {

  private static final String TAG = PushUtil.class.getSimpleName();

  private PushUtil() {}

  private static PushUtil instance = new PushUtil();

  public static PushUtil getInstance() {
    return instance;
  }

  /**
   * Shared by notification ids and PendingIntent request codes; grows by one per posted
   * notification.
   */
  private int pushId = 1;

  public void PushNotify(Message message) {
    Log.e("PushUtil", Foreground.get().getCurActivityClassName());

    if (message == null) return;
    // Own messages are dropped; equals is called on the sender id, so that id must be non-null.
    if (message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())){
      //自己发的消息不提醒.
      return;
    }

    // In the foreground, a notification is skipped when the screen already covers the message.
    // That is MainActivity on page index 2, a ChatActivity whose im account equals the target id,
    // or UserDetailsActivity or either voice call activity for any message. For example, a chat
    // open on account A drops a message targeted at A but notifies for B. In the background every
    // message goes on.
    if (Foreground.get().isForeground()) {//如果是在前台
      if (Foreground.get().getCurActivity() instanceof MainActivity) {
        if(((MainActivity)Foreground.get().getCurActivity()).getCurPageIndex() == 2) {
          return;
        }
      } else if(Foreground.get().getCurActivity() instanceof ChatActivity) {
        ChatActivity activity = (ChatActivity) Foreground.get().getCurActivity();
        if (message.getTargetId().equals(activity.getIm_account())){
          return;
        }
      } else if (Foreground.get().getCurActivity() instanceof UserDetailsActivity
              || Foreground.get().getCurActivity() instanceof InviteVoiceTelephony_swActivity
              || Foreground.get().getCurActivity() instanceof AcceptorVoiceTelephony_swActivity){
        return;
      }
    }

    // This channel id must match the NotificationChannel created below, or the notification is not
    // shown on Android O and later.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance(),
            "com.pelsalio.moyuapp");

    Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);

    String push_title;
    String push_content;
    // Operator pushes carry their own title and text, and the whole push object reaches
    // MainActivity as the push_message extra.
    if (message.getObjectName().equals("VC:PUSH_MSG")){
      PushMessage pushMessage = (PushMessage)message.getContent();
      push_title = pushMessage.getPush_title();
      push_content = pushMessage.getPush_content();
      intent.putExtra("push_message", pushMessage);
    } else {
      //不是运营推送消息.
      push_content = IMUtil.getMsgSummary(message.getContent());
      if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
        //系统消息
        if (message.getContent() instanceof TextMessage) {
          TextMessage textMessage = (TextMessage) message.getContent();
          if (!TextUtils.isEmpty(textMessage.getExtra())) {
            push_title = textMessage.getExtra();
          }else {
            push_title = "夜语陌聊";
          }
        } else if (message.getContent() instanceof OfficialMessageBean) {
          push_title = "您有一条新的官方消息";
        } else {
          push_title = "夜语陌聊";
        }
      } else {
        //其他会话：显示发送者昵称，查不到时显示默认标题.
        intent.putExtra("identify", message.getTargetId());
        // The nickname is looked up by sender id, not by the target id placed in the intent above.
        ConversationBean bean =  DbManager.getInstance().getConversationDataDao().queryOne(message.getSenderUserId());
        if(bean != null) {
          push_title = bean.getNick_name();
        } else {
          push_title = "夜语陌聊";
        }
      }
    }

    NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    // Creating a channel that already exists is allowed, so this runs for every notification;
    // importance, lights and vibration keep the values from the first creation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel =
              new NotificationChannel("com.pelsalio.moyuapp", "夜语陌聊",
                      NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.enableLights(true);
      notificationChannel.setShowBadge(true);
      notificationChannel.setLightColor(Color.RED);
      notificationChannel.enableVibration(true);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(notificationChannel);
    }

    // The notification's id is also its request code, so each keeps its own PendingIntent and
    // opens MainActivity with its own extras. Pre-increment makes the first id 2, and the counter
    // restarts with the process.
    PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), ++pushId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

    // The ticker joins title and content with a colon: title T and text hi give T:hi.
    builder.setContentTitle(push_title)
            .setContentText(push_content)
            .setContentIntent(pendingIntent)
            .setTicker(push_title + ":" + push_content)
            .setWhen(System.currentTimeMillis())
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.mipmap.ic_launcher_moyu);

    Notification notification = builder.build();
    notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后消失
    // Each notification gets a fresh id, so new messages add entries instead of replacing the
    // previous one.
    notificationManager.notify(pushId, notification);
    wakeUpScreen(MyApplication.getInstance());


  }


  private void wakeUpScreen(Context context) {
    PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // Acts only when the screen is off.
    if (!mPowerManager.isInteractive()) {
      PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(
              PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                      | PowerManager.ACQUIRE_CAUSES_WAKEUP
                      | PowerManager.ON_AFTER_RELEASE, "bright");
      // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. The lock is released at once, so the
      // ten-minute limit is never reached, and ON_AFTER_RELEASE resets the user activity timer so
      // the screen stays lit a little longer.
      mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
      mWakeLock.release();
    }
  }

  public void reset() {
    NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // Cancels every notification this app has posted, not only those from PushNotify.
      notificationManager.cancelAll();
    }
  }
}
