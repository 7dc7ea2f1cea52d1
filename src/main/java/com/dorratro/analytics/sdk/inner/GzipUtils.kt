package com.dorratro.analytics.sdk.inner

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

object GzipUtils {

    /**
     * The UTF-8 bytes of the string in gzip format, or null when they could not be compressed.
     */
    fun zip(input: String): ByteArray? {
        return try {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(input.toByteArray(Charsets.UTF_8)) }
            out.toByteArray()
        } catch (e: IOException) {
            null
        }
    }
}
