/*
 * Plain holder for one row of PUSH_MESSAGE, which PushMessageDao reads and writes field by field.
 */
package net.velnelin.greendao;

/**
 * One push message kept on the device for the user it arrived for (table PUSH_MESSAGE).
 */
public class PushMessage {

    /**
     * Null until the message is inserted; PushMessageDao.updateKeyAfterInsert then sets it to the
     * new row id, which a later update needs to find the row.
     */
    private Long id;
    private String content;
    private String date;
    /**
     * Primitive, so it is never null; it is stored as 1 or 0 in a NOT NULL column.
     */
    private boolean isRead;
    private String userId;

    public PushMessage() {
    }

    /**
     * The argument order matches the column order that PushMessageDao.readEntity reads.
     */
    public PushMessage(Long id, String content, String date, boolean isRead, String userId) {
        this.id = id;
        this.content = content;
        this.date = date;
        this.isRead = isRead;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
