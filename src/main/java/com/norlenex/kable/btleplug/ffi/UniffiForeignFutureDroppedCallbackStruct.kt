/*
 * JNA structure holding a handle and a nullable dropped callback, laid out in that field order.
 * The UniffiByValue subclass carries the same two fields by value across the native boundary.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Structure

@Structure.FieldOrder("handle", "free")
public open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField public var `handle`: Long = 0L,
    @JvmField public var `free`: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        `handle` = other.`handle`
        `free` = other.`free`
    }

    public class UniffiByValue(
        `handle`: Long = 0L,
        `free`: UniffiForeignFutureDroppedCallback? = null,
    ): UniffiForeignFutureDroppedCallbackStruct(`handle`,`free`,), Structure.ByValue
}
