/*
 * JNA callback taking a handle and two buffers by value, completing through a void future callback
 * and its data.
 */
package com.norlenex.kable.btleplug.ffi

internal interface UniffiCallbackInterfacePeripheralCallbacksMethod2 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`uuid`: RustBuffer.ByValue,`data`: RustBuffer.ByValue,uniffiFutureCallback: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,)
}
