// Stand-in for the RongCloud IM SDK: shared enums of the history calls.
package io.rong.imlib;

public class RongCommonDefine {
    /** FRONT: messages older than the given time, newest first. */
    public enum GetMessageDirection {
        FRONT
    }
}
