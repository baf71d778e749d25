/*
 * Checks that DeviceCodeUtils.normalizeCode and SerialNumberUtils.getType read one code the same
 * way: 0005 gives itself or CAMERA, 0006 gives GATEWAY, the unlisted 0009 gives "unknown", and
 * null or short input gives an empty string.
 */
package com.ixmevex.intelligence.rules

import com.ixmevex.intelligence.utils.DeviceCodeUtils
import entity.SerialNumberUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/** The device kind is the 4-character code at index 20 of a serial of 25 characters or more. */
class DeviceCodeTest {
    /**
     * Builds a 25-character serial with the code at index 20.
     */
    private fun serial(code: String) = "A".repeat(20) + code + "Z"

    @Test
    fun kindComesFromTheCodeInTheSerial() {
        assertEquals("0005", DeviceCodeUtils.normalizeCode(serial("0005")))
        assertEquals(SerialNumberUtils.CAMERA, SerialNumberUtils.getType(serial("0005")))
        assertEquals(SerialNumberUtils.GATEWAY, SerialNumberUtils.getType(serial("0006")))
        assertEquals("unknown", DeviceCodeUtils.normalizeCode(serial("0009")))
        assertEquals("unknown", SerialNumberUtils.getType(serial("0009")))
    }

    @Test
    fun shortOrMissingSerialHasNoKind() {
        assertEquals("", DeviceCodeUtils.normalizeCode(null))
        // 24 characters: the code is still whole, but the serial is one short of the minimum
        // length.
        assertEquals("", DeviceCodeUtils.normalizeCode(serial("0005").dropLast(1)))
        assertEquals("", SerialNumberUtils.getType(null))
        assertEquals("", SerialNumberUtils.getType(serial("0001").dropLast(1)))
    }
}
