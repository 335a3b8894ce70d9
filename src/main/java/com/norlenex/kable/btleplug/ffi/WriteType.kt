/*
 * Enumerates two write modes; the empty companion allows extension members.
 */
package com.norlenex.kable.btleplug.ffi

enum class WriteType {
    WITH_RESPONSE,WITHOUT_RESPONSE;
    companion object
}
