/*
 * Resumes a coroutine suspended on a Rust future: removes its continuation by handle and resumes
 * it with pollResult.
 */
package com.norlenex.kable.btleplug.ffi

import kotlin.coroutines.resume

// Continuation callback for rust futures.
internal object uniffiRustFutureContinuationCallbackImpl: UniffiRustFutureContinuationCallback {
    override fun callback(data: Long, pollResult: Byte) {
        val continuation = uniffiContinuationHandleMap.remove(data)
        continuation.resume(pollResult)
    }
}
