/*
 * Serializes a list of Uuid inside a buffer as an Int count, then each length-prefixed string.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int count, then each item. */
public object FfiConverterSequenceTypeUuid : FfiConverterRustBuffer<List<Uuid>> {
    override fun read(buf: ByteBuffer) = List(buf.getInt()) { FfiConverterTypeUuid.read(buf) }

    /**
     * Two 36-character ASCII uuids need 4 + 2 × (4 + 36) = 84 bytes.
     */
    override fun allocationSize_I7RO_PI(value: List<Uuid>) =
        4L + value.sumOf { FfiConverterTypeUuid.allocationSize_I7RO_PI(it) }

    override fun write(value: List<Uuid>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeUuid.write(it, buf) }
    }
}
