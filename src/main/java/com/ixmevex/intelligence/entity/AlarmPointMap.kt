/*
 * Names one map by id, with optional name and image string.
 */
package com.ixmevex.intelligence.entity

data class AlarmPointMap(
    val map_id: Int,
    var map_name: String? = null,
    var map_img: String? = null
)
