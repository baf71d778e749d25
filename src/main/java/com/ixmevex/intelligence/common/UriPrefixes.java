/*
 * Static lookup from a small integer code to a URI prefix string, filled once when the class
 * loads.
 */
package com.ixmevex.intelligence.common;

import android.util.SparseArray;

public class UriPrefixes {
    /**
     * Keys run from 0x00 to 0x23 with no gaps. SparseArray.get returns null for any other key, so
     * prefixes.get(0x05) gives "tel:" while prefixes.get(0x24) gives null.
     */
    public static final SparseArray<String> prefixes = new SparseArray<String>();

    static {
        // Some entries are the start of others, such as "urn:epc:" (0x22) and "urn:epc:id:"
        // (0x1E), yet each code maps to exactly one string.
        prefixes.put(0x00, "");
        prefixes.put(0x01, "http://www.");
        prefixes.put(0x02, "https://www.");
        prefixes.put(0x03, "http://");
        prefixes.put(0x04, "https://");
        prefixes.put(0x05, "tel:");
        prefixes.put(0x06, "mailto:");
        prefixes.put(0x07, "ftp://anonymous:anonymous@");
        prefixes.put(0x08, "ftp://ftp.");
        prefixes.put(0x09, "ftps://");
        prefixes.put(0x0A, "sftp://");
        prefixes.put(0x0B, "smb://");
        prefixes.put(0x0C, "nfs://");
        prefixes.put(0x0D, "ftp://");
        prefixes.put(0x0E, "dav://");
        prefixes.put(0x0F, "news:");
        prefixes.put(0x10, "telnet://");
        prefixes.put(0x11, "imap:");
        prefixes.put(0x12, "rtsp://");
        prefixes.put(0x13, "urn:");
        prefixes.put(0x14, "pop:");
        prefixes.put(0x15, "sip:");
        prefixes.put(0x16, "sips:");
        prefixes.put(0x17, "tftp:");
        prefixes.put(0x18, "btspp://");
        prefixes.put(0x19, "btl2cap://");
        prefixes.put(0x1A, "btgoep://");
        prefixes.put(0x1B, "tcpobex://");
        prefixes.put(0x1C, "irdaobex://");
        prefixes.put(0x1D, "file://");
        prefixes.put(0x1E, "urn:epc:id:");
        prefixes.put(0x1F, "urn:epc:tag:");
        prefixes.put(0x20, "urn:epc:pat:");
        prefixes.put(0x21, "urn:epc:raw:");
        prefixes.put(0x22, "urn:epc:");
        prefixes.put(0x23, "urn:nfc:");
    }
}
