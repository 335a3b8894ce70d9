package com.norlenex.kable.btleplug.ffi

/** A descriptor, named by its uuid and the service and characteristic it belongs to. */
data class Descriptor(
    var `uuid`: String,
    var `service`: String,
    var `characteristic`: String,
)
