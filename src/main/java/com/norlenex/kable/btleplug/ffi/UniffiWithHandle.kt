/*
 * Declares an empty singleton object that has no members.
 */
package com.norlenex.kable.btleplug.ffi

object UniffiWithHandle
