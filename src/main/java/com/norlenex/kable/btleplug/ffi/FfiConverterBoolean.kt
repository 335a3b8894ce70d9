/*
 * Converts a Boolean to and from one byte, both as a direct FFI value and inside a buffer.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** One byte, 0 or 1. */
public object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    /**
     * Any nonzero byte reads as true, so 2 lifts to true, though lower only ever gives 0 or 1.
     */
    override fun lift(value: Byte) = value.toInt() != 0

    override fun lower(value: Boolean): Byte = if (value) 1 else 0

    override fun read(buf: ByteBuffer) = lift(buf.get())

    override fun allocationSize_I7RO_PI(value: Boolean) = allocationSize_I7RO_PI_2(value)

    fun allocationSize_I7RO_PI_2(value: Boolean) = 1L

    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}
