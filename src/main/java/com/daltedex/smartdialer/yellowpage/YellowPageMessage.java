package com.daltedex.smartdialer.yellowpage;

/**
 * A message from a public number (service account) as it is stored: who sent it, its kind and
 * how to notify it, its JSON data, when it was made and received, its read status, and where it
 * came from.
 */
public class YellowPageMessage {
    private final String messageId;
    private final int messageType;
    private final int notifyType;
    private final String data;
    private final String sendId;
    private final long createTime;
    private final long receiveTime;
    private int status;
    private final String fromSource;

    public YellowPageMessage(String messageId, int messageType, int notifyType, String data, String sendId,
                             long createTime, long receiveTime, int status, String fromSource) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.notifyType = notifyType;
        this.data = data;
        this.sendId = sendId;
        this.createTime = createTime;
        this.receiveTime = receiveTime;
        this.status = status;
        this.fromSource = fromSource;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getData() {
        return data;
    }

    public String getSendId() {
        return sendId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFromSource() {
        return fromSource;
    }
}
