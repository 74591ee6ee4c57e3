/*
 * Renders a call-status hint carried by a CustomTellHintBean as a chat bubble. The wrapper is
 * built either from a received Rong message or from a bean plus a target id. showMessage inflates
 * a status row whose icon, side and text come from the bean's ext_info. It then uses the base
 * class helpers to reset the view holder, attach the row to the left or right bubble and draw the
 * send status.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.message.ChatAdapter;

import io.rong.imlib.model.Conversation;

public class CustomTellHintMessage extends Message {
    /**
     * Holds the content cast from the Rong message; getType and showMessage read it directly.
     */
    private CustomTellHintBean mMyCustomBean;
    public CustomTellHintBean getmMyCustomBean() {
        return mMyCustomBean;
    }

    public int getType() {
        // Falls back to 0 when no bean is present.
        if (mMyCustomBean!=null){
            return mMyCustomBean.getMsg_type();
        }
        return 0;
    }

    public CustomTellHintMessage(io.rong.imlib.model.Message message) {
        this.message = message;
        // The cast relies on MessageFactory routing only CustomTellHintBean content here; any
        // other content type would throw ClassCastException.
        this.mMyCustomBean = (CustomTellHintBean) message.getContent();
    }

    public CustomTellHintMessage(CustomTellHintBean customTellHintBean, String targetId) {
        this.mMyCustomBean = customTellHintBean;
        // Wraps the bean in a new Rong message for a private conversation with targetId, so
        // locally created hints go through the same rendering as received ones.
        this.message = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, customTellHintBean);
    }

    @Override
    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        // Each clear call also switches which container is visible. clearCustomTextView runs last,
        // so the plain-text container stays shown until getBubbleView runs at the end.
        clearCustomView(viewHolder);
        clearView(viewHolder);
        clearCustomTextView(viewHolder);
        View content = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_tel_state, null);
        ImageView imageLeftView = content.findViewById(R.id.iv_logo_lelf);
        ImageView imageRightView = content.findViewById(R.id.iv_logo_right);
        TextView tvTitleView = content.findViewById(R.id.tv_title);

        if (isSelf()) {
            imageLeftView.setVisibility(View.GONE);
            imageRightView.setVisibility(View.VISIBLE);
            tvTitleView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            imageLeftView.setVisibility(View.VISIBLE);
            imageRightView.setVisibility(View.GONE);
            tvTitleView.setTextColor(Color.parseColor("#222222"));
        }
        // Without ext_info the method stops here. The inflated row is never attached, showStatus
        // is skipped, and the holder keeps the text container shown from the clear calls above.
        if (mMyCustomBean.getExt_info()==null) {
            return;
        }
        // Status 3 selects the no-call icons, and statuses 0, 1, 2 and 4 all select the call
        // icons. Any other value keeps the layout's default images.
        if (mMyCustomBean.getExt_info().getConnect_status() == 0) {
            imageLeftView.setImageResource(R.mipmap.tel_call_b);
            imageRightView.setImageResource(R.mipmap.tel_call_w);
        } else if ((mMyCustomBean.getExt_info().getConnect_status() == 1)) {
            imageLeftView.setImageResource(R.mipmap.tel_call_b);
            imageRightView.setImageResource(R.mipmap.tel_call_w);

        }else if ((mMyCustomBean.getExt_info().getConnect_status() == 2)) {
            imageLeftView.setImageResource(R.mipmap.tel_call_b);
            imageRightView.setImageResource(R.mipmap.tel_call_w);

        }else if ((mMyCustomBean.getExt_info().getConnect_status() == 3)) {
            imageLeftView.setImageResource(R.mipmap.tel_no_call_b);
            imageRightView.setImageResource(R.mipmap.tel_no_call_w);

        }else if ((mMyCustomBean.getExt_info().getConnect_status() == 4)) {
            imageLeftView.setImageResource(R.mipmap.tel_call_b);
            imageRightView.setImageResource(R.mipmap.tel_call_w);
        }
        // Empty or null content keeps the layout's default title text.
        if (!TextUtils.isEmpty(mMyCustomBean.getExt_info().getContent())) {
            tvTitleView.setText(mMyCustomBean.getExt_info().getContent());
        }
        // Type 0 gives the bubble its background drawable, and isSelf picks the left or right
        // panel.
        getBubbleView(viewHolder, 0).addView(content);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // Fixed list label; unlike HighVoiceMessage it does not check for a revoked message.
        return "[语音通话]";
    }

    @Override
    public void save() {

    }

}
