// Stand-in for the RongCloud IM SDK: one IM message (ids, sender, times, status, object name, content); Parcelable.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

public class Message implements Parcelable {
    /** Send status with its numeric value; received messages are SENT. */
    public enum SentStatus {
        /**
         * This stub has no RECEIVED constant with value 40, unlike the RongCloud SDK's SentStatus,
         * so setValue(40) gives null here.
         */
        SENDING(10), FAILED(20), SENT(30), READ(50), DESTROYED(60), CANCELED(70);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The status with this value, or null. */
        public static SentStatus setValue(int value) {
            for (SentStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Unlike the SDK's Message, this stub keeps no message direction and no received status, so
     * code that reads those cannot be exercised against it.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private String uId;
    private String senderUserId;
    private long sentTime;
    private SentStatus sentStatus;
    private String objectName;
    private MessageContent content;
    private String extra;

    public Message() {
    }

    /** A new message; its object name comes from the content's @MessageTag. content may be null. */
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.setContent(content);
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Local id in this device's history (0 when not stored). */
    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /** Global id shared with the relay and the peer (null until sent). */
    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag != null) {
            objectName = tag.value();
        }
    }

    /** Local-only text the app keeps with the message. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Stored messages are the same message when their local ids match. */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof Message && messageId > 0 && ((Message) obj).messageId == messageId;
    }

    @Override
    public int hashCode() {
        return messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeString(uId);
        dest.writeString(senderUserId);
        dest.writeLong(sentTime);
        dest.writeInt(sentStatus == null ? 0 : sentStatus.getValue());
        dest.writeString(objectName);
        dest.writeString(extra);
        dest.writeString(content == null ? null : content.getClass().getName());
        if (content != null) {
            content.writeToParcel(dest, flags);
        }
    }

    protected Message(Parcel in) {
        String type = in.readString();
        conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
        targetId = in.readString();
        messageId = in.readInt();
        uId = in.readString();
        senderUserId = in.readString();
        sentTime = in.readLong();
        sentStatus = SentStatus.setValue(in.readInt());
        objectName = in.readString();
        extra = in.readString();
        String contentClass = in.readString();
        if (contentClass != null) {
            try {
                Creator<?> creator = (Creator<?>) Class.forName(contentClass, true, Message.class.getClassLoader())
                        .getField("CREATOR").get(null);
                content = (MessageContent) creator.createFromParcel(in);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot unparcel " + contentClass, e);
            }
        }
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
