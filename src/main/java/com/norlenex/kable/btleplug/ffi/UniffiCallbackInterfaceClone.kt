/*
 * JNA callback signature taking a handle and returning a Long.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiCallbackInterfaceClone : com.sun.jna.Callback {
    public fun callback(`handle`: Long,): Long
}
