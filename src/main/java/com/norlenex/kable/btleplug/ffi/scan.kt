package com.norlenex.kable.btleplug.ffi

/** Reports each peripheral in range to callback.update, and returns once every update has ended. */
@Throws(Exception::class)
suspend fun scan(callback: ScanCallback) {
    return uniffiRustCallAsync(
        UniffiLib.uniffi_btleplug_ffi_fn_func_scan(FfiConverterTypeScanCallback.lower(callback)),
        { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        Exception.ErrorHandler,
    )
}
