/*
 * Declares the errors native calls can raise as a sealed class: some variants carry nothing,
 * others carry one value v1 that also becomes the message, and the companion turns an error buffer
 * into a variant.
 */
package com.norlenex.kable.btleplug.ffi

/** The library's errors, one variant for each tag FfiConverterTypeError reads. */
sealed class Exception(message: String? = null) : kotlin.Exception(message) {
    class Cancelled : Exception()
    class PermissionDenied : Exception()
    class DeviceNotFound : Exception()
    class NotConnected : Exception()
    class UnexpectedCallback : Exception()
    class UnexpectedCharacteristic : Exception()
    class NoSuchCharacteristic : Exception()
    class NotSupported(val v1: String) : Exception(v1)
    /**
     * The message is the Duration's ISO-8601 text, such as PT5S for five seconds.
     */
    class TimedOut(val v1: java.time.Duration) : Exception(v1.toString())
    class Uuid(val v1: String) : Exception(v1)
    class InvalidBdAddr(val v1: String) : Exception(v1)
    class RuntimeException(val v1: String) : Exception(v1)
    class Other(val v1: String) : Exception(v1)

    /**
     * Using the class name as a value yields this companion, so calls can pass Exception itself as
     * the error handler.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<Exception> {
        override fun lift(error_buf: RustBuffer.ByValue): Exception = FfiConverterTypeError.lift(error_buf)
    }
}
