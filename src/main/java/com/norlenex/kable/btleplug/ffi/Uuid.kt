package com.norlenex.kable.btleplug.ffi

/** A UUID in its text form. */
typealias Uuid = String
