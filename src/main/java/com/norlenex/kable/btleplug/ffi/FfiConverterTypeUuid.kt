package com.norlenex.kable.btleplug.ffi

/** A Uuid crosses as the String it is. */
public object FfiConverterTypeUuid : FfiConverter<Uuid, RustBuffer.ByValue> by FfiConverterString
