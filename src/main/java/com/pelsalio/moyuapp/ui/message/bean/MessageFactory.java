/*
 * Picks the chat wrapper for a Rong message from the runtime type of its content: text, custom
 * image, high-quality voice or call hint. It returns null for an empty object name or any other
 * content type, so callers must handle null.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.text.TextUtils;

import io.rong.message.HQVoiceMessage;

//消息处理工厂
public class MessageFactory {
    private MessageFactory() {
    }

    /*
    *
    * 过滤自定义消息的解析处理，返回对应自定义类
    * */
    public static Message getMessage(io.rong.imlib.model.Message message) {
        if (TextUtils.isEmpty(message.getObjectName()))
            return null;
        if (message.getContent() instanceof io.rong.message.TextMessage) {
            return new com.pelsalio.moyuapp.ui.message.bean.TextMessage(message);
        }

        if (message.getContent() instanceof CustomImageBean) {
            return new CustomImageMessage(message);
        }
        if (message.getContent() instanceof HQVoiceMessage) {
            return new HighVoiceMessage(message);
        }
        if (message.getContent() instanceof CustomTellHintBean) {
            return new CustomTellHintMessage(message);
        }

        return null;
    }
}
