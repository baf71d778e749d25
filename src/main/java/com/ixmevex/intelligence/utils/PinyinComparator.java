/*
 * Orders device entries by their pinyin string and puts every entry whose pinyin is "#" after all
 * others.
 */
package com.ixmevex.intelligence.utils;

import entity.DeviceBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<DeviceBean.InfoBean> {


    @Override
    public int compare(DeviceBean.InfoBean o1, DeviceBean.InfoBean o2) {
        // Two "#" entries compare equal, so a stable sort keeps them in their input order.
        if ("#".equals(o1.getPinyin()) && "#".equals(o2.getPinyin())) {
            return 0;
        } else if ("#".equals(o2.getPinyin())) {
            return -1; // o1排在前面
        } else if ("#".equals(o1.getPinyin())) {
            return 1; // o1排在后面
        } else {
            // Remaining entries use String.compareTo, which orders by UTF-16 code units and is
            // therefore case-sensitive.
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }
}
