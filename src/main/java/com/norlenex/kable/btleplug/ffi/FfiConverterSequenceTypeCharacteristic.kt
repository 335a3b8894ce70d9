/*
 * Serializes a list of Characteristic inside a buffer as an Int count, then each element through
 * FfiConverterTypeCharacteristic. Each element must use exactly the bytes it wrote, or the next
 * one is read from the wrong place.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int count, then each item. */
public object FfiConverterSequenceTypeCharacteristic : FfiConverterRustBuffer<List<Characteristic>> {
    /**
     * List(n) runs the lambda in index order, so elements come back in the order write put them.
     */
    override fun read(buf: ByteBuffer) = List(buf.getInt()) { FfiConverterTypeCharacteristic.read(buf) }

    override fun allocationSize_I7RO_PI(value: List<Characteristic>) =
        4L + value.sumOf { FfiConverterTypeCharacteristic.allocationSize_I7RO_PI(it) }

    override fun write(value: List<Characteristic>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeCharacteristic.write(it, buf) }
    }
}
