/*
 * Mutable station record with string coordinates, a string alarm flag and its map's details.
 */
package com.ixmevex.intelligence.entity

data class MapStation(
        var id: Int,
        var name: String,
        var lng: String,
        var lat: String,
        var remark: String,
        var isalarm: String,
        var map_id: Int,
        var map_img: String,
        var map_name: String)
