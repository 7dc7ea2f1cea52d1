/*
 * Trims characters at or below ' ' from both ends, but never returns empty.
 */
package com.dorratro.base.extensions

/**
 * Java Proto自动生成Trim函数兼容
 */
fun String.protoNanoTrim(): String {
    var startIndex = 0
    var endIndex = length - 1
    var startFound = false

    // trims characters <= ' ' from the start first, then from the end
    while (startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val match = this[index] <= ' '
        if (!startFound) {
            if (!match) {
                startFound = true
            } else {
                startIndex += 1
            }
        } else {
            if (!match) {
                break
            } else {
                endIndex -= 1
            }
        }
    }
    val res = subSequence(startIndex, endIndex + 1).toString()
    // An all-blank or empty input becomes a single space, e.g. "  ab\n" → "ab", "   " → " ".
    return if("" == res) " " else res
}

fun String?.isNotNullOrEmpty():Boolean {
    return this != null && this.isNotEmpty()
}
