package com.norlenex.kable.btleplug.ffi

/** A characteristic of a service, with its descriptors. */
data class Characteristic(
    var `uuid`: String,
    var `service`: String,
    var `descriptors`: List<Descriptor>,
)
