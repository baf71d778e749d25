/*
 * A Tip subclass whose toString returns getName(), so any text rendering of it shows only the
 * name.
 */
package com.ixmevex.intelligence.entity;

import com.amap.api.services.help.Tip;

public class MyTip extends Tip {
    @Override
    public String toString() {
        return this.getName();
    }
}
