/*
 * Builds a display error message from an error code. A blank message is replaced by ErrDefUtil's
 * local message, then the command number is added in brackets, then the code is added in
 * parentheses unless the text already ends with ")".
 */
package com.dorratro.base.util

object ErrorMsgUtil {
    fun wrapMsg(errCode: Int, errMsg: String, cmd: Int = DUMMY_CMD): String {
        val msg = if (errMsg.isBlank()) ErrDefUtil.getLocalErrMessage(errCode, errMsg) else errMsg
        return appendErrorCode(appendCmd(msg, cmd), errCode)
    }

    private fun appendCmd(str: String, cmd: Int): String {
        // Nothing changes when the text contains any "]" or cmd is DUMMY_CMD. Otherwise the cmd
        // goes before the first "(": "Fail(12)" with cmd 5 gives "Fail[5](12)". Only the first
        // parenthesised part is kept, so "a(b)(c)" gives "a[5](b)".
        if (str.lastIndexOf("]") == -1 && cmd != DUMMY_CMD) {
            if (str.endsWith(")")) {
                val split = str.split("(")
                var result = if (split.isNotEmpty()) split[0] else str
                result += "[${cmd}]${if (split.size > 1) "(${split[1]}" else ""}"
                return result
            } else {
                return "$str[${cmd}]"
            }
        }
        return str
    }

    private fun appendErrorCode(str: String, errCode: Int): String {
        // "Timeout[5]" with code 3 gives "Timeout[5](3)". Text already ending with ")" is left
        // unchanged.
        return if (!str.endsWith(")")) {
            "$str($errCode)"
        } else {
            str
        }
    }

    const val DUMMY_CMD = 0
}
