package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/**
 * As an argument or result a String is the whole buffer's raw UTF-8; inside a buffer it is an Int
 * byte length, then the UTF-8.
 */
public object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            val byteArr = ByteArray(value.len.toInt())
            value.asByteBuffer()!!.get(byteArr)
            return byteArr.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun read(buf: ByteBuffer) = FfiConverterByteArray.read(buf).toString(Charsets.UTF_8)

    override fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        // alloc gives a buffer whose len is the size asked for.
        val rbuf = RustBuffer.alloc(bytes.size.toULong())
        rbuf.asByteBuffer()!!.put(bytes)
        return rbuf
    }

    override fun allocationSize_I7RO_PI(value: String) = 4L + value.toByteArray(Charsets.UTF_8).size

    override fun write(value: String, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.toByteArray(Charsets.UTF_8), buf)
    }
}
