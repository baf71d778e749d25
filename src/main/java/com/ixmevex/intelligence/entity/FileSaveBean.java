package com.ixmevex.intelligence.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A file this user saved (screenshot or recording), kept by LitePal. owner is the user's uuid;
 * type 0 is a recording, 1 a picture.
 */
public class FileSaveBean extends LitePalSupport {

    private String name;
    private String path;
    private String owner;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
