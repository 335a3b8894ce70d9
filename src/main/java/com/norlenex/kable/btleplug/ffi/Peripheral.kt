/*
 * Wraps a native peripheral object reached through a Long handle and exposes its asynchronous
 * operations as suspend functions. Every operation goes through callWithHandle, which raises a
 * call counter so the native object cannot be freed mid-call, obtains a cloned handle from
 * uniffiCloneHandle, and passes it to an FFI method that returns a future. uniffiRustCallAsync
 * then drives that future with a matching poll, complete and free function, and converts the
 * result with a lift function. The counter starts at 1 for the owning reference; destroy or close
 * drops that share, and whichever decrement reaches zero runs the registered clean action that
 * frees the native object.
 */
package com.norlenex.kable.btleplug.ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements Disposable and AutoCloseable on top of PeripheralInterface, so a caller can release
 * the native object with destroy, close or a use block instead of waiting for the cleaner.
 */
class Peripheral : Disposable, AutoCloseable, PeripheralInterface {

    /**
     * @suppress
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noHandle: NoHandle) {
        // A handle of 0 is the marker that uniffiCloneHandle and UniffiCleanAction check for, and
        // with a null cleanable nothing is freed when the count reaches zero.
        this.handle = 0
        this.cleanable = null
    }

    /**
     * Lowers id and callbacks, runs the native constructor inside uniffiRustCall (which supplies
     * the status argument), and passes the returned handle to the UniffiWithHandle constructor so
     * the new object is registered for cleanup.
     */
    constructor(id: PeripheralId, callbacks: PeripheralCallbacks) :
        this(UniffiWithHandle,
            uniffiRustCall() { status ->
    UniffiLib.uniffi_btleplug_ffi_fn_constructor_peripheral_new(
        FfiConverterTypePeripheralId.lower(id),FfiConverterTypePeripheralCallbacks.lower(callbacks),status)
}
        )

    /**
     * @suppress
     */
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // UniffiCleanAction is a nested class, not an inner one, so the registered action holds
        // only the handle and no reference back to this instance.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * The handle this instance owns; methods never pass it directly and instead hand the native
     * side a clone made per call.
     */
    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * One count for the owning reference plus one per call in flight: an idle object holds 1, two
     * concurrent calls raise it to 3, and a destroy during those calls leaves 2, so the native
     * object is cleaned only when the last call finishes.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * True once destroy has run, even if calls still in flight keep the native object alive for a
     * while longer.
     */
    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.get()

