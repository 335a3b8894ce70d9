/*
 * Builds the vtable through which Rust frees, clones and invokes a Kotlin ScanCallback, and
 * register hands that vtable to the native library. Each entry receives only a numeric handle and
 * resolves it through FfiConverterTypeScanCallback.handleMap, so Rust never holds the Kotlin
 * object itself. update runs the Kotlin method in a GlobalScope coroutine and returns at once,
 * reporting the outcome later through the future-complete callback. It also gives Rust a
 * dropped-callback struct carrying the job's handle, which uniffiForeignFutureDroppedCallbackImpl
 * uses to cancel the job.
 */
package com.norlenex.kable.btleplug.ffi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Kotlin-side wrappers around the ScanCallback callback interface.

// The callback struct for this interface
object uniffiCallbackInterfaceScanCallback {
    /**
     * The constructor arguments are positional, so free, clone and update must stay in the vtable
     * struct's field order.
     */
    internal var vtable = UniffiVTableCallbackInterfaceScanCallback.UniffiByValue(
        uniffiFree,
        uniffiClone,
        update,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_btleplug_ffi_fn_init_callback_vtable_scancallback(vtable)
    }

    // uniffiFree()
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(
            `handle`: Long,
        ) {
            // After removal, get and clone can no longer resolve this handle.
            FfiConverterTypeScanCallback.handleMap.remove(`handle`)
        }
    }

    // uniffiClone()
    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(
            `handle`: Long,
        ): Long {
            return FfiConverterTypeScanCallback.handleMap.clone(`handle`)
        }
    }

    // Callback method ScanCallback.update
    internal object update: UniffiCallbackInterfaceScanCallbackMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `peripheral`: RustBuffer.ByValue,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            // Lookup the kotlin object that implements the foreign interface
            val uniffiObj = FfiConverterTypeScanCallback.handleMap.get(uniffiHandle)

            // Make the call to the kotlin method
            val makeCall: suspend () -> Unit = {
                uniffiObj.update(
                    FfiConverterTypePeripheralProperties.lift(peripheral)
                )
            }

            // A default call status marks success; write() copies the struct's fields into native
            // memory before the callback reads them.
            val handleSuccess = { _ : Unit ->
                val uniffiResult = UniffiForeignFutureResultVoid.UniffiByValue(
                    uniffiCallStatus = UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(`uniffiCallbackData`, uniffiResult)
            }

            // The status built from the caught exception is passed to Rust unchanged.
            val handleError = { callStatus : UniffiRustCallStatus.ByValue ->
                val uniffiResult = UniffiForeignFutureResultVoid.UniffiByValue(
                    uniffiCallStatus = callStatus,
                )
                uniffiFutureCallback.callback(`uniffiCallbackData`, uniffiResult)
            }

            // uniffiCallbackData travels with each result so Rust can match it to the pending
            // future.
            val uniffiJob = GlobalScope.launch {
                val callResult = try {
                    makeCall()
                } catch(e: kotlin.Exception) {
                    // Any exception becomes status code 2 with the exception's string as the error
                    // buffer.
                    handleError(
                        UniffiRustCallStatus.create(
                            code = 2,
                            errorBuf = FfiConverterString.lower(e.toString()),
                        ),
                    )
                    // Skips handleSuccess so the future is completed only once.
                    return@launch
                }
                handleSuccess(callResult)
            }

            // Register the job so Rust can cancel it if the calling future is dropped
            val uniffiJobHandle = uniffiForeignFutureHandleMap.insert(uniffiJob)
            // The out parameter carries the job handle together with the cancel callback.
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    uniffiJobHandle,
                    uniffiForeignFutureDroppedCallbackImpl
                )
            )
        }
    }


}
