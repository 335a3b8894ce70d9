/*
 * JNA callback receiving callback data and an F64 result structure by value.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiForeignFutureCompleteF64 : com.sun.jna.Callback {
    public fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultF64.UniffiByValue,)
}
