/*
 * RecyclerView adapter that shows each push message as a time stamp and an HTML-rendered text with
 * clickable links. The message list mDatas and mContext come from BaseRecyclerMoreAdapter, which
 * the activity also uses to add, replace and count rows. Every row uses the same layout and the
 * PushViewHolder type.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.utils.IMUtil;
import com.pelsalio.moyuapp.utils.PUtil;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 系统通报
 */
public class SysPushAdapter extends BaseRecyclerMoreAdapter<Message> {

    public SysPushAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sys_push, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only PushViewHolder rows are bound; any other holder is left unchanged.
        if (holder instanceof PushViewHolder) {
            ((PushViewHolder) holder).onBind(mDatas.get(position));
        }
    }

    public class PushViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_content)
        public TextView tv_content;

        public PushViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void onBind(Message message) {
            // Each message's content must be a TextMessage; any other content type fails this
            // cast.
            TextMessage textMessage = (TextMessage) message.getContent();
            tv_time.setText(IMUtil.getDate(message.getSentTime()));
            // Limits the text width to 55% of the screen width; for a width of 1080 this is (int)
            // 594.0 = 594.
            tv_content.setMaxWidth((int) (PUtil.getScreenW(mContext) * 0.55));
// 设置生成的超链接文本的颜色，默认是直接从TextView中取
            tv_content.setLinkTextColor(Color.parseColor("#F55363"));
//设置TextView点击的响应事件
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            // Content is parsed as HTML so markup and links render; null or empty content sets an
            // empty text, so a reused holder does not keep the previous row's text.
            if (!TextUtils.isEmpty(textMessage.getContent())) {
                tv_content.setText(Html.fromHtml(textMessage.getContent()));
            } else {
                tv_content.setText("");
            }
        }
    }
}
