/*
 * JNA callback receiving callback data and an I16 result structure by value.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiForeignFutureCompleteI16 : com.sun.jna.Callback {
    public fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI16.UniffiByValue,)
}
