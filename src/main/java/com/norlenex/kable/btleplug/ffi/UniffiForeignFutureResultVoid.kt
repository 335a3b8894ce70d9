package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Structure

/** How an async callback method that returns nothing ends: only its call status. */
@Structure.FieldOrder("uniffiCallStatus")
public open class UniffiForeignFutureResultVoid(
    @JvmField public var `uniffiCallStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    public class UniffiByValue(
        `uniffiCallStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultVoid(`uniffiCallStatus`,), Structure.ByValue
}
