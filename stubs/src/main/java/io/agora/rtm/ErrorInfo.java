// Stand-in for the Agora RTM SDK: why an RTM request failed.
package io.agora.rtm;

/**
 * Codes: the relay's ret when it refused; -1 relay unreachable; -2 not logged in; -3 the
 * invitation is not in a state that allows this.
 */
public class ErrorInfo {
    private final int errorCode;
    private final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorDescription;
    }
}
