/*
 * Serializes a byte array inside a buffer as a four-byte big-endian length followed by the raw
 * bytes.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int length, then the bytes, wherever it stands. */
public object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        val byteArr = ByteArray(buf.getInt())
        buf.get(byteArr)
        return byteArr
    }

    /**
     * Four length bytes plus the data, so a 3-byte array needs 7.
     */
    override fun allocationSize_I7RO_PI(value: ByteArray) = 4L + value.size

    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}
