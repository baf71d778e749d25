/*
 * Looks up the small type by its code, then picks an icon pair by the first keyword found in the
 * type's name, in the order written. The first match wins, so the order of the checks decides
 * between names that hold more than one keyword. The result is null when the code has no stored
 * type or no keyword matches, and callers must handle that.
 */
package com.ixmevex.intelligence.utils;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.SmallType;

/**
 * Map marker icons of a sensor by its small type code, found by the type's name: {offline icon,
 * online icon}, or null for a type without its own icon.
 */
public class SensorIconMapper {

    public static int[] getIconResIds(String small) {
        SmallType type = SensorTypeRepository.INSTANCE.findSmallType(small);
        // This happens when no stored SensorType row has this key, including before the types are
        // saved.
        if (type == null) return null;
        String name = type.getName();
        // These checks are plain substring tests: a name like "温湿度" holds "湿度" but not "温度", so it
        // gets the humidity icons.
        if (name.contains("温度")) {
            return new int[]{R.drawable.map_sensor_wendu_red, R.drawable.map_sensor_wendu_green};
        } else if (name.contains("湿度")) {
            return new int[]{R.drawable.map_sensor_shidu_red, R.drawable.map_sensor_shidu_green};
        } else if (name.toUpperCase().contains("PM")) {
            return new int[]{R.drawable.map_sensor_pm_red, R.drawable.map_sensor_pm_green};
        } else if (name.contains("风速")) {
            return new int[]{R.drawable.map_sensor_fs_red, R.drawable.map_sensor_fs_green};
        } else if (name.contains("风向")) {
            return new int[]{R.drawable.map_sensor_fx_red, R.drawable.map_sensor_fx_green};
        } else if (name.contains("气压")) {
            return new int[]{R.drawable.map_sensor_dqy_red, R.drawable.map_sensor_dqy_greed};
        } else if (name.contains("光照")) {
            return new int[]{R.drawable.map_sensor_gz_red, R.drawable.map_sensor_gz_green};
        } else if (name.contains("雨量")) {
            return new int[]{R.drawable.map_sensor_yl_red, R.drawable.map_sensor_yl_green};
        } else if (name.contains("粉尘")) {
            return new int[]{R.drawable.map_sensor_fc_red, R.drawable.map_sensor_fc_green};
        } else if (name.contains("水分")) {
            return new int[]{R.drawable.map_sensor_sf_red, R.drawable.map_sensor_sf_green};
        } else if (name.contains("液位")) {
            return new int[]{R.drawable.map_sensor_yw_red, R.drawable.map_sensor_yw_green};
        }
        return null;
    }
}
