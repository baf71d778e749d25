/*
 * Persists two sets of video settings as strings in private SharedPreferences. The monitor set
 * lives in "Monitor_Video_parameter", and the video set lives in "Video_parameter" with an added
 * camera value. Save methods write only non-empty arguments, and loaders supply defaults for keys
 * never written, so a partial save keeps earlier values. loadLiveParam converts the monitor set
 * into a LiveParam, while the other loaders return the raw strings in fixed array positions.
 */
package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import entity.LiveParam;

/** 负责视频参数的 SharedPreferences 读写，用于集中管理视频参数。 */
public class VideoParamStore {

    public static LiveParam loadLiveParam(Context context) {
        LiveParam param = new LiveParam();
        SharedPreferences sp =
                context.getSharedPreferences("Monitor_Video_parameter", Context.MODE_PRIVATE);
        String code = sp.getString("code", "3");
        String mode = sp.getString("mode", "7");
        String rate = sp.getString("rate", "40");
        String codeRate = sp.getString("codeRate", "3"); // 码率：512kb
        // Integer.valueOf throws NumberFormatException if a stored value is not numeric, because
        // the save methods accept any non-empty string.
        param.setCode(Integer.valueOf(code));
        param.setMode(Integer.valueOf(mode));
        param.setRate(Integer.valueOf(rate));
        // codeRate is an index, not a bitrate: 2, 3 and 4 map to 256, 512 and 1024. A value of 1,
        // or any other number, leaves setBitRate uncalled.
        switch (Integer.valueOf(codeRate)) {
            case 1:
                break;
            case 2:
                param.setBitRate(256);
                break;
            case 3:
                param.setBitRate(512);
                break;
            case 4:
                param.setBitRate(1024);
                break;
        }
        return param;
    }

    public static String[] loadMonitorParams(Context context) {
        String[] params = new String[4];
        SharedPreferences sp =
                context.getSharedPreferences("Monitor_Video_parameter", Context.MODE_PRIVATE);
        String code = sp.getString("code", "3");
        String mode = sp.getString("mode", "7");
        String rate = sp.getString("rate", "40");
        String codeRate = sp.getString("codeRate", "3"); // 码率：512kb
        // Array order is code, mode, rate, codeRate, and callers read by these positions.
        params[0] = code;
        params[1] = mode;
        params[2] = rate;
        params[3] = codeRate;
        return params;
    }

    public static String[] loadVideoParams(Context context) {
        String[] params = new String[5];
        SharedPreferences sp =
                context.getSharedPreferences("Video_parameter", Context.MODE_PRIVATE);
        String code = sp.getString("code", "3");
        // Mode defaults to "2" here but to "7" in the monitor set, so the two sets start from
        // different modes.
        String mode = sp.getString("mode", "2");
        String rate = sp.getString("rate", "40");
        String codeRate = sp.getString("codeRate", "3"); // 码率：512kb
        String camera = sp.getString("camera", "1");
        params[0] = code;
        params[1] = mode;
        params[2] = rate;
        params[3] = codeRate;
        // Camera is the fifth element and exists only in the video set.
        params[4] = camera;
        return params;
    }

    public static void saveVideoParams(
            Context context, String code, String mode, String rate, String codeRate, String camera) {
        SharedPreferences sp =
                context.getSharedPreferences("Video_parameter", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Null or empty arguments are skipped, leaving the stored value or the loader's default in
        // place, so a caller can update one field by passing empties for the rest.
        if (!TextUtils.isEmpty(code)) {
            edit.putString("code", code);
        }
        if (!TextUtils.isEmpty(mode)) {
            edit.putString("mode", mode);
        }
        if (!TextUtils.isEmpty(rate)) {
            edit.putString("rate", rate);
        }
        if (!TextUtils.isEmpty(codeRate)) {
            edit.putString("codeRate", codeRate);
        }
        if (!TextUtils.isEmpty(camera)) {
            edit.putString("camera", camera);
        }
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a later load in this process sees the new values.
        edit.apply();

    }

    /**
     * Same partial-update rule as saveVideoParams, but against the monitor file that loadLiveParam
     * and loadMonitorParams read.
     */
    public static void saveMonitorParams(
            Context context, String code, String mode, String rate, String codeRate) {
        SharedPreferences sp =
                context.getSharedPreferences("Monitor_Video_parameter", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (!TextUtils.isEmpty(code)) {
            edit.putString("code", code);
        }
        if (!TextUtils.isEmpty(mode)) {
            edit.putString("mode", mode);
        }
        if (!TextUtils.isEmpty(rate)) {
            edit.putString("rate", rate);
        }
        if (!TextUtils.isEmpty(codeRate)) {
            edit.putString("codeRate", codeRate);
        }
        edit.apply();
    }
}
