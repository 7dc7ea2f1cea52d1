/*
 * Mutable holder for a recent image's id, added time and URIs; the path fields are deprecated in
 * favour of the URIs.
 */
package com.rennonix.ga.base.util

import android.net.Uri

class RecentImageInfo {
    var imageId: Long=0
    @Deprecated("use URI")
    var path: String? = null
    @Deprecated("use URI")
    var thumbPath: String? = null
    var addedTime: Long=0
    var imageUri: Uri? = null
    var thumbUri:Uri? = null
}
