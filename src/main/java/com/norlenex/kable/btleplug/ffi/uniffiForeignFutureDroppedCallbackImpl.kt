/*
 * Cancels a callback's coroutine when Rust drops its future: removes the job by handle, cancelling
 * it if still running.
 */
package com.norlenex.kable.btleplug.ffi

import kotlinx.coroutines.Job

// Implementation of the ForeignFutureDroppedCallback Rust type
internal object uniffiForeignFutureDroppedCallbackImpl: UniffiForeignFutureDroppedCallback {
    override fun callback(handle: Long) {
        val job: Job = uniffiForeignFutureHandleMap.remove(handle)
        if (!job.isCompleted) {
            job.cancel()
        }
    }
}
