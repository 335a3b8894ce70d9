/*
 * Serializes a Descriptor record to and from a byte buffer as three strings in a fixed order:
 * uuid, service, then characteristic. read, write and allocationSize_I7RO_PI must all walk the
 * fields in that same order, or each string would land in the wrong field.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeDescriptor : FfiConverterRustBuffer<com.norlenex.kable.btleplug.ffi.Descriptor> {
    override fun read(buf: ByteBuffer) = com.norlenex.kable.btleplug.ffi.Descriptor(
        FfiConverterString.read(buf),
        FfiConverterString.read(buf),
        FfiConverterString.read(buf),
    )

    override fun allocationSize_I7RO_PI(value: com.norlenex.kable.btleplug.ffi.Descriptor) = (
            FfiConverterString.allocationSize_I7RO_PI(value.uuid) +
            FfiConverterString.allocationSize_I7RO_PI(value.service) +
            FfiConverterString.allocationSize_I7RO_PI(value.characteristic)
    )

    override fun write(value: com.norlenex.kable.btleplug.ffi.Descriptor, buf: ByteBuffer) {
        FfiConverterString.write(value.uuid, buf)
        FfiConverterString.write(value.service, buf)
        FfiConverterString.write(value.characteristic, buf)
    }
}
