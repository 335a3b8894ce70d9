/*
 * JNA structure for the result an async callback reports to native code when it returns a
 * serialized buffer; by default returnValue is a fresh empty RustBuffer.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Structure

/** Native layout is returnValue first, then callStatus. */
@Structure.FieldOrder("returnValue", "callStatus")
public open class UniffiForeignFutureResultRustBuffer(
    @JvmField public var `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
    @JvmField public var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * This ByValue variant makes JNA copy the whole structure, with the embedded buffer, into the
     * call instead of passing a pointer.
     */
    public class UniffiByValue(
        `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultRustBuffer(`returnValue`,`callStatus`,), Structure.ByValue
}
