/*
 * Reads NFC NDEF records as either a URI or text. toUri dispatches on the record's TNF: well-known
 * records go to parseUriRecord, which rebuilds the URI from a one-byte prefix key plus the
 * remaining bytes, and absolute-URI records go to parseAbsoluteUri, which uses the payload as is.
 * getTextPayload separately decodes RTD_TEXT records and returns null instead of throwing on any
 * mismatch or malformed payload.
 */
package com.ixmevex.intelligence.utils;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.ixmevex.intelligence.common.UriPrefixes;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 公共的nfc的解析类，读取数据
 *
 */

public class NfcRecordParser {


    public static Uri toUri(NdefRecord record) {
        short tnf = record.getTnf();
        if (tnf == NdefRecord.TNF_WELL_KNOWN) {
            // Returns null for well-known records whose type is not RTD_URI, such as text records;
            // use getTextPayload for those.
            return parseUriRecord(record);
        } else if (tnf == NdefRecord.TNF_ABSOLUTE_URI) {
            return parseAbsoluteUri(record);
        }

        // Other TNFs, such as MIME or external types, raise IllegalArgumentException instead of
        // returning null.
        throw new IllegalArgumentException("Unknown TNF " + tnf);
    }

    /** Parse an Absolute URI record */
    private static Uri parseAbsoluteUri(NdefRecord record) {
        byte[] payload = record.getPayload();
        // For absolute-URI records the whole payload is the URI text, decoded as UTF-8 with no
        // prefix byte.
        return Uri.parse(new String(payload, Charset.forName("UTF-8")));
    }


    /**
     * 提取文本内容
     * @param record NdefRecord对象
     * @return 文本内容，失败返回null
     */
    public static String getTextPayload(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) return null;
        if (!java.util.Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) return null;
        try {
            byte[] payload = record.getPayload();
            // Bit 7 of the status byte selects UTF-16 when set and UTF-8 otherwise; bits 0 to 5
            // hold the language-code length.
            String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0x3F;
            // 语言代码被解码但不使用
            new String(payload, 1, languageCodeLength, "US-ASCII");
            // Text starts after the status byte and the language code. For status 0x02 followed by
            // "en", it begins at index 3 and runs to the end. An empty payload or an overlong
            // language length falls into the catch and yields null.
            return new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            return null;
        }
    }



    /** Parse an NDEF URI record */
    private static Uri parseUriRecord(NdefRecord record) {
        /**
         * 格式：
         * 起始字节，为uri前缀的索引，这个1字节的定义在UriPrefixes中
         * 后面字段为剩余的的uri字符串
         */
        if (!java.util.Arrays.equals(record.getType(), NdefRecord.RTD_URI)) return null;
        byte[] payload = record.getPayload();

        byte prefixIndex = payload[0];
        // 当前的url哪些字段是前缀字段，这个1字节的定义在UriPrefixes中
        byte[] prefixBytes = UriPrefixes.prefixes.get(prefixIndex).getBytes(Charset.forName("UTF-8"));

        // Length is the prefix length plus the payload minus its key byte; for example, a 4-byte
        // prefix and a 6-byte payload give 9 bytes.
        byte[] fullUri = new byte[prefixBytes.length + payload.length - 1];
        System.arraycopy(prefixBytes, 0, fullUri, 0, prefixBytes.length);
        System.arraycopy(payload, 1, fullUri, prefixBytes.length, payload.length - 1);

        return Uri.parse(new String(fullUri, Charset.forName("UTF-8")));
    }

}
