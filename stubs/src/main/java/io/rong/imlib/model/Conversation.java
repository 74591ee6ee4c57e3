// Stand-in for the RongCloud IM SDK: a snapshot of one conversation (latest message, unread count, draft).
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, SYSTEM
    }

    private final String targetId;
    private final MessageContent latestMessage;
    private final long sentTime;
    private final int unreadMessageCount;
    private final String draft;

    public Conversation(String targetId, MessageContent latestMessage, long sentTime, int unreadMessageCount,
                        String draft) {
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.sentTime = sentTime;
        this.unreadMessageCount = unreadMessageCount;
        this.draft = draft;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    /** Sent time of the latest message; 0 when the conversation only holds a draft. */
    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getDraft() {
        return draft;
    }
}
