package com.norlenex.kable.btleplug.ffi

/** A fault in the bindings or the native library, not one of the library's own errors. */
class InternalException(message: String) : kotlin.Exception(message)
