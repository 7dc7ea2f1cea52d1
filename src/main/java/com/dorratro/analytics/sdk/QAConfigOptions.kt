/*
 * Settings passed to start the SDK; compression defaults to ZLIB and encoding to BASE64.
 */
package com.dorratro.analytics.sdk

data class QAConfigOptions(
        val appVersion: String,
        val appBuildNumber: Long,
        val compress: QACompressType = QACompressType.ZLIB,
        val encode: QAEncodeType = QAEncodeType.BASE64,
        val elementIdPrefix: String = ""
)
