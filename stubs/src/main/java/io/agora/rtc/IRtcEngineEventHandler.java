// Stand-in for the Agora RTC SDK: engine events, called on the engine's worker thread; every method is a no-op to override.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /** Call statistics handed to onLeaveChannel; totalDuration in seconds. */
    public static class RtcStats {
        public int totalDuration;
    }

    public IRtcEngineEventHandler() {
    }

    public void onWarning(int warn) {
    }

    /** err 1: the channel could not be joined (relay unreachable or refused). */
    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason: Constants.USER_OFFLINE_QUIT or USER_OFFLINE_DROPPED. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    /** routing: one of Constants.AUDIO_ROUTE_*. */
    public void onAudioRouteChanged(int routing) {
    }
}
