/*
 * Pairs an optional list of inputs with an optional list of outputs. Both default to null.
 */
package com.ixmevex.intelligence.entity

data class FastBroadDevice(
    val input: List<InputFastBroad>? = null,
    val output: List<Output>? = null
)
