/*
 * Serializes a list of Service inside a buffer as an Int count, then each element through
 * FfiConverterTypeService.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int count, then each item. */
public object FfiConverterSequenceTypeService : FfiConverterRustBuffer<List<Service>> {
    override fun read(buf: ByteBuffer) = List(buf.getInt()) { FfiConverterTypeService.read(buf) }

    /**
     * sumOf over an empty list is 0, so an empty list needs exactly 4 bytes.
     */
    override fun allocationSize_I7RO_PI(value: List<Service>) =
        4L + value.sumOf { FfiConverterTypeService.allocationSize_I7RO_PI(it) }

    override fun write(value: List<Service>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeService.write(it, buf) }
    }
}
