/*
 * Binds the external declarations below to native symbols and provides the cleaner that frees
 * native handles. The init block runs once, the first time the object is touched: it registers the
 * library, then hands over both callback interfaces, so none of this can be used before it
 * finishes. Synchronous calls report errors through a UniffiRustCallStatus argument. Async methods
 * instead return a future handle, which the poll, complete and free functions for the matching
 * result kind then drive.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Native
import java.lang.ref.Cleaner

/** The native library btleplug_ffi, bound by JNA's direct mapping. */
internal object UniffiLib {
    init {
        // This binds each external fun below to the native symbol of the same name; a call made
        // before it runs cannot be linked.
        Native.register(UniffiLib::class.java, "btleplug_ffi")
        // The callback interfaces are set up while the object initializes, after registration, so
        // they are ready before any call that could pass a callback handle.
        uniffiCallbackInterfacePeripheralCallbacks.register(this)
        uniffiCallbackInterfaceScanCallback.register(this)
    }

    /** Frees a native handle once the object holding it is unreachable. */
    val CLEANER: UniffiCleaner = object : UniffiCleaner {
        // One Cleaner, and so one background thread, serves every registration made through
        // CLEANER.
        private val cleaner = Cleaner.create()

        // Wraps the JDK Cleanable's clean so a caller can run the task early; the JDK runs each
        // task at most once, whether clean is called directly or the cleaner triggers it.
        override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
            cleaner.register(value, cleanUpTask).let { UniffiCleaner.Cleanable(it::clean) }
    }

    /**
     * A buffer from alloc is native memory that only free releases; the JVM cleaner does not track
     * it.
     */
    @JvmStatic external fun ffi_btleplug_ffi_rustbuffer_alloc(size: Long, status: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun ffi_btleplug_ffi_rustbuffer_free(buf: RustBuffer.ByValue, status: UniffiRustCallStatus)
    /**
     * Each object type has a clone and a free: clone returns a new handle for a call to consume,
     * and free releases one handle, as the cleaners of PeripheralId and CancellationHandle do.
     */
    @JvmStatic external fun uniffi_btleplug_ffi_fn_clone_peripheral(handle: Long, status: UniffiRustCallStatus): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_free_peripheral(handle: Long, status: UniffiRustCallStatus)
    @JvmStatic external fun uniffi_btleplug_ffi_fn_clone_peripheralid(handle: Long, status: UniffiRustCallStatus): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_free_peripheralid(handle: Long, status: UniffiRustCallStatus)
    @JvmStatic external fun uniffi_btleplug_ffi_fn_clone_cancellationhandle(handle: Long, status: UniffiRustCallStatus): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_free_cancellationhandle(handle: Long, status: UniffiRustCallStatus)
    /**
     * Constructors take handles that are already lowered, such as the Long that
     * FfiConverterCallbackInterface.lower gives for a callback object.
     */
    @JvmStatic external fun uniffi_btleplug_ffi_fn_constructor_peripheral_new(id: Long, callbacks: Long, status: UniffiRustCallStatus): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_constructor_cancellationhandle_new(status: UniffiRustCallStatus): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_cancellationhandle_cancel(handle: Long, status: UniffiRustCallStatus)
    /**
     * Async entry points take no status and return a future handle; any error shows up later
     * through the status passed to complete.
     */
    @JvmStatic external fun uniffi_btleplug_ffi_fn_func_scan(callback: Long): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_connect(handle: Long, cancellationHandle: Long): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_disconnect(handle: Long): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_discover_services(handle: Long): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_properties(handle: Long): Long
    /**
     * Record arguments cross as RustBuffers built by lowerIntoRustBuffer, in the layouts the
     * FfiConverter objects define.
     */
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_read(handle: Long, characteristic: RustBuffer.ByValue): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_read_descriptor(handle: Long, descriptor: RustBuffer.ByValue): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_services(handle: Long): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_subscribe(handle: Long, characteristic: RustBuffer.ByValue): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_unsubscribe(handle: Long, characteristic: RustBuffer.ByValue): Long
    /**
     * Characteristic, data and WriteType are each serialized into a buffer of their own.
     */
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_write(handle: Long, characteristic: RustBuffer.ByValue, data: RustBuffer.ByValue, writeType: RustBuffer.ByValue): Long
    @JvmStatic external fun uniffi_btleplug_ffi_fn_method_peripheral_write_descriptor(handle: Long, descriptor: RustBuffer.ByValue, data: RustBuffer.ByValue): Long
    /**
     * Each result kind has three functions, used in the order poll, possibly more than once, then
     * complete once to take the result and status, then free once.
     */
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_poll_i8(future: Long, callback: UniffiRustFutureContinuationCallback, data: Long)
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_complete_i8(future: Long, status: UniffiRustCallStatus): Byte
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_free_i8(future: Long)
    /**
     * The void kind completes with no value; only the status tells whether the call failed.
     */
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_poll_void(future: Long, callback: UniffiRustFutureContinuationCallback, data: Long)
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_complete_void(future: Long, status: UniffiRustCallStatus)
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_free_void(future: Long)
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_poll_rust_buffer(future: Long, callback: UniffiRustFutureContinuationCallback, data: Long)
    /**
     * The buffer complete_rust_buffer returns belongs to the caller; liftFromRustBuffer and
     * FfiConverterString.lift both free it after reading.
     */
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_complete_rust_buffer(future: Long, status: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun ffi_btleplug_ffi_rust_future_free_rust_buffer(future: Long)
    @JvmStatic external fun uniffi_btleplug_ffi_fn_init_callback_vtable_peripheralcallbacks(vtable: UniffiVTableCallbackInterfacePeripheralCallbacks)
    @JvmStatic external fun uniffi_btleplug_ffi_fn_init_callback_vtable_scancallback(vtable: UniffiVTableCallbackInterfaceScanCallback)
}
