/*
 * JNA callback that receives only a handle and returns nothing.
 */
package com.norlenex.kable.btleplug.ffi

public interface UniffiForeignFutureDroppedCallback : com.sun.jna.Callback {
    public fun callback(handle: Long)
}
