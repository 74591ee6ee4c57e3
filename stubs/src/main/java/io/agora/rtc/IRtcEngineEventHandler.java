// Stand-in for the Agora RTC SDK: engine events, called on the engine's worker thread; every method is a no-op to override.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public IRtcEngineEventHandler() {
    }

    public void onWarning(int warn) {
    }

    /** reason: Constants.USER_OFFLINE_QUIT or USER_OFFLINE_DROPPED. */
    public void onUserOffline(int uid, int reason) {
    }

    /** routing: one of Constants.AUDIO_ROUTE_*. */
    public void onAudioRouteChanged(int routing) {
    }
}
