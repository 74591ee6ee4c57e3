// Stand-in for the Agora RTM SDK: a call invitation this user received.
package io.agora.rtm;

/**
 * getState(): 1 received, 3 accepted, 4 refused, 5 canceled by the caller, 6 failed.
 */
public interface RemoteInvitation {
    String getCallerId();

    String getContent();

    String getChannelId();

    void setResponse(String response);

    String getResponse();

    int getState();
}
