/*
 * Immutable, Serializable record holding an integer status and four strings.
 */
package com.ixmevex.intelligence.entity

import java.io.Serializable

data class Response(
    val destination: String,
    val status: Int,
    val msg: String,
    val event: String,
    val name: String
) : Serializable
