package com.dorratro.base.ssl

import java.io.InputStream
import java.security.KeyException
import android.util.Base64

/**
 * Reads the base64 bodies of PEM blocks ("-----BEGIN ...-----" to "-----END ...-----").
 */
object PemReader {
    private val CERT_PATTERN = Regex(
        "-+BEGIN\\s+.*CERTIFICATE[^-]*-+\\s*([a-z0-9+/=\\r\\n]+)-+END\\s+.*CERTIFICATE[^-]*-+",
        RegexOption.IGNORE_CASE
    )
    private val KEY_PATTERN = Regex(
        "-+BEGIN\\s+.*PRIVATE\\s+KEY[^-]*-+\\s*([a-z0-9+/=\\r\\n]+)-+END\\s+.*PRIVATE\\s+KEY[^-]*-+",
        RegexOption.IGNORE_CASE
    )

    /**
     * The DER bytes of every certificate block, in file order (empty when there is none); the
     * stream is read, not closed.
     */
    fun readCertificates(input: InputStream): List<ByteArray> {
        val text = input.readBytes().toString(Charsets.US_ASCII)
        return CERT_PATTERN.findAll(text).map { decode(it.groupValues[1]) }.toList()
    }

    /**
     * The DER bytes of the first private key block; the stream is read, not closed.
     */
    fun readPrivateKey(input: InputStream): ByteArray {
        val text = input.readBytes().toString(Charsets.US_ASCII)
        val match = KEY_PATTERN.find(text) ?: throw KeyException("could not find a PKCS #8 private key in input stream")
        return decode(match.groupValues[1])
    }

    private fun decode(body: String): ByteArray = Base64.decode(body, Base64.DEFAULT)
}
