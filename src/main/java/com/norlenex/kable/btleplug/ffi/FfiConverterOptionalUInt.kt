package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** A byte 0 for null, or 1 and the UInt's four bytes. */
public object FfiConverterOptionalUInt : FfiConverterRustBuffer<UInt?> {
    override fun read(buf: ByteBuffer) = if (buf.get().toInt() == 0) null else buf.getInt().toUInt()

    override fun allocationSize_I7RO_PI(value: UInt?) = if (value == null) 1L else 5L

    override fun write(value: UInt?, buf: ByteBuffer) {
        buf.put(if (value == null) 0 else 1)
        value?.let { buf.putInt(it.toInt()) }
    }
}
