/*
 * Groups CustomChild entries under an optional time label; both fields start as null.
 */
package com.ixmevex.intelligence.entity

data class CustomOverView(
    var time: String? = null,
    var values: MutableList<CustomChild>? = null
)
