package com.ixmevex.intelligence.entity

/**
 * The {info: [...]} list most answers carry in data.
 */
data class Info<T>(
    val info: List<T>
)
