// Stand-in for the RongCloud IM SDK: thrown by registerMessageType for a class without @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
