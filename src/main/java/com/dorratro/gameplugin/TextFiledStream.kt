/*
 * Passes each listen request's argument to GameManager.setInputText when it is a String; the event
 * sink is not kept and cancel does nothing.
 */
package com.dorratro.gameplugin

import com.dorratro.gameplugin.manager.GameManager

import io.flutter.plugin.common.EventChannel

object TextFiledStream  : EventChannel.StreamHandler {

    fun init(eventChannel: EventChannel) {
        eventChannel.setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
         if(arguments is String){
             GameManager.setInputText(arguments)
         }
    }

    override fun onCancel(arguments: Any?) {

    }

}
