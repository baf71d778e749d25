/*
 * Pairs a row's text with its check flag, which stays false until setCheck is called.
 */
package com.ixmevex.intelligence.entity;

/**
 * One row of the single choice dialog.
 */
public class SingleChoiceItem {

    private String name;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
