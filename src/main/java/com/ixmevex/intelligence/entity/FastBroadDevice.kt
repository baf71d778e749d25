package com.ixmevex.intelligence.entity

/**
 * Both lists default to null, so callers must handle missing input or output.
 */
data class FastBroadDevice(
    var input: List<InputFastBroad>? = null,
    var output: List<Output>? = null
)
