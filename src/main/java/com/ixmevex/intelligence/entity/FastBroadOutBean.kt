/*
 * Wraps an Output under a display name, with a checked flag and a type that defaults to 1.
 */
package com.ixmevex.intelligence.entity

data class FastBroadOutBean(var name: String? = null,
                            var isCheck: Boolean = false,
                            var bean: Output? = null,
                            var type: Int = 1)
