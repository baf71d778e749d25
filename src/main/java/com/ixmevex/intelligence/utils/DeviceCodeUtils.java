/*
 * Extracts a four-character type code from a device code string and returns it only when it is one
 * of 0001 to 0006.
 */
package com.ixmevex.intelligence.utils;

public class DeviceCodeUtils {

    public static String   normalizeCode(String code){
        String result = "";
        if(null == code){
            return result;
        }

        // A null code or one under 25 characters gives an empty string, while a long-enough code
        // with an unrecognised type gives "unknown", so callers can tell the two apart.
        if(code.length() < 25){
            return  result;
        }

        // 取第 20 至 23 位字符作为类型码
        switch (code.substring(20,24)){
            case "0001":
                result = "0001";
                break;
            case "0002":
                result = "0002";
                break;
            case "0003":
                result = "0003";
                break;
            case "0004":
                result = "0004";
                break;
            case "0005":
                result = "0005";
                break;
            case "0006":
                result = "0006";
                break;
            default:
                result = "unknown";
                break;
        }
        return result;

    }

}
