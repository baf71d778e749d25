/*
 * A Runnable, posted after a delay, that toggles the given chart's graph only when the setting's
 * type is 2.
 */
package com.ixmevex.intelligence.widget

import com.ixmevex.intelligence.entity.MixSetting

internal class ChartRefreshTask(
    private val view: LineChartView,
    dialog: MixSettingDialog,
    private val setting: MixSetting
) : Runnable {

    override fun run() {
        if(setting.type == 2) {
            view.toggleGraph()
        }
    }

}
