/*
 * Scans, ranks the results by signal strength, opens the strongest peripheral with callbacks that
 * print each event, and then runs one operation after another on it. It ends with calls on a
 * closed peripheral and on NoHandle. Each operation goes through step, which prints either the
 * result or the exception it threw, so one failure does not end the run.
 */
package com.norlenex.kable.btleplug.ffi

import kotlinx.coroutines.runBlocking

/**
 * Walks the library's jobs on the devices that BTLEPLUG_FFI_DEVICES names, printing each result.
 * The argument is the bytes to write, in hex.
 */
fun main(args: Array<String>) = runBlocking {
    // The formatter treats a Byte as unsigned, so -1 prints as ff.
    fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
    // Renders the result by its type: Unit prints as ok, a byte array as hex, properties as their
    // fields with map values in hex, and anything else by toString. Any Exception becomes its
    // simple class name and message.
    suspend fun step(what: String, block: suspend () -> Any?) = println(
        "$what: " + try {
            when (val result = block()) {
                Unit -> "ok"
                is ByteArray -> hex(result)
                is PeripheralProperties -> with(result) {
                    "name=$localName rssi=$rssi tx=$txPowerLevel class=$class_0hXNFcg services=$services " +
                        "manufacturer=${manufacturerData.mapValues { hex(it.value) }} " +
                        "serviceData=${serviceData.mapValues { hex(it.value) }}"
                }
                else -> result
            }
        } catch (e: kotlin.Exception) {
            "threw ${e.javaClass.name.substringAfterLast('.')} ${e.message ?: ""}"
        }
    )
    // Two hex digits make each byte, so "0aff" gives [10, -1]. With no argument at all, first()
    // throws before the scan starts.
    val bytes = args.first().chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    val found = mutableListOf<PeripheralProperties>()
    scan(object : ScanCallback {
        // The append runs under a lock on the list. The trailing Unit gives the block a value,
        // because += is a statement. scan returns only after every update, so the list is complete
        // below.
        override suspend fun update(peripheral: PeripheralProperties) = synchronized(found) { found += peripheral; Unit }
    })
    // The strongest signal first: updates arrive in no fixed order.
    found.sortByDescending { it.rssi ?: Short.MIN_VALUE }
    found.forEach { step("scan") { it } }

    // first() throws here if the scan found nothing, and that stops the run because the call is
    // not inside step.
    val peripheral = Peripheral(found.first().id, object : PeripheralCallbacks {
        override fun connected() = println("callback: connected")
        override fun disconnected() = println("callback: disconnected")
        override suspend fun notification(uuid: String, data: ByteArray) = println("callback: notification $uuid ${hex(data)}")
    })
    // Fetched once, so its services can name the service for the read that comes next.
    val properties = peripheral.properties()
    step("properties") { properties }
    // The Device Name characteristic, read before connecting.
    step("read before connect") { peripheral.read(Characteristic("00002a00-0000-1000-8000-00805f9b34fb", properties.services.first(), listOf())) }
    // The handle is cancelled before connect sees it, so the printed value shows what connect
    // returns in that case.
    step("connect with a cancelled handle") { peripheral.connect(CancellationHandle().apply { cancel() }) }
    step("connect") { peripheral.connect(CancellationHandle()) }
    step("discoverServices") { peripheral.discoverServices() }
    val services = peripheral.services()
    val characteristics = services.flatMap { it.characteristics }
    services.forEach { step("service ${it.uuid} primary=${it.primary}") { it.characteristics } }
    characteristics.forEach { c ->
        step("read ${c.uuid}") { peripheral.read(c) }
        c.descriptors.forEach { step("read descriptor ${it.uuid} of ${c.uuid}") { peripheral.readDescriptor(it) } }
    }

    // Outside step, so a device with no characteristics ends the run here, as a descriptor-less
    // first characteristic does two lines below.
    val first = characteristics.first()
    step("subscribe ${first.uuid}") { peripheral.subscribe(first) }
    step("write ${hex(bytes)} with response") { peripheral.write(first, bytes, WriteType.WITH_RESPONSE) }
    step("read back") { peripheral.read(first) }
    val descriptor = first.descriptors.first()
    step("write descriptor ${descriptor.uuid}") { peripheral.writeDescriptor(descriptor, bytes) }
    step("read descriptor back") { peripheral.readDescriptor(descriptor) }
    step("unsubscribe") { peripheral.unsubscribe(first) }
    // The reversed bytes let the next read back show whether this write replaced the earlier one.
    step("write without response, unsubscribed") { peripheral.write(first, bytes.reversedArray(), WriteType.WITHOUT_RESPONSE) }
    step("read back") { peripheral.read(first) }
    step("read a characteristic the device lacks") { peripheral.read(first.copy(uuid = "0000ffff-0000-1000-8000-00805f9b34fb")) }
    step("disconnect") { peripheral.disconnect() }
    step("disconnect again") { peripheral.disconnect() }

    // The two steps below print what calls on a closed peripheral and on a NoHandle peripheral
    // throw.
    peripheral.close()
    step("properties after close") { peripheral.properties() }
    step("properties of Peripheral(NoHandle)") { Peripheral(NoHandle).properties() }
}
