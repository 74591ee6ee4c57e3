/*
 * Receives history pages and single new messages from a push presenter.
 */
package com.pelsalio.moyuapp.ui.message;

import io.rong.imlib.model.Message;

import java.util.List;

public interface OfficialPushView {
    void showMessage(List<Message> messageList);

    void showReceive(Message message);
}
