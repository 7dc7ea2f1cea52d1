/*
 * Bitmap helpers for scaling by a factor, choosing decode sample sizes, reading EXIF rotation,
 * rotating, JPEG compression to bytes, decoding from a Uri, saving to a file and decoding at
 * reduced resolution. The methods share no state, only constants. Where a recycle flag is set, the
 * source bitmap must not be used after the call unless that same instance is returned.
 * computeSampleSize chains computeInitialSampleSize and nextPowerOf2. saveBitmapToFile writes to a
 * temporary path and then renames it to the final path.
 */
package com.dorratro.base.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor

import com.dorratro.tt.core.log.Log
import com.rennonix.ga.base.util.FileUtils
import com.rennonix.ga.base.util.ResourceHelper
import com.rennonix.ga.base.util.StringUtils

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Bitmap相关处理的工具.
 */
object BitmapUtils {
    private const val TAG = "BitmapUtils"
    /**
     * 按比例缩放图片
     *
     * @param bitmap 原图
     * @param scale  比例
     * @return 新的bitmap
     */
    fun resizeBitmapByScale(
        bitmap: Bitmap, scale: Float,
        recycle: Boolean,
    ): Bitmap {
        // Each side is rounded separately, so 1000x750 at scale 0.5 gives 500x375. If both sides
        // round back to the original size, the input is returned as is and never recycled.
        val width = Math.round(bitmap.width * scale)
        val height = Math.round(bitmap.height * scale)
        if (width == bitmap.width
            && height == bitmap.height
        ) {
            return bitmap
        }

        // 创建一个空的Bitmap
        val target = Bitmap.createBitmap(width, height, getConfig(bitmap))
        // 创建一个Canvas对象
        val canvas = Canvas(target)
        // 范围缩放
        canvas.scale(scale, scale)
        // 创建一个画笔
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        // 绘制原有图片，注意坐标为0，0
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        // 如果开启了回收就回收原有的图片
        if (recycle) {
            // Recycling waits until after drawBitmap, because drawing still reads the source
            // pixels.
            bitmap.recycle()
        }
        return target
    }

    /**
     * Marks a sample size constraint as not applied.
     */
    const val UNCONSTRAINED = -1
    /**
     * The initial size is rounded like this: below 1 becomes 1, up to 8 goes to the next power of
     * two, and above 8 goes up to a multiple of 8. For example, 3 becomes 4, 8 stays 8 and 11
     * becomes (11+7)/8*8 = 16.
     */
    fun computeSampleSize(w: Int, h: Int, minSideLength: Int, maxNumOfPixels: Int): Int {
        val initialSize = computeInitialSampleSize(w, h, minSideLength, maxNumOfPixels)
        return if (initialSize < 1) 1 else if (initialSize <= 8) nextPowerOf2(
            initialSize
        ) else (initialSize + 7) / 8 * 8
    }

    private fun nextPowerOf2(input: Int): Int {
        // Above 0x40000000 the next power of two would not fit in a positive Int.
        if (input <= 0 || input > 0x40000000)
            throw IllegalArgumentException("value is invalid: $input")
        var value = input
        // The decrement makes exact powers map to themselves. The shifts then copy the highest set
        // bit into every lower bit. For example, 5 becomes 4, then 0b111, then 8, while 8 becomes
        // 7, then 7, then 8.
        value--
        value = value or (value shr 16)
        value = value or (value shr 8)
        value = value or (value shr 4)
        value = value or (value shr 2)
        value = value or (value shr 1)
        return value + 1
    }

    private fun prevPowerOf2(value: Int): Int {
        if (value <= 0) throw IllegalArgumentException()
        // Gives the largest power of two not above the value, for example 12 gives 8.
        return Integer.highestOneBit(value)
    }

