package com.ixmevex.intelligence.utils;

/**
 * A code with its display name; spinners show toString(), the name.
 */
public class CodeItem {

    private final String code;
    private final String name;

    public CodeItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
