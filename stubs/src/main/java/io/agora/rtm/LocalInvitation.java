// Stand-in for the Agora RTM SDK: a call invitation this user sends (made by RtmCallManager.createLocalInvitation).
package io.agora.rtm;

public interface LocalInvitation {
    void setContent(String content);

    String getContent();

    void setChannelId(String channelId);

    String getChannelId();
}
