/*
 * Plain holder of type labels and mutable max and min limits, all kept as nullable strings.
 */
package com.ixmevex.intelligence.entity

data class DeviceSetting(
    val flag_id:String? = null,
    val smalltype:String? = null,
    val typename: String? = null,
    var max:String? = null,
    var min:String? =null
)
