/*
 * Formats chat messages for display with three static helpers that share no state besides the
 * time-gap constant. The first picks a one-line summary by the content's type. The second picks a
 * time pattern by how far back the message's day lies. The third returns a flag saying whether a
 * message gets a time line above it.
 */
package com.pelsalio.moyuapp.utils;

import android.text.TextUtils;

import com.pelsalio.moyuapp.ui.message.bean.CustomImageBean;
import com.pelsalio.moyuapp.ui.message.bean.CustomTellHintBean;
import com.pelsalio.moyuapp.ui.message.bean.OfficialMessageBean;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IMUtil {

    /** Gap between two messages above which the later one shows its time (as Message.setHasTime). */
    private static final long TIME_GAP = 3 * 60 * 1000;

    /** One-line text of a message for lists and notifications. */
    public static String getMsgSummary(MessageContent content) {
        // Checks run in order and the first matching type wins; a null content matches none of
        // them and falls through to the empty string.
        if (content instanceof TextMessage) {
            String text = ((TextMessage) content).getContent();
            return text == null ? "" : text;
        }
        if (content instanceof HQVoiceMessage) {
            return "[语音]";
        }
        if (content instanceof CustomImageBean) {
            return "[图片]";
        }
        if (content instanceof CustomTellHintBean) {
            CustomTellHintBean tellHint = (CustomTellHintBean) content;
            // A non-empty text in ext_info replaces the call placeholder.
            if (tellHint.getExt_info() != null && !TextUtils.isEmpty(tellHint.getExt_info().getContent())) {
                return tellHint.getExt_info().getContent();
            }
            return "[语音通话]";
        }
        if (content instanceof OfficialMessageBean) {
            String title = ((OfficialMessageBean) content).getTitle();
            return title == null ? "" : title;
        }
        if (content instanceof RecallNotificationMessage) {
            return "[消息已撤回]";
        }
        return "";
    }

    /** "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String getDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // Year is checked first, so the day-of-year comparisons below only ever compare days of
        // one year; a message from the last day of the previous year, seen on the first day of a
        // new one, gets the full pattern, not the yesterday one.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        // A new formatter is made per call, so no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** "1" when message shows a time line above it: no previous message, or more than 3 minutes since it. */
    public static String isHasTime(Message message, Message previous) {
        // abs makes the order of the two messages irrelevant; a gap of exactly 180000 ms
        // (TIME_GAP) still yields "0".
        if (previous == null || Math.abs(message.getSentTime() - previous.getSentTime()) > TIME_GAP) {
            return "1";
        }
        return "0";
    }
}
