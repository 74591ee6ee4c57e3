// Stand-in for the Umeng share SDK's platform enum: the sign-in platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ
}
