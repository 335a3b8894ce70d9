/*
 * Serializes a PeripheralProperties record field by field in a fixed order: id, localName,
 * txPowerLevel, rssi, manufacturerData, serviceData, services, class_0hXNFcg. Each field is handed
 * to its own converter, so read, write and allocationSize_I7RO_PI must list the converters in
 * identical order. Swapping two lines in only one of them would shift every later field.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

public object FfiConverterTypePeripheralProperties : FfiConverterRustBuffer<com.norlenex.kable.btleplug.ffi.PeripheralProperties> {
    override fun read(buf: ByteBuffer) = com.norlenex.kable.btleplug.ffi.PeripheralProperties(
        FfiConverterTypePeripheralId.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterOptionalShort.read(buf),
        FfiConverterOptionalShort.read(buf),
        FfiConverterMapUShortByteArray.read(buf),
        FfiConverterMapTypeUuidByteArray.read(buf),
        FfiConverterSequenceTypeUuid.read(buf),
        FfiConverterOptionalUInt.read(buf),
    )

    /**
     * The size is the sum of each field's size. The id always adds 8 bytes because PeripheralId is
     * sent as a handle, while the other fields vary with their content.
     */
    override fun allocationSize_I7RO_PI(value: com.norlenex.kable.btleplug.ffi.PeripheralProperties) = (
            FfiConverterTypePeripheralId.allocationSize_I7RO_PI(value.id) +
            FfiConverterOptionalString.allocationSize_I7RO_PI(value.localName) +
            FfiConverterOptionalShort.allocationSize_I7RO_PI(value.txPowerLevel) +
            FfiConverterOptionalShort.allocationSize_I7RO_PI(value.rssi) +
            FfiConverterMapUShortByteArray.allocationSize_I7RO_PI(value.manufacturerData) +
            FfiConverterMapTypeUuidByteArray.allocationSize_I7RO_PI(value.serviceData) +
            FfiConverterSequenceTypeUuid.allocationSize_I7RO_PI(value.services) +
            FfiConverterOptionalUInt.allocationSize_I7RO_PI(value.class_0hXNFcg)
    )

    override fun write(value: com.norlenex.kable.btleplug.ffi.PeripheralProperties, buf: ByteBuffer) {
        // Writing the id stores the Long from its uniffiCloneHandle, so each write of a properties
        // record calls that method once.
        FfiConverterTypePeripheralId.write(value.id, buf)
        FfiConverterOptionalString.write(value.localName, buf)
        FfiConverterOptionalShort.write(value.txPowerLevel, buf)
        FfiConverterOptionalShort.write(value.rssi, buf)
        FfiConverterMapUShortByteArray.write(value.manufacturerData, buf)
        FfiConverterMapTypeUuidByteArray.write(value.serviceData, buf)
        FfiConverterSequenceTypeUuid.write(value.services, buf)
        FfiConverterOptionalUInt.write(value.class_0hXNFcg, buf)
    }
}
