package com.dorratro.analytics.sdk.inner

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.DeflaterOutputStream

object ZlibUtils {

    /**
     * The UTF-8 bytes of the string in zlib format, or null when they could not be compressed.
     */
    fun compress(input: String): ByteArray? {
        return try {
            val out = ByteArrayOutputStream()
            DeflaterOutputStream(out).use { it.write(input.toByteArray(Charsets.UTF_8)) }
            out.toByteArray()
        } catch (e: IOException) {
            null
        }
    }
}
