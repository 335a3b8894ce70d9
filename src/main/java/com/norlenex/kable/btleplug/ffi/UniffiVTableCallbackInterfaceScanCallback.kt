/*
 * Describes, as a JNA structure, the table of three native function pointers (free, clone, update)
 * given to Rust for scan callbacks.
 */
package com.norlenex.kable.btleplug.ffi

import com.sun.jna.Structure

/**
 * JNA lays the fields out in exactly this order, so it must match the native struct or the
 * pointers land in the wrong slots.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "update")
internal open class UniffiVTableCallbackInterfaceScanCallback(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var update: UniffiCallbackInterfaceScanCallbackMethod0? = null,
) : Structure() {
    /**
     * By-value variant, so the table is passed as a whole struct rather than as a pointer.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        update: UniffiCallbackInterfaceScanCallbackMethod0? = null,
    ) : UniffiVTableCallbackInterfaceScanCallback(uniffiFree,uniffiClone,update,), Structure.ByValue

   /**
    * Copies all three pointers from another table into this one.
    */
   internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceScanCallback) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        update = other.update
    }

}
