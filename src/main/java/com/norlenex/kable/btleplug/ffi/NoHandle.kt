package com.norlenex.kable.btleplug.ffi

/** Marks an object made with no native side, see Peripheral(NoHandle). */
object NoHandle
