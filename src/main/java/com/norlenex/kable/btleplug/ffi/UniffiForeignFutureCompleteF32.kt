/*
 * JNA callback receiving callback data and an F32 result structure by value.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiForeignFutureCompleteF32 : com.sun.jna.Callback {
    public fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultF32.UniffiByValue,)
}
