package com.pelsalio.moyuapp.ui.login.bean;

/**
 * Links of index/app_info: privacy policy and user agreement pages.
 */
public class AppLinkInfoBean {
    private String private_link;
    private String protocol_link;

    public String getPrivate_link() {
        return private_link;
    }

    public String getProtocol_link() {
        return protocol_link;
    }
}
