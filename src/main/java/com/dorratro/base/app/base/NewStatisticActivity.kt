/*
 * Base activity that supplies empty statistics defaults (blank page id and extra, an empty extra
 * map, a delay of 150) and strips night mode from the configuration on API 21 and 22.
 */
package com.dorratro.base.app.base

import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import com.dorratro.base.app.activity.IStatisticParams

open class NewStatisticActivity : AppCompatActivity(), IStatisticParams {

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // 在 API 21-22 上清除夜间模式位
        if (Build.VERSION.SDK_INT in 21..22) {
            // Clearing the bits with the inverted UI_MODE_NIGHT_MASK leaves the other uiMode bits,
            // such as the UI type, unchanged.
            overrideConfiguration.uiMode =
                overrideConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private val mStatisticTag = javaClass.simpleName

    //统计的参数
    override var matchKey: String = ""

    override fun getExtParams(): ArrayMap<String, String> {
        // A new empty map is returned on each call, so changes a caller makes to it are not kept.
        return ArrayMap<String, String>()
    }

    override fun getPageId(): String {
        return ""
    }

    override fun getPageExtra(): String {
        return ""
    }

    override val statisticsDelayTime: Long = 150L

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


}
