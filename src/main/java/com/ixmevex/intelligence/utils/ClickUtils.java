/*
 * Debounces taps against one timestamp that both checks share: a click within 500 ms of the last
 * accepted one counts as fast (the key variant also needs the same key), and only accepted clicks
 * reset the timestamp.
 */
package com.ixmevex.intelligence.utils;

public class ClickUtils {
    private static long lastClickTime;
    private static int lastClickKey;

    public static boolean isFastClickKey(int key){
        long time = System.currentTimeMillis();
        if ((time - lastClickTime<500) && key==lastClickKey){
            return true;
        }
        lastClickKey=key;
        lastClickTime = time;
        return false;
    }


    public static boolean isFastClick(){
        long time = System.currentTimeMillis();
        if (time-lastClickTime < 500){
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
