/*
 * Writes msg to the Android debug log under the fixed tag "DebugLog".
 */
package log.core.print;

import android.util.Log;

public class DebugLog {
    public static void log(String msg) {
        Log.d("DebugLog", msg);
    }
}
