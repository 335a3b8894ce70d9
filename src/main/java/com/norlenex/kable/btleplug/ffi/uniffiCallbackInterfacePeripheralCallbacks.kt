/*
 * Bridges Rust calls into a Kotlin PeripheralCallbacks object. Each entry looks up that object by
 * the handle Rust passes, calls the matching method, and reports failure through a call status or
 * a future callback. connected and disconnected run synchronously, while notification runs in a
 * coroutine and completes later. uniffiFree and uniffiClone manage entries in the shared handle
 * map, and register must run before Rust can invoke any of these.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Pointer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfacePeripheralCallbacks {
    internal object connected: UniffiCallbackInterfacePeripheralCallbacksMethod0 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // Resolves the handle to the Kotlin object through the map that uniffiFree and
            // uniffiClone also maintain.
            val uniffiObj = FfiConverterTypePeripheralCallbacks.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.connected()
            }
            // The method returns Unit, so nothing is written to uniffiOutReturn, and on success
            // the call status is left untouched.
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure back to Rust as an unexpected error carrying the stack trace
                val err = try {
                    // Converting the trace can itself throw; in that case an empty message is sent
                    // rather than letting the exception escape into native code.
                    e.stackTraceToString()
                } catch (t: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }

    internal object disconnected: UniffiCallbackInterfacePeripheralCallbacksMethod1 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypePeripheralCallbacks.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.disconnected()
            }
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure back to Rust as an unexpected error carrying the stack trace
                val err = try {
                    e.stackTraceToString()
                } catch (t: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }

    internal object notification: UniffiCallbackInterfacePeripheralCallbacksMethod2 {
        override fun callback(
            uniffiHandle: Long,
            uuid: RustBuffer.ByValue,
            data: RustBuffer.ByValue,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterTypePeripheralCallbacks.handleMap.get(uniffiHandle)
            // Lifts the two Rust buffers into a String and a ByteArray when the suspending call
            // runs.
            val makeCall = suspend { ->
                uniffiObj.notification(
                    FfiConverterString.lift(uuid),
                    FfiConverterByteArray.lift(data),
                )
            }
            // Success is reported with a default call status, and write() copies the struct's
            // fields into native memory before Rust reads them.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureResultVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureResultVoid.UniffiByValue(callStatus))
            }
            // The coroutine is launched on GlobalScope so this native callback returns at once;
            // Rust learns the outcome only through uniffiFutureCallback.
            val job = GlobalScope.launch {
                val callResult = try {
                    makeCall()
                } catch (e: kotlin.Exception) {
                    // Unlike the synchronous methods, this error carries e.toString() instead of
                    // the stack trace, and return@launch skips the success report.
                    uniffiHandleError(UniffiRustCallStatus.create(2, FfiConverterString.lower(e.toString())))
                    return@launch
                }
                uniffiHandleSuccess(callResult)
            }
            // The job is stored under a handle so that Rust can later signal a drop through
            // uniffiForeignFutureDroppedCallbackImpl using this handle.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutDroppedCallback.uniffiSetValue(UniffiForeignFutureDroppedCallbackStruct(
                handle, uniffiForeignFutureDroppedCallbackImpl))
        }
    }

    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Removes the object's entry when Rust frees its handle.
            FfiConverterTypePeripheralCallbacks.handleMap.remove(handle)
        }
    }

    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypePeripheralCallbacks.handleMap.clone(handle)
        }
    }

    /**
     * These positional arguments must follow the vtable constructor's order: free, then clone,
     * then the three methods.
     */
    internal var vtable = UniffiVTableCallbackInterfacePeripheralCallbacks.UniffiByValue(
        uniffiFree,
        uniffiClone,
        connected, 
        disconnected, 
        notification
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_btleplug_ffi_fn_init_callback_vtable_peripheralcallbacks(vtable)
    }
}
