package com.norlenex.kable.btleplug.ffi

/**
 * Names a peripheral, as scan reports it. The native handle is freed by the cleaner once this
 * object is unreachable.
 */
class PeripheralId(@Suppress("UNUSED_PARAMETER") withHandle: UniffiWithHandle, private val handle: Long) {
    init {
        // The action captures the constructor's handle, not this object, which would stay reachable.
        UniffiLib.CLEANER.register(this) {
            uniffiRustCall { status -> UniffiLib.uniffi_btleplug_ffi_fn_free_peripheralid(handle, status) }
        }
    }

    /** A new handle for a native call to consume. */
    fun uniffiCloneHandle(): Long = uniffiRustCall { status ->
        UniffiLib.uniffi_btleplug_ffi_fn_clone_peripheralid(handle, status)
    }
}
