/*
 * Holds one chat_im_account string, whose getter and setter use the name Im_account instead of the
 * field's name.
 */
package com.pelsalio.moyuapp.ui.home.bean;

public class StartChatBean {
    private String chat_im_account;

    public String getIm_account() {
        return chat_im_account;
    }

    public void setIm_account(String chat_im_account) {
        this.chat_im_account = chat_im_account;
    }
}
