package com.norlenex.kable.btleplug.ffi

/** A struct describing an exposed Bluetooth service. */
data class Service (
    /** Service UUID. */
    var `uuid`: String, 
    /** Whether the service is primary or secondary. */
    var `primary`: Boolean, 
    /** List of associated BLE characteristics. */
    var `characteristics`: List<Characteristic>
){
    /**
     * Empty, but extension functions can target Service.Companion.
     */
    companion object
}
