/*
 * Serializes a nullable String inside a buffer as a presence flag, followed when present by
 * FfiConverterString's length-prefixed UTF-8.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** A byte 0 for null, or 1 and the value. */
public object FfiConverterOptionalString : FfiConverterRustBuffer<String?> {
    override fun read(buf: ByteBuffer) = if (buf.get().toInt() == 0) null else FfiConverterString.read(buf)

    /**
     * Null takes 1 byte; "ab" takes 1 + 4 + 2 = 7.
     */
    override fun allocationSize_I7RO_PI(value: String?) =
        1L + (value?.let { FfiConverterString.allocationSize_I7RO_PI(it) } ?: 0L)

    override fun write(value: String?, buf: ByteBuffer) {
        buf.put(if (value == null) 0 else 1)
        value?.let { FfiConverterString.write(it, buf) }
    }
}
