/*
 * Record keyed by uuid with three integer fields n, g and t.
 */
package com.ixmevex.intelligence.entity

data class UpOutPut(
        var uuid: String,
        var n: Int,
        var g: Int,
        var t: Int
) {

    override fun toString(): String {
        return "UpOutPut(uuid=$uuid, n=$n, g=$g, t=$t)"
    }
}
