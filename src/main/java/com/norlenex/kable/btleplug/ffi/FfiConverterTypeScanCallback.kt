/*
 * Binds ScanCallback to the shared callback-interface converter, adding no behavior.
 */
package com.norlenex.kable.btleplug.ffi

public object FfiConverterTypeScanCallback : FfiConverterCallbackInterface<ScanCallback>()
