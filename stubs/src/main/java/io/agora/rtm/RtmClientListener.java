// Stand-in for the Agora RTM SDK: connection events of an RtmClient (called on the main looper).
package io.agora.rtm;

/**
 * state: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting.
 * reason: 1 login, 2 login success, 3 login failure, 5 interrupted (relay unreachable), 6 logout.
 */
public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);
}
