package com.dorratro.analytics.sdk

/**
 * How the compressed body is turned into text. The ordinal goes on the wire as the "encode"
 * parameter.
 */
enum class QAEncodeType {
    BASE64,
    HEX
}
