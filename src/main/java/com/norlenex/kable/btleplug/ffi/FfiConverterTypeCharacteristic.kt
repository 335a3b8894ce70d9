/*
 * Flattens a Characteristic into a buffer by chaining the string converter twice and then the
 * descriptor-list converter.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer

/** Fields in the order uuid, service, descriptors, the same in read, the size sum and write. */
public object FfiConverterTypeCharacteristic : FfiConverterRustBuffer<Characteristic> {
    /**
     * Kotlin evaluates constructor arguments left to right, so the buffer is read in the same
     * field order that write uses.
     */
    override fun read(buf: ByteBuffer) = Characteristic(
        FfiConverterString.read(buf),
        FfiConverterString.read(buf),
        FfiConverterSequenceTypeDescriptor.read(buf),
    )

    /**
     * Example: uuid and service of 36 ASCII characters each, with no descriptors, give 40 + 40 + 4
     * = 84 bytes.
     */
    override fun allocationSize_I7RO_PI(value: Characteristic) = (
            FfiConverterString.allocationSize_I7RO_PI(value.uuid) +
            FfiConverterString.allocationSize_I7RO_PI(value.service) +
            FfiConverterSequenceTypeDescriptor.allocationSize_I7RO_PI(value.descriptors)
    )

    override fun write(value: Characteristic, buf: ByteBuffer) {
        FfiConverterString.write(value.uuid, buf)
        FfiConverterString.write(value.service, buf)
        FfiConverterSequenceTypeDescriptor.write(value.descriptors, buf)
    }
}
