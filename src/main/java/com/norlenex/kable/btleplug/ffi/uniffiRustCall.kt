package com.norlenex.kable.btleplug.ffi

/**
 * Runs one native call with a fresh status and throws what the status reports: errorHandler's
 * exception for code 1, an InternalException for any other failure.
 */
internal inline fun <U> uniffiRustCall(
    errorHandler: UniffiRustCallStatusErrorHandler<out kotlin.Exception> = UniffiNullRustCallStatusErrorHandler,
    callback: (UniffiRustCallStatus) -> U,
): U {
    val status = UniffiRustCallStatus()
    val result = callback(status)
    when (status.code.toInt()) {
        0 -> return result
        1 -> throw errorHandler.lift(status.error_buf)
        2 -> throw InternalException(
            if (status.error_buf.len > 0) FfiConverterString.lift(status.error_buf) else "Rust panic"
        )
        else -> throw InternalException("Unknown rust call status: ${status.code}")
    }
}
