/*
 * JNA callback passing a handle and one peripheral buffer by value, completing through a void
 * future callback.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiCallbackInterfaceScanCallbackMethod0 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`peripheral`: RustBuffer.ByValue,uniffiFutureCallback: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,)
}
