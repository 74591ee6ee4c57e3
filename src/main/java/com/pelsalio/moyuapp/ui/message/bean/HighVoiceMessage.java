/*
 * Shows a high-quality voice message as a bubble with a duration label, a width that grows with
 * duration, and a wave animation. Tapping the bubble toggles playback. Playback state lives in the
 * Rong message's extra string as "playing" or "stop", so each rebind restarts or stops the
 * animation to match. playAudio starts MediaUtil and registers a listener that resets that state
 * when playback stops, and the lvv field is shared by the click handler, playAudio and that
 * listener.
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
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.utils.PUtil;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;

import io.rong.message.HQVoiceMessage;

import java.io.File;

public class HighVoiceMessage extends Message {
    private static final String TAG = "VoiceMessage";
    /**
     * Reassigned on every showMessage, so the click handler and stop callback act on the wave view
     * from this wrapper's most recent bind.
     */
    private LineWaveVoiceView lvv;

    public HighVoiceMessage(io.rong.imlib.model.Message message) {
        this.message = message;
    }

    private void setFlVoiceLenght(Context context, ImageView iv_voice_bg, int duration) {
        // Messages of 5 seconds or less use the base width. Longer ones add half a dp per extra
        // second, so 25 s gives the base width plus dip2px(10).
        if (duration <= 5) {
            iv_voice_bg.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.item_voide_length);
        } else {
            iv_voice_bg.getLayoutParams().width = (int) (context.getResources().getDimension(R.dimen.item_voide_length) + PUtil.dip2px((duration - 5) * 0.5f));
        }
    }

    @Override
    public void showMessage(ChatAdapter.ChatViewHolder holder, Context context) {
        // Recalled messages are drawn as a notice by checkRevoke and skip the voice layout
        // entirely.
        if (checkRevoke(holder)) return;

        View content = LayoutInflater.from(context).inflate(R.layout.item_voice, null);
        lvv = content.findViewById(R.id.lvv);

        TextView tv_time = content.findViewById(R.id.tv_time);
        ImageView iv_voice_bg = content.findViewById(R.id.iv_voice_bg);
        tv_time.setText(((HQVoiceMessage) message.getContent()).getDuration() + "s");
        setFlVoiceLenght(context, iv_voice_bg, ((HQVoiceMessage) message.getContent()).getDuration());
        if (isSelf()) {
            tv_time.setTextColor(Color.parseColor("#FFFFFF"));
            lvv.setUpdateLineColor(Color.parseColor("#FFFFFF"));
        } else {
            tv_time.setTextColor(Color.parseColor("#212121"));
            lvv.setUpdateLineColor(Color.parseColor("#212121"));
        }
        // The view is reinflated on every bind, so the animation state is restored from the stored
        // extra.
        if (!TextUtils.isEmpty(message.getExtra()) && message.getExtra().equals("playing")) {
            lvv.startPlay();
        } else {
            lvv.stopPlay();
        }
        // Clearing first keeps only this row's content in the reused bubble and drops any earlier
        // click listener.
        clearView(holder);
        getBubbleView(holder, 0).addView(content);
        getBubbleView(holder, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing stops the animation and the shared player and marks the
                // message stopped; otherwise playback starts.
                if (!TextUtils.isEmpty(message.getExtra()) && message.getExtra().equals("playing")) {
                    message.setExtra("stop");
                    lvv.stopPlay();
                    MediaUtil.getInstance().stop();
                } else
                    playAudio();
            }
        });
        showStatus(holder);
    }

    @Override
    public String getSummary() {
        // The revoke text is returned only for the current user's destroyed messages; other
        // messages use the string resource.
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null)
            return revokeSummary;

        return MyApplication.getInstance().getString(R.string.summary_voice);
    }

    @Override
    public void save() {

    }

    private void playAudio() {
        // Marked as playing before playback starts, so a rebind during playback shows the
        // animation.
        message.setExtra("playing");
        HQVoiceMessage content = (HQVoiceMessage) message.getContent();
        // Uses the local file when its path is set and the file exists; otherwise it streams from
        // the media URL.
        if (content.getLocalPath() != null) {
            if (new File(content.getLocalPath().getPath()).exists())
                MediaUtil.getInstance().playLocal(MyApplication.getInstance(), content.getLocalPath().getPath());
            else MediaUtil.getInstance().play(MyApplication.getInstance(), content.getMediaUrl());
        } else {
            MediaUtil.getInstance().play(MyApplication.getInstance(), content.getMediaUrl());
        }
        lvv.startPlay();
        MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
            @Override
            public void onDuration(int duration) {

            }

            @Override
            public void onStop() {
                // Resets the flag and the animation when MediaUtil reports a stop, so the next tap
                // plays again.
                message.setExtra("stop");
                lvv.stopPlay();
            }
        });
    }
}
