/*
 * Null-tolerant string helpers for blank checks, joining, truncating and code-point-based
 * substrings, each a standalone function without shared state.
 */
package com.rennonix.ga.base.util

object StringUtils {
    fun isBlank(str: String?): Boolean {
        if (str != null) {
            // Trimming every char up to ' ' removes spaces and control characters, so "\t\n "
            // counts as blank, as does null.
            return str.trim { it <= ' ' }.isEmpty()
        }
        return true
    }

    fun isEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }

    fun isEquals(actual: String?, expected: String): Boolean {
        return actual != null && actual == expected
    }

    /**
     * Only the length is tested: "138 0013 8000" loses its spaces, leaves 11 characters and
     * returns true.
     */
    fun isMobilePhone(s: String): Boolean {
        return s.replace(" ", "").length == 11
    }

    fun join(array: Array<String?>?, sep: String?): String? {
        if (array == null) {
            return null
        }
        val arraySize = array.size
        val seperatorLength = if (sep != null && sep != "") sep.length else 0
        // Capacity is estimated from the first element: ["ab","cde"] with "," gives (2+1)*2 = 6; a
        // null first element counts as 16.
        val buf = StringBuilder(
                if (arraySize == 0)
                    0
                else
                    (((if (array[0] == null) 16 else array[0]?.length ?: 0) + seperatorLength) * arraySize))
        var i = 0
        while (i < arraySize) {
            if (i > 0) {
                // A null sep is appended by StringBuilder as the text "null", while null elements
                // add nothing.
                buf.append(sep)
            }
            if (array[i] != null) {
                buf.append(array[i])
            }
            i++
        }
        return buf.toString()
    }

    @JvmOverloads
    fun truncateString(inputStr: String?, len: Int, end: String = "…"): String {
        var retStr: String
        if (inputStr == null) {
            retStr = ""
        } else {
            retStr = inputStr
            // The end marker is added past len, so "abcdef" with len 3 becomes "abc…", four
            // characters.
            if (inputStr.length > len) {
                retStr = inputStr.substring(0, len) + end
            }
        }
        return retStr
    }

    fun substring(source: String, start: Int, end: Int): String {
        return try {
            // Offsets count code points, so surrogate pairs stay whole; out-of-range or reversed
            // bounds throw and give "".
            val offsetStart = source.offsetByCodePoints(0, start)
            val offsetEnd = source.offsetByCodePoints(0, end)
            source.substring(offsetStart, offsetEnd)
        } catch (e: Exception) {
            ""
        }
    }
}
