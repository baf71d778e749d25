package com.ixmevex.intelligence.entity;

/**
 * A text line shown during a broadcast: who (name) said what (content), and the device uuid.
 */
public class TextInfoPush {

    private String name;
    private String content;
    private String uuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
