package com.norlenex.kable.btleplug.ffi

import kotlinx.coroutines.Job

/** The jobs running async callback methods, by the handle given to the native side. */
internal val uniffiForeignFutureHandleMap = UniffiHandleMap<Job>()
