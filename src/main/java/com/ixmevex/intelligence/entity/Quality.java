package com.ixmevex.intelligence.entity;

/**
 * A video quality choice. matrix marks the choices of a matrix input, which are sent as a rate
 * instead of a quality name.
 */
public class Quality {

    private String name;
    private boolean check;
    private boolean matrix;

    public Quality(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public Quality(String name, boolean check, boolean matrix) {
        this.name = name;
        this.check = check;
        this.matrix = matrix;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isMatrix() {
        return matrix;
    }
}
