/*
 * Wraps a single InfoJ under the info property, adding nothing else.
 */
package com.ixmevex.intelligence.entity

data class InfoObj(val info: InfoJ)
