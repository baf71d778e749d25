/*
 * Saves a LoginBean by Java-serializing it, hex-encoding the bytes and storing that text under a
 * caller-chosen key in the private SharedPreferences file loginUserInfo; loading reverses each
 * step. An IOException while saving, such as a non-serializable field, is printed and nothing is
 * stored; a load failure returns null, and callers cast the result themselves.
 */
package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixmevex.intelligence.entity.LoginBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LoginStorage {
    public static void saveLoginBean(Context context,String name,LoginBean loginBean) {
        putLoginBean(context, name, loginBean);
    }

    public static void putLoginBean(Context context, String name, LoginBean loginBean) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("loginUserInfo",
                    Context.MODE_PRIVATE).edit();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(loginBean);
            String objectVal = new String(bytesToHex(bos.toByteArray()));
            editor.putString(name, objectVal);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate load already sees the new value.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除保存的登录信息
     */
    public static void clearLoginBean(Context context) {
        // Removes every key in loginUserInfo, not only one name.
        context.getSharedPreferences("loginUserInfo",
                Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * 字节数组转换为16进制字符串
     */
    private static String bytesToHex(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        if (byteArray.length == 0) {
            return "";
        }
        StringBuilder hexBuilder = new StringBuilder(byteArray.length);
        StringBuilder sTemp = new StringBuilder();
        for (byte aByteArray : byteArray) {
            sTemp.setLength(0);
            // Masking with 0xFF stops sign extension: byte -8 would otherwise print as fffffff8
            // instead of f8. A value such as 10 gives a, which is padded below to 0A, so every
            // byte yields exactly two digits.
            sTemp.append(Integer.toHexString(0xFF & aByteArray));
            // 只有一位的进行补0操作
            if (sTemp.length() < 2) {
                hexBuilder.append(0);
            }
            hexBuilder.append(sTemp.toString().toUpperCase());
        }
        return hexBuilder.toString();
    }

    /**
     * 根据Key获得对象
     */
    public static Object loadLoginInfo(Context context,String name) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("loginUserInfo",
                    Context.MODE_PRIVATE);
            if (preferences.contains(name)) {
                String objectVal = preferences.getString(name, "");
                if (TextUtils.isEmpty(objectVal)) {
                    return null;
                }
                // For malformed text hexToBytes returns null, and the ByteArrayInputStream
                // constructor then throws a NullPointerException, which the RuntimeException catch
                // turns into a null result.
                byte[] buffer = hexToBytes(objectVal);
                ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                ObjectInputStream ois = new ObjectInputStream(bis);
                return ois.readObject();
            }

        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把16进制字符串转换成字节数组
     */
    private static byte[] hexToBytes(String hexString) {
        // Upper-casing first accepts lower-case digits; an odd length, or any character outside
        // 0-9 and A-F, returns null instead of throwing.
        hexString = hexString.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;  // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            else
                return null;
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll - 65
            else
                return null;
            int_ch = int_ch1 + int_ch2;
            // Because the loop steps i twice per pair, i is odd here and i / 2 is the pair's slot:
            // "1F" gives i = 1, slot 0, value 1*16 + 15 = 31. Values above 127 wrap to negative
            // bytes, matching the masked encoding.
            retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }
}
