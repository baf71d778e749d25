/*
 * Mutable pair of strings, flag and fullname, with data-class equality and copy.
 */
package com.ixmevex.intelligence.entity

data class InputFastBroad(var flag: String, var fullname: String)
