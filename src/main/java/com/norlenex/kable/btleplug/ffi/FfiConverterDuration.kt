package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer
import java.time.Duration

/** Whole seconds as a Long, then the nanoseconds as an Int. */
public object FfiConverterDuration : FfiConverterRustBuffer<Duration> {
    override fun read(buf: ByteBuffer): Duration = Duration.ofSeconds(buf.getLong(), buf.getInt().toLong())

    override fun allocationSize_I7RO_PI(value: Duration) = 12L

    override fun write(value: Duration, buf: ByteBuffer) {
        buf.putLong(value.seconds)
        buf.putInt(value.nano)
    }
}