    /**
     * The compareAndSet lets only the first caller drop the owning count; every later destroy or
     * close does nothing.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Cleans here only when no call is in flight; otherwise the finally block of the
                // last running call does it.
                cleanable?.clean()
            }
        }
    }

    /**
     * Delegates to destroy so the object works with use blocks; concurrent close callers also
     * serialize on this instance's monitor.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Rejects a counter of 0, since the owner share is gone and the object may be freed, and a
     * counter of Long.MAX_VALUE, since c + 1 would wrap to a negative count. The loop retries
     * whenever another thread changes the counter between get and compareAndSet.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // Because the function is inline, the suspend call inside block can suspend here, so
            // the counter stays raised until the async result has been returned, not just until
            // the future is created.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy ran while this call was active, this decrement reaches zero and frees
                // the native object.
                cleanable?.clean()
            }
        }
    }

    /**
     * The cleanup run through the cleanable: it frees the native peripheral once, through
     * uniffiRustCall, using the handle captured at registration.
     */
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            if (handle == 0L) {
                // Fake object created with `NoHandle`, don't attempt to free.
                return
            }
            uniffiRustCall { status ->
                UniffiLib.uniffi_btleplug_ffi_fn_free_peripheral(handle, status)
            }
        }
    }

    /**
     * @suppress
     * This method is public for implementation reasons and should not be used by client code.
     */
    fun uniffiCloneHandle(): Long {
        // Guards objects built with NoHandle, which have no native object to clone.
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        // The clone is what each method passes into its FFI call, so this.handle stays owned by
        // this instance and is freed only by UniffiCleanAction.
        return uniffiRustCall() { status ->
    // Call clone function rather than the usual function.  This function is identical, but
    // returns a new handle instead of consuming the current one.
    UniffiLib.uniffi_btleplug_ffi_fn_clone_peripheral(handle, status)
}
    }

    override suspend fun connect(cancellationHandle: CancellationHandle): kotlin.Boolean {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_connect(
                    it,
                    FfiConverterTypeCancellationHandle.lower(cancellationHandle),
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_i8(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_i8(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_i8(future) },
                // lift function
                { FfiConverterBoolean.lift(it) },
                // Error FFI converter
                UniffiNullRustCallStatusErrorHandler,
            )
        }
    }

    /**
     * Same i8-future shape as connect, with no argument besides the handle.
     */
    override suspend fun disconnect(): kotlin.Boolean {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_disconnect(
                    it,
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_i8(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_i8(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_i8(future) },
                // lift function
                { FfiConverterBoolean.lift(it) },
                // Error FFI converter
                UniffiNullRustCallStatusErrorHandler,
            )
        }
    }

    /**
     * Uses the void future functions and lifts to Unit; native errors are converted through
     * Exception.ErrorHandler.
     */
    @Throws(Exception::class)
    override suspend fun discoverServices() {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_discover_services(
                    it,
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_void(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_void(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_void(future) },
                // lift function
                { Unit },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Awaits a Rust buffer future and decodes it with FfiConverterTypePeripheralProperties.
     */
    @Throws(Exception::class)
    override suspend fun properties(): PeripheralProperties {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_properties(
                    it,
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_rust_buffer(future) },
                // lift function
                { FfiConverterTypePeripheralProperties.lift(it) },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Lowers the characteristic, awaits a Rust buffer and lifts it to a ByteArray.
     */
    @Throws(Exception::class)
    override suspend fun read(characteristic: Characteristic): kotlin.ByteArray {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_read(
                    it,
                    FfiConverterTypeCharacteristic.lower(characteristic),
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_rust_buffer(future) },
                // lift function
                { FfiConverterByteArray.lift(it) },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Same as read but for a descriptor, lowered with FfiConverterTypeDescriptor.
     */
    @Throws(Exception::class)
    override suspend fun readDescriptor(descriptor: Descriptor): kotlin.ByteArray {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_read_descriptor(
                    it,
                    FfiConverterTypeDescriptor.lower(descriptor),
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_rust_buffer(future) },
                // lift function
                { FfiConverterByteArray.lift(it) },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Decodes the returned buffer as a sequence with FfiConverterSequenceTypeService.
     */
    @Throws(Exception::class)
    override suspend fun services(): kotlin.collections.List<Service> {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_services(
                    it,
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_rust_buffer(future) },
                // lift function
                { FfiConverterSequenceTypeService.lift(it) },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Lowers the characteristic and awaits a void future, so success is signalled only by
     * returning without an exception.
     */
    @Throws(Exception::class)
    override suspend fun subscribe(characteristic: Characteristic) {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_subscribe(
                    it,
                    FfiConverterTypeCharacteristic.lower(characteristic),
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_void(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_void(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_void(future) },
                // lift function
                { Unit },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Mirror of subscribe using the unsubscribe FFI function; same void future and error handling.
     */
    @Throws(Exception::class)
    override suspend fun unsubscribe(characteristic: Characteristic) {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_unsubscribe(
                    it,
                    FfiConverterTypeCharacteristic.lower(characteristic),
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_void(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_void(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_void(future) },
                // lift function
                { Unit },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Lowers characteristic, data and writeType in that order, matching the native function's
     * argument order, and awaits a void future.
     */
    @Throws(Exception::class)
    override suspend fun write(characteristic: Characteristic, `data`: kotlin.ByteArray, writeType: WriteType) {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_write(
                    it,
                    FfiConverterTypeCharacteristic.lower(characteristic), FfiConverterByteArray.lower(data), FfiConverterTypeWriteType.lower(writeType),
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_void(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_void(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_void(future) },
                // lift function
                { Unit },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * Lowers descriptor and data and awaits a void future, with errors converted through
     * Exception.ErrorHandler.
     */
    @Throws(Exception::class)
    override suspend fun writeDescriptor(descriptor: Descriptor, `data`: kotlin.ByteArray) {
        return callWithHandle {
            uniffiRustCallAsync(
                UniffiLib.uniffi_btleplug_ffi_fn_method_peripheral_write_descriptor(
                    it,
                    FfiConverterTypeDescriptor.lower(descriptor), FfiConverterByteArray.lower(data),
                ),
                { future, callback, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_poll_void(future, callback, continuation) },
                { future, continuation -> UniffiLib.ffi_btleplug_ffi_rust_future_complete_void(future, continuation) },
                { future -> UniffiLib.ffi_btleplug_ffi_rust_future_free_void(future) },
                // lift function
                { Unit },
                // Error FFI converter
                Exception.ErrorHandler,
            )
        }
    }

    /**
     * An empty companion, which lets other code declare extensions on Peripheral.Companion.
     */
    companion object

}
