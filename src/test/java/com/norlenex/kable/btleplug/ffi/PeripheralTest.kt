/*
 * Drives scan and Peripheral end to end on the test devices. It checks advertised data, connection
 * callbacks, service discovery, reads, writes, notifications, error variants and closing. found
 * scans under a ten-second limit and ranks the results by signal. thermometer opens the first
 * result, connects if asked, runs the test body and closes the peripheral through use. Every
 * callback appends to one events list, so assertions compare the exact order of events. JUnit
 * makes a new instance for each test method, so each test starts with an empty list.
 */
package com.norlenex.kable.btleplug.ffi

import java.util.Collections
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The jobs, through the bindings and the stand-in built from stubs/, on stubs/devices.txt. */
class PeripheralTest {
    private val env = "0000181a-0000-1000-8000-00805f9b34fb"
    private val batteryService = "0000180f-0000-1000-8000-00805f9b34fb"
    /**
     * Built with no descriptors. Expected values from discovery add config and userDescription to
     * temperature through copy.
     */
    private val temperature = Characteristic("00002a6e-0000-1000-8000-00805f9b34fb", env, listOf())
    private val battery = Characteristic("00002a19-0000-1000-8000-00805f9b34fb", batteryService, listOf())
    private val config = Descriptor("00002902-0000-1000-8000-00805f9b34fb", env, temperature.uuid)
    private val userDescription = Descriptor("00002901-0000-1000-8000-00805f9b34fb", env, temperature.uuid)

    /**
     * Kept synchronized because callbacks may append to the list while the test reads it.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())
    private val callbacks = object : PeripheralCallbacks {
        override fun connected() { events += "connected" }
        override fun disconnected() { events += "disconnected" }
        override suspend fun notification(uuid: String, data: ByteArray) { events += "$uuid ${data.toList()}" }
    }

    /**
     * Each Int is narrowed to a Byte, so 0xaa becomes -86 and 0x5a stays 90.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    /** The scanned peripherals, strongest signal first. */
    private fun found(update: (PeripheralProperties) -> Unit = {}) = runBlocking {
        val found = Collections.synchronizedList(mutableListOf<PeripheralProperties>())
        // If the scan does not finish within 10,000 ms, the timeout cancels it and fails the test.
        withTimeout(10_000) {
            scan(object : ScanCallback {
                override suspend fun update(peripheral: PeripheralProperties) {
                    found += peripheral
                    update(peripheral)
                }
            })
        }
        // -52 sorts ahead of -80, so the thermometer comes first. A null rssi would sort last.
        found.sortedByDescending { it.rssi }
    }

    /** Runs block on the thermometer, connected unless said otherwise, and closes it. */
    private fun thermometer(connect: Boolean = true, block: suspend Peripheral.() -> Unit) = runBlocking {
        withTimeout(10_000) {
            // use closes the peripheral even when the block throws. first() fails the test if the
            // scan found nothing.
            Peripheral(found().first().id, callbacks).use {
                if (connect) assertTrue(it.connect(CancellationHandle()))
                it.block()
            }
        }
    }

    @Test
    fun `scan reports each peripheral with what it advertises`() {
        // The destructuring needs at least two peripherals and ignores any further ones.
        val (thermometer, other) = found()
        assertEquals(listOf("Thermometer", -52, 4, 0x0c0314u), with(thermometer) { listOf(localName, rssi?.toInt(), txPowerLevel?.toInt(), class_0hXNFcg) })
        assertArrayEquals(bytes(0x02, 0x15, 0xaa, 0x01), thermometer.manufacturerData[0x004c.toUShort()])
        assertArrayEquals(bytes(0x6a, 0x01), thermometer.serviceData[env])
        assertEquals(listOf(env, batteryService), thermometer.services)
        // The second device reports only a signal strength.
        assertEquals(listOf(null, -80, null, null), with(other) { listOf(localName, rssi?.toInt(), txPowerLevel, class_0hXNFcg) })
    }

