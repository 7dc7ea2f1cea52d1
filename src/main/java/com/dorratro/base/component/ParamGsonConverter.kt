/*
 * Converts CC parameters to and from JSON using one Gson instance shared by every converter
 * object. Each new converter logs the process id it was created in.
 */
package com.dorratro.base.component

import android.os.Process
import com.billy.cc.core.component.IParamJsonConverter
import com.google.gson.Gson
import com.dorratro.tt.core.log.Log

class ParamGsonConverter:IParamJsonConverter {

    companion object{
        private val gson = Gson()
        private const val myTag = "ParamGsonConverter"
    }

    init {
        Log.i(myTag, "init by ${Process.myPid()}")
    }

    override fun <T : Any?> json2Object(json: String?, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }

    override fun object2Json(instance: Any?): String {
        return gson.toJson(instance)
    }
}
