/*
 * Checks the error converter. Every listed variant, lowered into a RustBuffer and lifted back,
 * must keep its class and message. A buffer that starts with a tag the test treats as unknown must
 * make read throw.
 */
package com.norlenex.kable.btleplug.ffi

import java.nio.ByteBuffer
import java.time.Duration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class FfiConverterTypeErrorTest {
    @Test
    fun `every variant crosses a RustBuffer and back`() {
        // Duration.ofSeconds(3, 500) is three seconds plus 500 nanoseconds, so the round trip must
        // keep a sub-second part too.
        val variants = listOf(
            Exception.Cancelled(), Exception.PermissionDenied(), Exception.DeviceNotFound(), Exception.NotConnected(),
            Exception.UnexpectedCallback(), Exception.UnexpectedCharacteristic(), Exception.NoSuchCharacteristic(),
            Exception.NotSupported("not here"), Exception.TimedOut(Duration.ofSeconds(3, 500)), Exception.Uuid("not a uuid"),
            Exception.InvalidBdAddr("00:zz"), Exception.RuntimeException("stopped"), Exception.Other("other"),
        )
        for (error in variants) {
            val back = FfiConverterTypeError.lift(FfiConverterTypeError.lower(error))
            assertEquals(error.javaClass to error.message, back.javaClass to back.message)
        }
    }

    @Test
    fun `an unknown tag is refused`() {
        for (tag in listOf(0, 14)) {
            // putInt(0, tag) is an absolute put that leaves the position at 0, so read takes the
            // tag as the buffer's first int.
            assertThrows<RuntimeException> { FfiConverterTypeError.read(ByteBuffer.allocate(4).putInt(0, tag)) }
        }
    }
}
