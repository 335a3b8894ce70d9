/*
 * JNA callback receiving callback data and a void result structure by value.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiForeignFutureCompleteVoid : com.sun.jna.Callback {
    public fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultVoid.UniffiByValue,)
}
