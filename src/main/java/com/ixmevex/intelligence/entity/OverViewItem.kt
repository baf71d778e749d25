/*
 * Entry with a name, a count and a code, and since every field has a default, OverViewItem()
 * builds an empty one.
 */
package com.ixmevex.intelligence.entity

data class OverViewItem(
    var name: String? = null,
    var cnt: Int = 0,
    var code: String? = null
)
