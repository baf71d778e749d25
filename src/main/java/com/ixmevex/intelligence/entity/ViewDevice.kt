/*
 * Named integer entry; name defaults to null and value to 0.
 */
package com.ixmevex.intelligence.entity

data class ViewDevice(
        val name: String? = null,
        var value: Int = 0
) {

    override fun toString(): String {
        return "ViewDevice(name=$name, value=$value)"
    }
}
