/*
 * Signs request strings with HMAC-SHA256 and renders byte arrays as lower-case hex.
 */
package com.dorratro.analytics.sdk.inner

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HMAC-SHA256 of request strings and lower-case hex of byte arrays.
 */
object AwsHmacSha256 {

    private const val ALGORITHM = "HmacSHA256"
    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    fun hmacSHA256(key: ByteArray, data: String): ByteArray {
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(key, ALGORITHM))
        // The data is signed as its UTF-8 bytes.
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }

    fun hex(bytes: ByteArray): String {
        val out = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking maps a negative byte into 0 to 255, so -1 becomes 255 and prints as "ff".
            val v = b.toInt() and 0xff
            out.append(HEX_DIGITS[v ushr 4])
            out.append(HEX_DIGITS[v and 0x0f])
        }
        return out.toString()
    }
}
