package com.norlenex.kable.btleplug.ffi

/** What a peripheral advertises. */
data class PeripheralProperties(
    var `id`: PeripheralId,
    var `localName`: String?,
    var `txPowerLevel`: Short?,
    var `rssi`: Short?,
    /** Manufacturer data by company id. */
    var `manufacturerData`: Map<UShort, ByteArray>,
    var `serviceData`: Map<Uuid, ByteArray>,
    var `services`: List<Uuid>,
    var `class_0hXNFcg`: UInt?,
)
