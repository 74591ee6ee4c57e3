/*
 * Callbacks the message presenter uses to push conversation rows, recommended users and an int IM
 * connection-state code to the screen.
 */
package com.pelsalio.moyuapp.ui.message;

import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.ui.message.bean.NomalConversation;

import java.util.List;

public interface MessageSonView {
    void initViewRef(List<NomalConversation> list);

    void initRec_list(List<ConversationBean> list);//猜你喜欢

    void refRongYunState(int state);

}
