package com.norlenex.kable.btleplug.ffi

import kotlinx.coroutines.CancellableContinuation

/** The coroutines waiting on a native future's poll, by the handle passed to it. */
internal val uniffiContinuationHandleMap = UniffiHandleMap<CancellableContinuation<Byte>>()
