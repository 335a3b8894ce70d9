package com.norlenex.kable.btleplug.ffi

/** Callback interface for scan updates. */
public interface ScanCallback {
    /** Called on scan details update. */
    suspend fun `update`(`peripheral`: PeripheralProperties)

    /**
     * Empty, but extension functions can target ScanCallback.Companion.
     */
    companion object
}