    private fun computeInitialSampleSize(
        w: Int, h: Int, minSideLength: Int,
        maxNumOfPixels: Int,
    ): Int {
        // With both limits unconstrained, no downsampling is needed.
        if (maxNumOfPixels == UNCONSTRAINED && minSideLength == UNCONSTRAINED) return 1
        val initialSize: Int = if (maxNumOfPixels == UNCONSTRAINED) {
            1
        } else {
            val size = (w * h).toFloat() / maxNumOfPixels
            // The square root is taken because the sample size divides each side. For example,
            // 4000x3000 with a limit of 1,000,000 pixels gives 12, then sqrt 3.46, then 4.
            Math.ceil(Math.sqrt(size.toDouble())).toInt()
        }
        // A minSideLength of 0 counts as unconstrained, which avoids division by zero. Otherwise
        // the larger of the two requirements wins. For example, 4000x3000 with minSideLength 1000
        // gives min(4,3) = 3, and max(3,4) = 4.
        return if (minSideLength == UNCONSTRAINED || minSideLength == 0) {
            initialSize
        } else {
            val ref = Math.min(w / minSideLength, h / minSideLength)
            Math.max(ref, initialSize)
        }
    }


    private fun getConfig(bitmap: Bitmap): Bitmap.Config {
        val config = bitmap.config
        // A bitmap can report a null config, and then ARGB_8888 is used for the new target.
        return config ?: Bitmap.Config.ARGB_8888
    }

