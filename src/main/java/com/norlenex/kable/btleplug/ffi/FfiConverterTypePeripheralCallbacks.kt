/*
 * Binds PeripheralCallbacks to the shared callback-interface converter, adding no behavior.
 */
package com.norlenex.kable.btleplug.ffi

public object FfiConverterTypePeripheralCallbacks : FfiConverterCallbackInterface<PeripheralCallbacks>()
