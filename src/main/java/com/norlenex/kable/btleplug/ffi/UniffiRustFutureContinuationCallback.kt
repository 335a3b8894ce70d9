package com.norlenex.kable.btleplug.ffi

internal interface UniffiRustFutureContinuationCallback : com.sun.jna.Callback {
    /** pollResult 0 means ready; anything else means poll again. */
    public fun callback(data: Long, pollResult: Byte)
}
