/*
 * Video sensor entry with a numeric id and string sense, name, video and style; toString lists all
 * five.
 */
package com.ixmevex.intelligence.entity

data class VideoSensor(
        val id: Int,
        val sense: String,
        val name: String,
        val video: String,
        val style: String
) {
    override fun toString(): String {
        return "VideoSensor(id=$id, sense=$sense, name=$name, video=$video, style=$style)"
    }
}
