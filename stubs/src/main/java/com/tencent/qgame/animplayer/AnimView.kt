// Plain stand-in for VAP's com.tencent.qgame.animplayer.AnimView (VAP is not served; it is a video
// renderer). It draws nothing. startPlay reads the VAP file (an MP4 whose "vapc" box holds the JSON
// config), fails with onFailed when the file can't be read or has no config, asks the fetcher for
// the image or text of each "src" of the config, then walks the frames on the main looper at the
// config's fps, calling the listener: config ready, start, each frame, complete, destroy.
// stopPlay ends the walk.
package com.tencent.qgame.animplayer

import android.content.Context
import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import org.json.JSONObject
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer

class AnimView(context: Context) : FrameLayout(context) {
    private companion object {
        const val ERROR_TYPE_PARSE_CONFIG = 10005
        const val ERROR_TYPE_FILE_ERROR = 10007
    }

    private val handler = Handler(Looper.getMainLooper())
    private var animListener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    private var scaleType = ScaleType.FIT_XY
    private var playLoop = 1

    fun setAnimListener(listener: IAnimListener?) {
        animListener = listener
    }

    fun setFetchResource(resource: IFetchResource?) {
        fetchResource = resource
    }

    /**
     * The scale type is only stored, since nothing is drawn here, unlike VAP, where it sets how
     * the video fits the view.
     */
    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun setLoop(playLoop: Int) {
        this.playLoop = playLoop
    }

    fun startPlay(file: File) {
        play { file.inputStream() }
    }

    fun startPlay(assetManager: AssetManager, assetsPath: String) {
        play { assetManager.open(assetsPath) }
    }

    fun stopPlay() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun play(open: () -> InputStream) {
        handler.post {
            val bytes = try {
                open().use { it.readBytes() }
            } catch (e: Exception) {
                animListener?.onFailed(ERROR_TYPE_FILE_ERROR, "0x7 file can't read: $e")
                return@post
            }
            val json = vapcBox(bytes)
            if (json == null) {
                animListener?.onFailed(ERROR_TYPE_PARSE_CONFIG, "0x5 vapc box not found")
                return@post
            }
            val config: AnimConfig
            val resources = mutableListOf<Resource>()
            try {
                val root = JSONObject(json)
                val info = root.getJSONObject("info")
                config = AnimConfig(info.optInt("fps", 20).takeIf { it > 0 } ?: 20, info.getInt("f"), info.getInt("w"), info.getInt("h"))
                val src = root.optJSONArray("src")
                for (i in 0 until (src?.length() ?: 0)) {
                    val s = src!!.getJSONObject(i)
                    val resource = Resource(s.getString("srcTag"))
                    resources.add(resource)
                    when (s.optString("srcType")) {
                        "img" -> fetchResource?.fetchImage(resource) { resource.bitmap = it }
                        "txt" -> fetchResource?.fetchText(resource) { resource.text = it }
                    }
                }
            } catch (e: Exception) {
                animListener?.onFailed(ERROR_TYPE_PARSE_CONFIG, "0x5 bad vapc config: $e")
                return@post
            }
            if (animListener?.onVideoConfigReady(config) == false) {
                return@post
            }
            animListener?.onVideoStart()
            walk(config, resources, 0, maxOf(1, playLoop))
        }
    }

    private fun walk(config: AnimConfig, resources: MutableList<Resource>, frame: Int, loopsLeft: Int) {
        if (frame >= config.totalFrames) {
            if (loopsLeft > 1) {
                walk(config, resources, 0, loopsLeft - 1)
                return
            }
            animListener?.onVideoComplete()
            animListener?.onVideoDestroy()
            fetchResource?.releaseResource(resources)
            return
        }
        animListener?.onVideoRender(frame, config)
        handler.postDelayed({ walk(config, resources, frame + 1, loopsLeft) }, 1000L / config.fps)
    }

    /** The JSON text of the top-level "vapc" box of an MP4, or null. */
    private fun vapcBox(bytes: ByteArray): String? {
        val buf = ByteBuffer.wrap(bytes)
        var pos = 0
        while (pos + 8 <= bytes.size) {
            var size = buf.getInt(pos).toLong() and 0xffffffffL
            val type = String(bytes, pos + 4, 4, Charsets.ISO_8859_1)
            var header = 8
            if (size == 1L && pos + 16 <= bytes.size) {
                size = buf.getLong(pos + 8)
                header = 16
            } else if (size == 0L) {
                size = (bytes.size - pos).toLong()
            }
            if (size < header || pos + size > bytes.size) {
                return null
            }
            if (type == "vapc") {
                return String(bytes, pos + header, size.toInt() - header, Charsets.UTF_8)
            }
            pos += size.toInt()
        }
        return null
    }
}
