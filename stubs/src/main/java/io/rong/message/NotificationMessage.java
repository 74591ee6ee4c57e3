// Stand-in for the RongCloud IM SDK: base of notice-like message contents.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
    public NotificationMessage() {
    }
}
