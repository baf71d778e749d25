/*
 * Plain data holder in which flag must be given, while type defaults to 0 and name to null.
 */
package com.ixmevex.intelligence.entity

data class MouldItem(
    var flag: String,
    var type: Int = 0,
    var name: String? = null
)
