/*
 * Finds the newest image in the external media store and wraps it into a RecentImageInfo holding
 * its id, file path, added time and content uri. pickRecentImage sorts by DATE_ADDED descending,
 * reads only the first row and, below Android Q, also asks queryImageThumbById for a thumbnail
 * uri. Both methods go through ContentResolverHook.query. Both return an empty list or null when
 * the cursor is null or empty, and each closes its own cursor before returning.
 */
package com.rennonix.ga.base.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.dorratro.base.util.SystemVersionUtils
import com.dorratro.tt.core.log.Log
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.ContentResolverHook

/**
 *  执行查询系统最近图库
 */
object RecentImageUtil {

    /**
     * Resolves to the simple name of this object's class and tags every log line here.
     */
    private val TAG = this::class.java.simpleName

    /**
     *  单次查询, 获取最近一张照片, 并包装成 [RecentImageInfo]
     *
     *  @param context 上下文
     */
    fun pickRecentImage(context: Context): List<RecentImageInfo> {
        val resolver = context.contentResolver
        val list = mutableListOf<RecentImageInfo>()
        // Only these three columns are fetched, so every getColumnIndexOrThrow call below must
        // name one of them or it throws.
        val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED)
        // Below Android R the sort clause ends in "limit 1". Only the first row is read, so the
        // returned list holds zero or one item.
        val queryCursor = ContentResolverHook.query(
                resolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                "${MediaStore.Images.Media.DATE_ADDED} desc" + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) "" else " limit 1",
                "com/rennonix/ga/base/util/RecentImageUtil"
        )
        // A null cursor yields the empty list, so callers must handle zero items.
        if (queryCursor == null) {
            Log.w(TAG, " fail to query recent added image. maybe throws db error or no data found")
            return list
        }
        // On R and above the sort has no limit, so the cursor spans every image, yet only this
        // first row, the newest, is used.
        if (queryCursor.moveToFirst()) {

            // 唯一索引
            val imgIdCol = queryCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            // The id is read as a string because the thumbnail query takes text; it is parsed back
            // with toLong for imageId.
            val imgId = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))

            // 图片绝对路径
            val path = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

            // 添加时间
            val date = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))

            // 图片 uri
            val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryCursor.getLong(imgIdCol))
            // This early return skips the shared close at the end, so the cursor is closed here
            // first.
            if (StringUtils.isBlank(path)) {
                Log.e(TAG, " fail to pick recent image found invalid image path.")
                queryCursor.close()
                return list
            }

            // 查询缩略图 (Android Q 以下)
            val info = RecentImageInfo().apply {
                // On Q and above no thumbnail lookup runs, so thumbPath and thumbUri are not set
                // here.
                if (!SystemVersionUtils.hasQ()) {
                    val thumbUri = queryImageThumbById(context, imgId)
                    this.thumbPath = thumbUri?.path
                    this.thumbUri = thumbUri
                }
                this.imageId = imgId.toLong()
                // DATE_ADDED holds seconds since the epoch, so addedTime is in seconds.
                this.addedTime = date.toLong()
                this.path = path
                this.imageUri = uri
            }
            list.add(info)
        } else {
            Log.e(TAG, " fail to query recent added image. cursor maybe empty. ")
        }
        queryCursor.close()
        return list
    }

    /**
     *  查询图片 id 对应的缩略图的 uri
     *
     *  @param imageId 图片 id, 同 MediaStore.Images.Media._ID
     */
    private fun queryImageThumbById(context: Context, imageId: String): Uri? {
        // Repeats the caller's version check so the method can be called on its own.
        if (SystemVersionUtils.hasQ()) {
            Log.e(TAG, " fail to query image thumb by id. " +
                    "If version more than android Q, please use applicationContext.contentResolver.loadThumbnail() ")
            return null
        }
        if (StringUtils.isBlank(imageId)) {
            Log.e(TAG, " fail to query image thumb by id, invalid image id. ")
            return null
        }
        val resolver = context.contentResolver
        // The id is embedded as a quoted literal, for example imageId 42 gives image_id="42".
        val selectionStr = "${MediaStore.Images.Thumbnails.IMAGE_ID}=\"$imageId\""
        // A null projection returns all columns and there is no sort order, so if several
        // thumbnail rows match, the provider decides which one comes first.
        val thumbCursor = ContentResolverHook.query(resolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                null, selectionStr, null, null, "com/rennonix/ga/base/util/RecentImageUtil")

        if (thumbCursor == null) {
            Log.w(TAG, " fail to query image thumb by id. get cursor null:$imageId")
            return null
        }

        // An empty result closes the cursor before returning null.
        if (!thumbCursor.moveToFirst()) {
            Log.d(TAG, " fail to query image thumb by id $imageId. cursor maybe empty. ")
            thumbCursor.close()
            return null
        }
        val columnIndex = thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID)
        // The uri is built from the thumbnail row's own _ID, not from the image id.
        val thumbUri = ContentUris.withAppendedId(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbCursor.getLong(columnIndex))
        thumbCursor.close()
        return thumbUri
    }

}
