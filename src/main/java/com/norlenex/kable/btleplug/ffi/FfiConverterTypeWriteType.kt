/*
 * Serializes a WriteType as a four-byte index that starts at 1.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** An Int, 1 for the first variant. */
public object FfiConverterTypeWriteType : FfiConverterRustBuffer<WriteType> {
    /**
     * Wire value 1 maps to ordinal 0; a value below 1 or above the number of variants makes the
     * array lookup throw.
     */
    override fun read(buf: ByteBuffer) = WriteType.values()[buf.getInt() - 1]

    override fun allocationSize_I7RO_PI(value: WriteType) = 4L

    override fun write(value: WriteType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
