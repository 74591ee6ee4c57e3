// Stand-in for the Agora RTM SDK: a call invitation this user sends (made by RtmCallManager.createLocalInvitation).
package io.agora.rtm;

/**
 * getState(): 0 idle, 1 sent to the callee, 2 received by the callee, 3 accepted, 4 refused,
 * 5 canceled, 6 failed.
 */
public interface LocalInvitation {
    String getCalleeId();

    void setContent(String content);

    String getContent();

    void setChannelId(String channelId);

    String getChannelId();

    String getResponse();

    int getState();
}
