/*
 * Serializes a map from Uuid to byte array inside a buffer. Each key goes through
 * FfiConverterTypeUuid and each value through FfiConverterByteArray, in the same order for size,
 * write and read.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int count, then each Uuid and its ByteArray. */
public object FfiConverterMapTypeUuidByteArray : FfiConverterRustBuffer<Map<Uuid, ByteArray>> {
    override fun read(buf: ByteBuffer): Map<Uuid, ByteArray> {
        val len = buf.getInt()
        // len is only a capacity hint; if a key is read twice, the later value replaces the
        // earlier one, so the map can hold fewer than len entries.
        return buildMap(len) {
            repeat(len) {
                val k = FfiConverterTypeUuid.read(buf)
                put(k, FfiConverterByteArray.read(buf))
            }
        }
    }

    /**
     * Each Uuid counts four length bytes plus its UTF-8 bytes, as FfiConverterString sizes it.
     */
    override fun allocationSize_I7RO_PI(value: Map<Uuid, ByteArray>) = 4L + value.entries.sumOf { (k, v) ->
        FfiConverterTypeUuid.allocationSize_I7RO_PI(k) + FfiConverterByteArray.allocationSize_I7RO_PI(v)
    }

    override fun write(value: Map<Uuid, ByteArray>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterTypeUuid.write(k, buf)
            FfiConverterByteArray.write(v, buf)
        }
    }
}
