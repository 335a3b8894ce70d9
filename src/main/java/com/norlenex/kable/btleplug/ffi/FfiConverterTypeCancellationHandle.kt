package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** A CancellationHandle crosses as one Long handle, a clone of the one it holds. */
public object FfiConverterTypeCancellationHandle : FfiConverter<CancellationHandle, Long> {
    override fun lower(value: CancellationHandle): Long = value.uniffiCloneHandle()

    override fun lift(value: Long) = CancellationHandle(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize_I7RO_PI(value: CancellationHandle) = 8L

    override fun write(value: CancellationHandle, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
