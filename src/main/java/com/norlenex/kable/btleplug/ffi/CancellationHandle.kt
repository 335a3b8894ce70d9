package com.norlenex.kable.btleplug.ffi

/**
 * Passed to Peripheral.connect, which returns false once cancel() was called. The native handle
 * is freed by the cleaner once this object is unreachable.
 */
class CancellationHandle(@Suppress("UNUSED_PARAMETER") withHandle: UniffiWithHandle, private val handle: Long) {
    constructor() : this(UniffiWithHandle, uniffiRustCall { status ->
        UniffiLib.uniffi_btleplug_ffi_fn_constructor_cancellationhandle_new(status)
    })

    init {
        // The action captures the constructor's handle, not this object, which would stay reachable.
        UniffiLib.CLEANER.register(this) {
            uniffiRustCall { status -> UniffiLib.uniffi_btleplug_ffi_fn_free_cancellationhandle(handle, status) }
        }
    }

    /** A new handle for a native call to consume. */
    fun uniffiCloneHandle(): Long = uniffiRustCall { status ->
        UniffiLib.uniffi_btleplug_ffi_fn_clone_cancellationhandle(handle, status)
    }

    fun cancel() {
        uniffiRustCall { status ->
            UniffiLib.uniffi_btleplug_ffi_fn_method_cancellationhandle_cancel(uniffiCloneHandle(), status)
        }
    }
}
