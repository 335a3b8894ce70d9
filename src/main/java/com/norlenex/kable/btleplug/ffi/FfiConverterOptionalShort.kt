/*
 * Serializes a nullable Short inside a buffer behind a one-byte presence flag.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** A byte 0 for null, or 1 and the Short. */
public object FfiConverterOptionalShort : FfiConverterRustBuffer<Short?> {
    /**
     * Any nonzero flag byte counts as present, and two bytes follow it.
     */
    override fun read(buf: ByteBuffer) = if (buf.get().toInt() == 0) null else buf.getShort()

    /**
     * One flag byte, plus two when a Short follows.
     */
    override fun allocationSize_I7RO_PI(value: Short?) = if (value == null) 1L else 3L

    override fun write(value: Short?, buf: ByteBuffer) {
        buf.put(if (value == null) 0 else 1)
        value?.let { buf.putShort(it) }
    }
}
