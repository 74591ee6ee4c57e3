/*
 * Abstract base that wraps a Rong IM message and gives every chat item a shared way to fill a
 * ChatAdapter view holder. Subclasses call one of three getters to choose the visible container
 * (bubble, custom area or plain text), add their own views, then call showStatus for the send
 * indicators. The base also decides whether a time header is needed, detects recalled messages and
 * deletes messages. Wrappers are compared by their underlying Rong message.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.message.ChatAdapter;
import com.pelsalio.moyuapp.utils.IMUtil;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.Shareds;

import io.rong.imlib.RongIMClient;
import io.rong.message.RecallNotificationMessage;

import org.greenrobot.eventbus.EventBus;

public abstract class Message {
    protected final String TAG = Message.class.getSimpleName();
    /**
     * Package-private so subclasses in this package can assign it in their constructors; nearly
     * every method here dereferences it.
     */
    io.rong.imlib.model.Message message;
    /**
     * Set by setHasTime from the time gap to the previous message.
     */
    private boolean hasTime;

    public io.rong.imlib.model.Message getMessage() {
        return message;
    }

    public void setMessage(io.rong.imlib.model.Message message) {
        this.message = message;
    }

    //    普通消息实现
    public RelativeLayout getBubbleView(final ChatAdapter.ChatViewHolder viewHolder, int type) {
        // Each of the three getters makes exactly one of rl_content, rl_custom and tv_custom_text
        // visible, so the last getter called decides what the row shows.
        viewHolder.rl_custom.setVisibility(View.GONE);
        viewHolder.tv_custom_text.setVisibility(View.GONE);
        viewHolder.rl_content.setVisibility(View.VISIBLE);
        // The date label shows only when the extra equals "1". HighVoiceMessage writes "playing"
        // or "stop" into the same extra, which hides this label for voice messages it has touched.
        viewHolder.systemMessage.setVisibility(TextUtils.equals(message.getExtra(), "1") ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(IMUtil.getDate(message.getSentTime()));

        // Tapping the error icon posts this wrapper on the default EventBus for subscribers to
        // handle.
        viewHolder.error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(Message.this);
            }
        });
        if (isSelf()) {
            LoginBean.UserInfoBean myInfo = Shareds.getInstance().getMyInfo();
            // Types 0 and 1 get a bubble background; any other type draws the content without one.
            if (type == 0 || type == 1) {
                viewHolder.rightMessage.setBackgroundResource(R.drawable.chat_item_right_bg);
            } else
                viewHolder.rightMessage.setBackground(null);
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            ImageLoadeUtils.loadImage(myInfo.getAvatar(), viewHolder.iv_head_right);
            return viewHolder.rightMessage;
        } else {
            if (type == 0 || type == 1) {
                viewHolder.leftMessage.setBackgroundResource(R.drawable.chat_item_lelf_bg);
            } else
                viewHolder.leftMessage.setBackground(null);
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            // The sender's avatar and profile id come from the local conversation table. When no
            // row exists, the avatar is not loaded and a tap on it does nothing.
            ConversationBean conversationBean = DbManager.getInstance().getConversationDataDao().queryOne(message.getSenderUserId());
            if (conversationBean != null) {
                ImageLoadeUtils.loadImage(conversationBean.getAvatar(), viewHolder.iv_head_lelf);
            }
            viewHolder.iv_head_lelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversationBean == null) {
                        return;
                    }
                    Intent intent = new Intent(viewHolder.iv_head_lelf.getContext(), UserDetailsActivity.class);
                    // Passes the stored profile user id to the details screen, not the IM sender
                    // id.
                    intent.putExtra("profile_user_id", conversationBean.getUser_id());
                    viewHolder.iv_head_lelf.getContext().startActivity(intent);
                }
            });
            return viewHolder.leftMessage;
        }

    }

    //    自定义消息实现
    public RelativeLayout getCustomView(final ChatAdapter.ChatViewHolder viewHolder) {
        viewHolder.rl_custom.setVisibility(View.VISIBLE);
        viewHolder.rl_content.setVisibility(View.GONE);
        viewHolder.tv_custom_text.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(TextUtils.equals(message.getExtra(), "1") ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(IMUtil.getDate(message.getSentTime()));
        return viewHolder.rl_custom;
    }

    //    系统消息
    public TextView getTvCustomView(final ChatAdapter.ChatViewHolder viewHolder) {
        viewHolder.rl_custom.setVisibility(View.GONE);
        viewHolder.rl_content.setVisibility(View.GONE);
        viewHolder.tv_custom_text.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setVisibility(TextUtils.equals(message.getExtra(), "1") ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(IMUtil.getDate(message.getSentTime()));

        return viewHolder.tv_custom_text;
    }


    public void showStatus(final ChatAdapter.ChatViewHolder viewHolder) {
        // Messages with no sent status leave the indicators unchanged.
        if (message.getSentStatus() == null) return;

        // Statuses not listed here leave the error, sending and read views as the holder last had
        // them. FAILED also hides the left panel.
        switch (message.getSentStatus()) {
            case SENDING:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                viewHolder.tv_read.setVisibility(View.GONE);
                break;
            case SENT:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.tv_read.setVisibility(View.GONE);
                break;
            case READ:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.tv_read.setVisibility(View.VISIBLE);
                break;
            case FAILED:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.tv_read.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isSelf() {
        // Compares the sender with the logged-in IM user; TextUtils.equals treats two nulls as
        // equal.
        return TextUtils.equals(message.getSenderUserId(), RongIMClient.getInstance().getCurrentUserId());
    }

    public abstract void showMessage(ChatAdapter.ChatViewHolder holder, Context context);

    public abstract String getSummary();

    String getRevokeSummary() {
        // Only the current user's destroyed messages get this text. Null tells callers to use
        // their normal summary.
        if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.DESTROYED && isSelf()) {
            return "你撤回了一条消息";
        }
        return null;
    }

    //    删除
    public void remove() {
        // Deletes by local message id with no callback, so the outcome is not reported back.
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
    }

    public abstract void save();

    public boolean getHasTime() {
        return hasTime;
    }

    public void setHasTime(io.rong.imlib.model.Message message) {
        // With no previous message, the header is always shown.
        if (message == null) {
            hasTime = true;
            return;
        }
        // The header shows only when the gap to the previous message is more than 180000 ms (three
        // minutes). For example, a 200000 ms gap sets true, while exactly 180000 ms or a negative
        // gap sets false.
        long spaceTime = this.message.getSentTime() - message.getSentTime();
        hasTime = spaceTime > 180000;
    }

    public boolean isSendFail() {
        return message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED;
    }

    protected void clearView(final ChatAdapter.ChatViewHolder viewHolder) {
        // Each getBubbleView call also reapplies visibility, background and avatar for type 0
        // before the bubble is cleared.
        getBubbleView(viewHolder, 0).removeAllViews();
        getBubbleView(viewHolder, 0).setOnClickListener(null);
    }

    protected void clearCustomView(final ChatAdapter.ChatViewHolder viewHolder) {
        getCustomView(viewHolder).removeAllViews();
        getCustomView(viewHolder).setOnClickListener(null);
    }

    protected void clearCustomTextView(final ChatAdapter.ChatViewHolder viewHolder) {
        // Only the listener is cleared; the caller overwrites the text itself.
        getTvCustomView(viewHolder).setOnClickListener(null);
    }

    boolean checkRevoke(final ChatAdapter.ChatViewHolder viewHolder) {
        // A recall notice hides both panels and shows the summary in the date label. The true
        // result tells showMessage to stop.
        if (message.getContent() instanceof RecallNotificationMessage) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            return true;
        }
        return false;
    }

    public String getSender() {
        // Returns an empty string when the content carries no user info.
        if (message.getContent().getUserInfo() == null) {
            return "";
        } else {
            return message.getContent().getUserInfo().getName();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Message)) {
            return false;
        }

        // Equality delegates to the wrapped Rong message, while hashCode uses its message id.
        return ((Message) obj).getMessage().equals(message);
    }

    @Override
    public int hashCode() {
        return message.getMessageId();
    }
}
