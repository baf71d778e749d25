package com.ixmevex.intelligence.utils;

import java.nio.charset.Charset;

/**
 * Turns Chinese characters into the first letter of their pinyin, by the GB2312 code ranges of
 * the first-level characters (sorted by pinyin there). Other characters are kept as they are, so
 * "温度1" gives "wd1". Second-level characters have no such order and are kept too.
 */
public class CharacterParser {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * The first GB2312 code of each letter's range; the last entry ends the table.
     */
    private static final int[] CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    public String parse(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c < 0x80 ? c : firstLetter(c));
        }
        return builder.toString();
    }

    private char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) return c;
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= CODES[i] && code < CODES[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
