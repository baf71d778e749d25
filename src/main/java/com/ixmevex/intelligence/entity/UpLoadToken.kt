/*
 * Holds an upload token, null until one is assigned.
 */
package com.ixmevex.intelligence.entity

data class UpLoadToken(
        var token: String? = null
)
