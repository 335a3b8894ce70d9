/*
 * Passes a Peripheral as a Long handle: lower returns uniffiCloneHandle(), and lift builds a new
 * Peripheral around a Long. read and write go through lift and lower with a fixed 8-byte size.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

public object FfiConverterTypePeripheral: FfiConverter<Peripheral, Long> {
    override fun lower(value: Peripheral): Long = value.uniffiCloneHandle()
    override fun lift(value: Long): Peripheral {
        return Peripheral(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): Peripheral {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize_I7RO_PI(value: Peripheral) = 8L

    override fun write(value: Peripheral, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
