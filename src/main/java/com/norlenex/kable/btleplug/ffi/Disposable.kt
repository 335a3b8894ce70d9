package com.norlenex.kable.btleplug.ffi

/** An object that holds a native handle until destroy() releases it. */
interface Disposable {
    fun destroy()
}
