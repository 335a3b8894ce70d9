/*
 * Moves a PeripheralId across as a Long handle: lower hands out value.uniffiCloneHandle(), and
 * lift wraps a Long in a new PeripheralId. read and write store that Long as exactly 8 bytes,
 * matching allocationSize_I7RO_PI.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

public object FfiConverterTypePeripheralId: FfiConverter<PeripheralId, Long> {
    override fun lower(value: PeripheralId): Long = value.uniffiCloneHandle()
    override fun lift(value: Long): PeripheralId {
        return PeripheralId(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): PeripheralId {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize_I7RO_PI(value: PeripheralId) = 8L

    override fun write(value: PeripheralId, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
