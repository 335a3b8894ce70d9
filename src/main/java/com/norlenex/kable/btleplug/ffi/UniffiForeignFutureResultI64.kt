/*
 * JNA structure for the result an async callback reports to native code when it returns a 64-bit
 * signed value: the value together with its call status.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Structure

/** Native layout is returnValue first, then callStatus. */
@Structure.FieldOrder("returnValue", "callStatus")
public open class UniffiForeignFutureResultI64(
    @JvmField public var `returnValue`: Long = 0L,
    @JvmField public var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * This ByValue variant makes JNA copy the whole structure into the call instead of passing a
     * pointer to it.
     */
    public class UniffiByValue(
        `returnValue`: Long = 0L,
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI64(`returnValue`,`callStatus`,), Structure.ByValue
}