    /**
     * 读取照片exif信息中的旋转角度.
     *
     * @param path 照片文件路径
     * @return 角度:0, 90, 180, 270
     */
    @Deprecated("don't use image path any more")
    fun readPictureDegree(path: String): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)
            // Only the three rotate tags are mapped. Normal, flipped, transposed or missing tags,
            // and any IOException, all give 0.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                else -> {
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    fun readPictureDegree(fileUri: Uri?): Int {
        var degree = 0
        // A null Uri or an empty path returns 0 without opening anything.
        if (fileUri == null || StringUtils.isEmpty(fileUri.path)) {
            return degree
        }
        try {
            val orientation: Int
            // The InputStream constructor of android.media.ExifInterface exists only from API 24.
            // Newer devices therefore read through the content resolver, and use closes the
            // stream. Older devices read from the Uri's path.
            if (SystemVersionUtils.hasNougat()) {
                ResourceHelper.getContentResolver().openInputStream(fileUri).use { inputStream ->
                    val exifInterface =
                            ExifInterface(inputStream!!)
                    orientation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL)
                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                        ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                        ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                        else -> {
                        }
                    }
                    return degree
                }
            } else {
                val exifInterface = ExifInterface(fileUri.path!!)

                orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                    else -> {
                    }
                }
                return degree
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * 根据传入的角度旋转图片.
     *
     * @param source   原始图片
     * @param degrees  角度
     * @param recycler 是否回收原始图片
     * @return 旋转后的图片
     */
    fun rotateBitmap(
        source: Bitmap?, degrees: Int,
        recycler: Boolean,
    ): Bitmap? {
        // A null source gives null. Zero degrees returns the same instance and does not recycle
        // it.
        if (source == null) {
            return null
        }
        if (degrees == 0) {
            return source
        }
        val width = source.width
        val height = source.height
        val matrix = Matrix()
        // The true filter flag smooths the result. For 90 or 270 degrees, the target's width and
        // height are swapped relative to the source.
        matrix.postRotate(degrees.toFloat())
        val target = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
        // createBitmap can return the source itself, for example for an identity matrix. Recycling
        // would then destroy the result, which is why the instances are compared first.
        if (recycler && source != target) {
            source.recycle()
        }
        return target
    }

    fun compressToBytes(bitmap: Bitmap, quality: Int): ByteArray {
        // 64 KB is only the starting capacity, and the buffer grows as the JPEG is written.
        val stream = ByteArrayOutputStream(64 * 1024)
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        return stream.toByteArray()
    }

    private const val DEFAULT_JPEG_QUALITY = 90

    fun compressToBytes(bitmap: Bitmap): ByteArray {
        return compressToBytes(bitmap, DEFAULT_JPEG_QUALITY)
    }

    fun decodeUriAsBitmap(context: Context?, uri: Uri?): Bitmap? {
        if (context == null || uri == null)
            return null
        var inputStream: InputStream? = null
        try {
            // A null context or Uri, or a missing file, gives null. decodeStream also returns null
            // for data it cannot decode. The finally block closes the stream in every case.
            inputStream = context.contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            return bitmap
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun saveBitmapToFile(
        dir: String, fileName: String,
        imgType: String,
        quality: Int,
        targetBitmap: Bitmap,
        cb: ((String) -> Unit)?
    ) {
        saveBitmapToFile(dir, fileName, imgType, quality, targetBitmap, Bitmap.CompressFormat.JPEG, cb)
    }

    fun saveBitmapToFile(
        dir: String, fileName: String,
        imgType: String,
        quality: Int,
        targetBitmap: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        cb: ((String) -> Unit)?
    ) {
        // imgType is appended as given, so it carries its own dot: "/x", "a" and ".jpg" give
        // "/x/a.jpg".
        val pathName = dir + File.separator + fileName + imgType
        Log.i(TAG, "saveBitmapToFile pathName:" + pathName)
        val f = File(pathName)
        if (f.exists()) {
            f.delete()
            Log.d(TAG, "delete old file exist")
        }
        // The bitmap is written to the path from FileUtils.createTmpFilePath. It is renamed to the
        // final path only after both streams are closed.
        val temp = FileUtils.createTmpFilePath(f.absolutePath)
        val imgFile = File(temp)

        var fos: FileOutputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            fos = FileOutputStream(temp)
            bos = BufferedOutputStream(fos, 1024)
            targetBitmap.compress(format, quality, bos)
            bos.flush()
            bos.close()
            fos.close()
            FileUtils.renameFile(temp, f.absolutePath)
            // The callback runs only on success and receives the absolute final path.
            cb?.invoke(f.absolutePath)
        } catch (e: IOException) {
            // On IOException, both the temporary file and the final file are deleted and the
            // streams are closed again. The callback is not invoked.
            if (imgFile.exists()) {
                imgFile.delete()
            }
            if (f.exists()) {
                f.delete()
            }
            try { fos?.close() } catch (ignored: IOException) { }
            try { bos?.close() } catch (ignored: IOException) { }
            Log.e(TAG, e.message ?: "")
        }
    }

    /**
     * Decodes in two passes over the same descriptor. The first pass reads only the bounds, and
     * the second decodes with the chosen inSampleSize.
     */
    fun compressByResolution(imgPath: Uri, requestWidth: Int, requestHeight: Int): Bitmap {
        val opt: BitmapFactory.Options
        var pfd: ParcelFileDescriptor?
        opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        pfd = FileUtils.getParcelFD(imgPath)
        BitmapFactory.decodeFileDescriptor(pfd?.fileDescriptor, null, opt)
        val actualWidth = opt.outWidth
        val actualHeight = opt.outHeight
        // Integer division is used and the smaller ratio is kept, so the tighter side stays at or
        // above its request. For example, 4000x3000 requested at 1000x1000 gives 4 and 3, so 3 is
        // used. BitmapFactory may round a sample size that is not a power of two down.
        val fitWidthSampleSize = actualWidth / requestWidth
        val fitHeightSampleSize = actualHeight / requestHeight
        var compressScale = if (fitWidthSampleSize < fitHeightSampleSize) {
            fitWidthSampleSize
        } else {
            fitHeightSampleSize
        }
        // A ratio below 1 means the image is smaller than requested on some side, so it is decoded
        // at full size.
        if (compressScale < 1) {
            //the original image has the less pixel.
            compressScale = 1
        }
        Log.i(TAG, "图片分辨率压缩比例：" + compressScale)
        opt.inSampleSize = compressScale
        opt.inJustDecodeBounds = false
        val decoded = BitmapFactory.decodeFileDescriptor(pfd?.fileDescriptor, null, opt)
        // The descriptor is closed only after the second decode, because both passes use it.
        pfd?.close()

        return decoded
    }
}
