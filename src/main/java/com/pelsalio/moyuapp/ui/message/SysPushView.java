/*
 * Lets SysPushPresenter deliver history pages and live messages to the screen.
 */
package com.pelsalio.moyuapp.ui.message;

import io.rong.imlib.model.Message;

import java.util.List;

public interface SysPushView {
    void showMessage(List<Message> messageList);

    void showReceive(Message message);

}
