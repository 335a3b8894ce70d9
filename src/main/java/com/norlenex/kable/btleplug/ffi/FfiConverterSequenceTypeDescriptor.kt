/*
 * Serializes a list of Descriptor inside a buffer as an Int count, then each element through
 * FfiConverterTypeDescriptor, in the same order.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int count, then each item. */
public object FfiConverterSequenceTypeDescriptor : FfiConverterRustBuffer<List<Descriptor>> {
    /**
     * An empty list is just the count 0 and reads back as an empty list.
     */
    override fun read(buf: ByteBuffer) = List(buf.getInt()) { FfiConverterTypeDescriptor.read(buf) }

    override fun allocationSize_I7RO_PI(value: List<Descriptor>) =
        4L + value.sumOf { FfiConverterTypeDescriptor.allocationSize_I7RO_PI(it) }

    override fun write(value: List<Descriptor>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeDescriptor.write(it, buf) }
    }
}
