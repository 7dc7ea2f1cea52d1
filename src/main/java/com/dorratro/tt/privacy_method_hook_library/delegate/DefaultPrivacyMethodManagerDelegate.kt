package com.dorratro.tt.privacy_method_hook_library.delegate

/**
 * Answers the privacy method manager's questions. The default does not agree to privacy, so no
 * hooked call reaches the system until an app delegate says otherwise.
 */
open class DefaultPrivacyMethodManagerDelegate {
    open fun onPrivacyMethodCallIllegal(type: String, from: String, calledBy: String) {}

    open fun isAgreePrivacy(): Boolean = false

    open fun isDebugMode(): Boolean = false

    open val isUseDiskCache: Boolean
        get() = true
}