    @Test
    fun `a callback that throws still reports back, so scan ends`() {
        // found adds each peripheral before it calls update, so both still count even though every
        // update throws.
        assertEquals(2, found { throw IllegalStateException("refused") }.size)
    }

    @Test
    fun `an opened peripheral gives its properties unconnected`() = thermometer(connect = false) {
        assertEquals("Thermometer", properties().localName)
    }

    @Test
    fun `connect calls connected, disconnect calls disconnected`() = thermometer {
        // The first disconnect returns true. The second returns false because the peripheral is
        // already disconnected.
        assertTrue(disconnect())
        assertFalse(disconnect())
        assertEquals(listOf("connected", "disconnected"), events)
    }

    @Test
    fun `a cancelled connect returns false and connects nothing`() = thermometer(connect = false) {
        // A handle that is cancelled before the call yields false, produces no connected event,
        // and leaves reads failing with NotConnected.
        assertFalse(connect(CancellationHandle().apply { cancel() }))
        assertEquals(listOf<String>(), events)
        assertThrows<Exception.NotConnected> { read(battery) }
    }

    @Test
    fun `discoverServices gives the service tree`() = thermometer {
        // Before discovery the tree is empty.
        assertEquals(listOf<Service>(), services())
        discoverServices()
        // Only env is primary, and only temperature has descriptors, with config listed before
        // userDescription.
        assertEquals(listOf(
            Service(env, true, listOf(temperature.copy(descriptors = listOf(config, userDescription)))),
            Service(batteryService, false, listOf(battery)),
        ), services())
    }

    @Test
    fun `reads return what the device holds and what was last written`() = thermometer {
        assertArrayEquals(bytes(0x5a), read(battery))
        assertArrayEquals("Temp".toByteArray(), readDescriptor(userDescription))
        write(temperature, bytes(1, 2), WriteType.WITH_RESPONSE)
        assertArrayEquals(bytes(1, 2), read(temperature))
        // Each write replaces the whole value: after [1, 2], writing [3] reads back as [3], not
        // [3, 2].
        write(temperature, bytes(3), WriteType.WITHOUT_RESPONSE)
        assertArrayEquals(bytes(3), read(temperature))
        writeDescriptor(config, bytes(1, 0))
        assertArrayEquals(bytes(1, 0), readDescriptor(config))
    }

    @Test
    fun `notifications come while subscribed`() = thermometer {
        subscribe(temperature)
        write(temperature, bytes(7, 8), WriteType.WITH_RESPONSE)
        unsubscribe(temperature)
        write(temperature, bytes(9), WriteType.WITH_RESPONSE)
        // Only the write made while subscribed notifies. The entry shows the UUID and the bytes as
        // a list.
        assertEquals(listOf("connected", "${temperature.uuid} [7, 8]"), events)
    }

    @Test
    fun `failures throw their Exception variant`() {
        thermometer(connect = false) { assertThrows<Exception.NotConnected> { discoverServices() } }
        thermometer {
            // temperature exists, but not under batteryService.
            assertThrows<Exception.NoSuchCharacteristic> { read(temperature.copy(service = batteryService)) }
            // A service UUID used as a characteristic UUID matches no characteristic.
            assertThrows<Exception.NoSuchCharacteristic> { subscribe(temperature.copy(uuid = env)) }
            // The descriptor now points at battery, which has no descriptors.
            assertThrows<Exception.NoSuchCharacteristic> { readDescriptor(config.copy(characteristic = battery.uuid)) }
        }
    }

    @Test
    fun `a closed peripheral refuses calls`() = runBlocking {
        val peripheral = Peripheral(found().first().id, callbacks)
        peripheral.close()
        // A second close does not throw. Only calls made after closing are refused.
        peripheral.close()
        assertThrows<IllegalStateException> { peripheral.properties() }
        assertThrows<InternalException> { Peripheral(NoHandle).properties() }
        // assertThrows returns the exception, and JUnit test methods must return void, so the
        // block ends with Unit.
        Unit
    }
}
