/*
 * Serializes a Service record as its uuid string, its primary flag and its list of
 * characteristics, in that order, by delegating each field to its converter. The size sum uses
 * FfiConverterBoolean.allocationSize_I7RO_PI_2 for the flag, while read and write use that
 * converter's read and write. All three must keep the same field order.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeService : FfiConverterRustBuffer<com.norlenex.kable.btleplug.ffi.Service> {
    override fun read(buf: ByteBuffer) = com.norlenex.kable.btleplug.ffi.Service(
        FfiConverterString.read(buf),
        FfiConverterBoolean.read(buf),
        FfiConverterSequenceTypeCharacteristic.read(buf),
    )

    override fun allocationSize_I7RO_PI(value: com.norlenex.kable.btleplug.ffi.Service) = (
            FfiConverterString.allocationSize_I7RO_PI(value.uuid) +
            FfiConverterBoolean.allocationSize_I7RO_PI_2(value.primary) +
            FfiConverterSequenceTypeCharacteristic.allocationSize_I7RO_PI(value.characteristics)
    )

    override fun write(value: com.norlenex.kable.btleplug.ffi.Service, buf: ByteBuffer) {
        FfiConverterString.write(value.uuid, buf)
        FfiConverterBoolean.write(value.primary, buf)
        FfiConverterSequenceTypeCharacteristic.write(value.characteristics, buf)
    }
}
