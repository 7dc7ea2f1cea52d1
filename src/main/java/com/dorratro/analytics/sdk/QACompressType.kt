package com.dorratro.analytics.sdk

/**
 * How the request body is compressed. The ordinal goes on the wire as the "compress" parameter.
 */
enum class QACompressType {
    ZLIB,
    GZIP,
    NONE
}
