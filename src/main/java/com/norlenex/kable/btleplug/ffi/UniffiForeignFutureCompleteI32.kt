/*
 * JNA callback receiving callback data and an I32 result structure by value.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiForeignFutureCompleteI32 : com.sun.jna.Callback {
    public fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI32.UniffiByValue,)
}
