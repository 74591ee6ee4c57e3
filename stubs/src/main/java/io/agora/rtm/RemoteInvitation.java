// Stand-in for the Agora RTM SDK: a call invitation this user received.
package io.agora.rtm;

public interface RemoteInvitation {
    String getContent();

    String getChannelId();

    void setResponse(String response);
}
