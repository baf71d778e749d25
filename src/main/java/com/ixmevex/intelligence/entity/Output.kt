/*
 * Groups five required values with no defaults, so every one must be supplied when the object is
 * built.
 */
package com.ixmevex.intelligence.entity

data class Output(
    var fullname: String,
    var uuid: String,
    var n: String,
    var g: String,
    var t: Int
)
