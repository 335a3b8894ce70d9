/*
 * Interface pairing a value with a cleanup Runnable and returning a Cleanable that exposes clean.
 */
package com.norlenex.kable.btleplug.ffi

public interface UniffiCleaner {
    public fun register(`value`: Any, `cleanUpTask`: Runnable): Cleanable

    public fun interface Cleanable {
        public fun clean()
    }

    public companion object
}
