package com.ixmevex.intelligence.entity;

import org.litepal.crud.LitePalSupport;

import java.util.Date;

/**
 * A chat message kept by LitePal. type 0: private message received, 1: sent by this user,
 * 2: organisation chat received. uuid is the peer (or the organisation id for type 2).
 */
public class MsgEventBean extends LitePalSupport {

    private int type;
    private String uuid;
    private String user;
    private String avatar;
    private String content;
    private Date date;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** A stored row equals every copy of it read or saved later; an unsaved one only itself. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MsgEventBean)) return false;
        return getBaseObjId() > 0 && getBaseObjId() == ((MsgEventBean) o).getBaseObjId();
    }

    @Override
    public int hashCode() {
        return (int) getBaseObjId();
    }
}
