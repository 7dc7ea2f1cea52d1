package com.dorratro.tt.cocoslib.support.anim.gl.texture

import java.util.concurrent.Executors

/**
 * The GL thread that the game's texture views share: work for the engine is queued on it and runs
 * there in order.
 */
object ShareGLThreadTextureView {

    private val glThread = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "ShareGLThread").apply { isDaemon = true }
    }

    @JvmStatic
    fun addToGlThread(runnable: Runnable) {
        glThread.execute(runnable)
    }
}
