package com.pelsalio.moyuapp.ui.message.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.moyuapp.ui.message.ChatAdapter;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.PUtil;
import com.vanniktech.emoji.EmojiManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextMessage extends Message {
    /**
     * Wraps the library message; showMessage and getSummary read its content.
     */
    public TextMessage(io.rong.imlib.model.Message message) {
        this.message = message;
    }

    /**
     * Copies the spans and orders them by where each starts in editInput; for example, spans
     * starting at 7, 2 and 5 come back ordered 2, 5, 7.
     */
    private List<ImageSpan> sortByIndex(final Editable editInput, ImageSpan[] arr) {
        List<ImageSpan> list = new ArrayList<>();

        for (ImageSpan s : arr) {
            list.add(s);
        }

        Collections.sort(list, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan span1, ImageSpan span2) {
                return editInput.getSpanStart(span1) - editInput.getSpanStart(span2);
            }
        });

        return list;
    }

    @Override
    public void showMessage(final ChatAdapter.ChatViewHolder holder, final Context context) {
        clearView(holder);

        // When checkRevoke returns true, the bubble is not built and no status is shown.
        if (checkRevoke(holder)) {
            return;
        }


        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(PUtil.dip2px(10), PUtil.dip2px(10), PUtil.dip2px(10), PUtil.dip2px(10));
        // Bubble width is capped at 55% of the screen width; for example, a 1080 px screen gives a
        // 594 px maximum.
        tv.setMaxWidth((int) (PUtil.getScreenW(context) * 0.55));
        if (isSelf()) {
            tv.setLinkTextColor(Color.WHITE);
        } else {
            tv.setLinkTextColor(Color.BLACK);
        }
        tv.setClickable(true); // 设置可以点击tv
        tv.setTextColor(Color.parseColor(isSelf() ? "#FFFFFF" : "#212121"));
        String content = ((io.rong.message.TextMessage) message.getContent()).getContent();
        // Set before setText so the text gets URL spans at the moment it is assigned.
        tv.setAutoLinkMask(Linkify.WEB_URLS);
        tv.setText(content);

        parse(context, tv);
        interceptHyperLink(tv);
        getBubbleView(holder, 0).addView(tv);
        showStatus(holder);


    }

    private void parse(Context context, TextView tv) {
        // toString drops any existing spans and trim strips outer whitespace; the link spans come
        // back when setText below runs with the autolink mask still set.
        String text = tv.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Paint.FontMetrics fontMetrics = tv.getPaint().getFontMetrics();
        // The font's ascent-to-descent height is passed with a 20 dp size so the emoji images are
        // sized against the text line.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        EmojiManager.getInstance().replaceWithImages(context, builder, PUtil.dip2px(20), textHeight);
        tv.setText(builder);
    }

    /**
     * 文本超链接点击事件
     *
     * @param textView
     */
    private void interceptHyperLink(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Only spanned text can carry URLSpans; plain text, or text with no URLSpans, is left as
        // it is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }

            // The copy holds the same span objects, so removeSpan finds them. Offsets read from
            // the original stay valid because the text is identical.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

            // 循环遍历并拦截 所有http://开头的链接
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                if (url.indexOf("http://") == 0) {
                    CustomUrlSpan customUrlSpan = new CustomUrlSpan(textView.getContext(), url);


                    int start = spannable.getSpanStart(urlSpan);
                    int spanEnd = spannable.getSpanEnd(urlSpan);
                    spannableStringBuilder.removeSpan(urlSpan);
                    spannableStringBuilder.setSpan(customUrlSpan, start, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * Clickable span that opens CommonWebViewActivity and passes the link in the url extra.
     */
    public class CustomUrlSpan extends ClickableSpan {

        private String url;
        private Context context;

        public CustomUrlSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);

        }
    }

    @Override
    public String getSummary() {
        // A recall notification is summarised as either you-recalled or other-party-recalled,
        // depending on whether its operator id equals the current user id. Any other content is
        // cast to the library text message.
        if (message.getContent() instanceof RecallNotificationMessage)
            return TextUtils.equals(((RecallNotificationMessage) message.getContent()).getOperatorId(), RongIMClient.getInstance().getCurrentUserId()) ? "你撤回了一条消息" : "对方撤回了一条消息";
        return ((io.rong.message.TextMessage) message.getContent()).getContent();
    }

    /**
     * Counts the characters of the decimal form, so a minus sign counts: 305 gives 3 and -12 gives
     * 3.
     */
    private static int getNumLength(int number) {
        return String.valueOf(number).length();
    }

    @Override
    public void save() {

    }
}
