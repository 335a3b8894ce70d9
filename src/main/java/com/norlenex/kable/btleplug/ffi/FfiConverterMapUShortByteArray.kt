/*
 * Serializes a map from UShort to byte array inside a buffer; each key travels as two raw bytes
 * and each value through FfiConverterByteArray.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int count, then each key's two bytes and its ByteArray. */
public object FfiConverterMapUShortByteArray : FfiConverterRustBuffer<Map<UShort, ByteArray>> {
    override fun read(buf: ByteBuffer): Map<UShort, ByteArray> {
        val len = buf.getInt()
        return buildMap(len) {
            repeat(len) {
                // getShort gives a signed value and toUShort keeps its bits, so the bytes FF FF
                // give key 65535, not -1.
                val k = buf.getShort().toUShort()
                put(k, FfiConverterByteArray.read(buf))
            }
        }
    }

    /**
     * Each entry costs 2 key bytes, 4 length bytes and its data; an empty map is just the 4-byte
     * count.
     */
    override fun allocationSize_I7RO_PI(value: Map<UShort, ByteArray>) =
        4L + value.values.sumOf { 2L + FfiConverterByteArray.allocationSize_I7RO_PI(it) }

    override fun write(value: Map<UShort, ByteArray>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            buf.putShort(k.toShort())
            FfiConverterByteArray.write(v, buf)
        }
    }
}
