/*
 * JNA callback signature that receives a handle and returns nothing.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiCallbackInterfaceFree : com.sun.jna.Callback {
    public fun callback(`handle`: Long,)
}
