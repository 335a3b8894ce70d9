/*
 * Mirrors a native byte buffer as a JNA structure whose fields must stay in the order capacity,
 * len, data to match the native layout. Companion helpers allocate, build and free buffers through
 * the native library, and asByteBuffer exposes the filled bytes for big-endian reading.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteOrder

@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField
    var capacity: Long = 0

    @JvmField
    var len: Long = 0

    @JvmField
    var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    /**
     * Copies the pointer, not the bytes, so both structures then share the same native memory.
     */
    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall() { status ->
            // Note: need to convert the size to a `Long` value to make this work with JVM.
            UniffiLib.ffi_btleplug_ffi_rustbuffer_alloc(size.toLong(), status)
        }.also {
            // A null pointer means no usable memory came back, so it fails at once and reports the
            // requested size.
            if (it.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
        }

        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            val buf = RustBuffer.ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall() { status ->
            UniffiLib.ffi_btleplug_ffi_rustbuffer_free(buf, status)
        }
    }

    /**
     * Returns null when data is null; otherwise a view of exactly len bytes, not capacity.
     */
    fun asByteBuffer() =
        this.data?.getByteBuffer(0, this.len)?.apply {
            order(ByteOrder.BIG_ENDIAN)
        }
}
