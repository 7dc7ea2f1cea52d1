package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager

/**
 * Stands for ContentResolver.query, which reads the user's media. A cursor is not kept in the
 * cache (it is closed after use), so without consent the call is reported and gives null.
 */
object ContentResolverHook {
    @JvmStatic
    fun query(
        resolver: ContentResolver,
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        calledBy: String
    ): Cursor? {
        val delegate = PrivacyMethodManager.delegate
        if (delegate.isAgreePrivacy()) {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder)
        }
        delegate.onPrivacyMethodCallIllegal("ContentResolver.query", "ContentResolver.query_$uri", calledBy)
        return null
    }
}
