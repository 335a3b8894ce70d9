/*
 * Declares the suspending operations on a peripheral, so every call must be made from a coroutine.
 * Reads give back byte arrays, and writes take the bytes to send.
 */
package com.norlenex.kable.btleplug.ffi

/** What a Peripheral does; Peripheral documents each call. */
interface PeripheralInterface {
    /**
     * Make the handle before the call and keep it, so cancel can be called on it elsewhere while
     * this call is suspended.
     */
    suspend fun connect(cancellationHandle: CancellationHandle): Boolean

    suspend fun disconnect(): Boolean

    suspend fun discoverServices()

    suspend fun properties(): PeripheralProperties

    suspend fun read(characteristic: Characteristic): ByteArray

    suspend fun readDescriptor(descriptor: Descriptor): ByteArray

    suspend fun services(): List<Service>

    suspend fun subscribe(characteristic: Characteristic)

    suspend fun unsubscribe(characteristic: Characteristic)

    suspend fun write(characteristic: Characteristic, `data`: ByteArray, writeType: WriteType)

    suspend fun writeDescriptor(descriptor: Descriptor, `data`: ByteArray)
}
