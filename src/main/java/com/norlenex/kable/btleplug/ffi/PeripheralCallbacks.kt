package com.norlenex.kable.btleplug.ffi

/** Callback interface for what a connected peripheral reports. */
public interface PeripheralCallbacks {
    fun `connected`()

    fun `disconnected`()

    /** A new value of a subscribed characteristic. */
    suspend fun `notification`(`uuid`: String, `data`: ByteArray)
}
