/*
 * JNA callback signature: native code passes a handle, a pointer for the return value and a call
 * status.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfacePeripheralCallbacksMethod0 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,)
}
