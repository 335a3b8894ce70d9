/*
 * Converts the Exception error type to and from a byte buffer as a 4-byte Int tag, followed by the
 * variant's payload if it has one. Tags 1 to 7 carry nothing, tag 9 carries a duration, and tags 8
 * and 10 to 13 carry a string. read, write and allocationSize_I7RO_PI each keep their own copy of
 * this tag-to-variant mapping, so changing one variant means changing all three in step.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeError : FfiConverterRustBuffer<Exception> {
    /**
     * Consumes the tag with getInt, which advances the buffer by 4 bytes, then reads the payload
     * that tag implies. A tag outside 1 to 13 falls through to the throwing else branch, so
     * nothing after the tag is read.
     */
    override fun read(buf: ByteBuffer): Exception {
        
        return when(buf.getInt()) {
            1 -> com.norlenex.kable.btleplug.ffi.Exception.Cancelled()
            2 -> com.norlenex.kable.btleplug.ffi.Exception.PermissionDenied()
            3 -> com.norlenex.kable.btleplug.ffi.Exception.DeviceNotFound()
            4 -> com.norlenex.kable.btleplug.ffi.Exception.NotConnected()
            5 -> com.norlenex.kable.btleplug.ffi.Exception.UnexpectedCallback()
            6 -> com.norlenex.kable.btleplug.ffi.Exception.UnexpectedCharacteristic()
            7 -> com.norlenex.kable.btleplug.ffi.Exception.NoSuchCharacteristic()
            // Variants from here on carry one field, read straight after the tag, so the buffer
            // position must match exactly what write produced for the same tag.
            8 -> com.norlenex.kable.btleplug.ffi.Exception.NotSupported(FfiConverterString.read(buf))
            // TimedOut is the only variant whose payload is a duration rather than a string.
            9 -> com.norlenex.kable.btleplug.ffi.Exception.TimedOut(FfiConverterDuration.read(buf))
            10 -> com.norlenex.kable.btleplug.ffi.Exception.Uuid(FfiConverterString.read(buf))
            11 -> com.norlenex.kable.btleplug.ffi.Exception.InvalidBdAddr(FfiConverterString.read(buf))
            12 -> com.norlenex.kable.btleplug.ffi.Exception.RuntimeException(FfiConverterString.read(buf))
            13 -> com.norlenex.kable.btleplug.ffi.Exception.Other(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")

        }
        
    }

    /**
     * The size is the 4-byte tag plus the payload size. For example, NotConnected takes 4 bytes,
     * while NotSupported takes 4 plus whatever FfiConverterString reports for its message.
     */
    override fun allocationSize_I7RO_PI(value: Exception): Long {
        // Each variant is a serialized Int identifying the index of the variant, followed
        // by the serialized representation of the variant's property.
        return 4 + when(value) {
            is com.norlenex.kable.btleplug.ffi.Exception.Cancelled -> (
                // Add the size for the Unit type
                0L
            )
            is com.norlenex.kable.btleplug.ffi.Exception.PermissionDenied -> (
                // Add the size for the Unit type
                0L
            )
            is com.norlenex.kable.btleplug.ffi.Exception.DeviceNotFound -> (
                // Add the size for the Unit type
                0L
            )
            is com.norlenex.kable.btleplug.ffi.Exception.NotConnected -> (
                // Add the size for the Unit type
                0L
            )
            is com.norlenex.kable.btleplug.ffi.Exception.UnexpectedCallback -> (
                // Add the size for the Unit type
                0L
            )
            is com.norlenex.kable.btleplug.ffi.Exception.UnexpectedCharacteristic -> (
                // Add the size for the Unit type
                0L
            )
            is com.norlenex.kable.btleplug.ffi.Exception.NoSuchCharacteristic -> (
                // Add the size for the Unit type
                0L
            )
            is com.norlenex.kable.btleplug.ffi.Exception.NotSupported -> (
                FfiConverterString.allocationSize_I7RO_PI(value.v1)
            )
            is com.norlenex.kable.btleplug.ffi.Exception.TimedOut -> (
                FfiConverterDuration.allocationSize_I7RO_PI(value.v1)
            )
            is com.norlenex.kable.btleplug.ffi.Exception.Uuid -> (
                FfiConverterString.allocationSize_I7RO_PI(value.v1)
            )
            is com.norlenex.kable.btleplug.ffi.Exception.InvalidBdAddr -> (
                FfiConverterString.allocationSize_I7RO_PI(value.v1)
            )
            is com.norlenex.kable.btleplug.ffi.Exception.RuntimeException -> (
                FfiConverterString.allocationSize_I7RO_PI(value.v1)
            )
            is com.norlenex.kable.btleplug.ffi.Exception.Other -> (
                FfiConverterString.allocationSize_I7RO_PI(value.v1)
            )
        }
    }

    /**
     * Writes the same tag numbers that read expects, then the payload in the same shape, so a
     * value written here and read back gives the same variant. The buffer needs at least
     * allocationSize_I7RO_PI bytes remaining, or putInt and the payload writes throw.
     */
    override fun write(value: Exception, buf: ByteBuffer) {
        when(value) {
            is com.norlenex.kable.btleplug.ffi.Exception.Cancelled -> {
                // Variants without a field write only the tag, which matches the 0L payload
                // counted in allocationSize_I7RO_PI.
                buf.putInt(1)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.PermissionDenied -> {
                buf.putInt(2)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.DeviceNotFound -> {
                buf.putInt(3)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.NotConnected -> {
                buf.putInt(4)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.UnexpectedCallback -> {
                buf.putInt(5)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.UnexpectedCharacteristic -> {
                buf.putInt(6)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.NoSuchCharacteristic -> {
                buf.putInt(7)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.NotSupported -> {
                buf.putInt(8)
                // The string goes right after its tag, in the order read consumes it.
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.TimedOut -> {
                buf.putInt(9)
                // The duration payload is written with the same converter that read and
                // allocationSize_I7RO_PI use for TimedOut.
                FfiConverterDuration.write(value.v1, buf)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.Uuid -> {
                buf.putInt(10)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.InvalidBdAddr -> {
                buf.putInt(11)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.RuntimeException -> {
                buf.putInt(12)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is com.norlenex.kable.btleplug.ffi.Exception.Other -> {
                buf.putInt(13)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
        }.let { /* makes the `when` an expression, so it must be exhaustive */ }
    }
}
