/*
 * JNA structure for a 16-bit unsigned callback result and its status. The signed Short holds the
 * unsigned bits, so 65535 appears as -1.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Structure

/** Native layout is returnValue first, then callStatus. */
@Structure.FieldOrder("returnValue", "callStatus")
public open class UniffiForeignFutureResultU16(
    @JvmField public var `returnValue`: Short = 0,
    @JvmField public var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * This ByValue variant makes JNA copy the whole structure into the call instead of passing a
     * pointer to it.
     */
    public class UniffiByValue(
        `returnValue`: Short = 0,
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultU16(`returnValue`,`callStatus`,), Structure.ByValue
}
