/*
 * Concrete JsbChannel.TGameJsbModuleFlutterApi bound to the given messenger, adding nothing.
 */
package com.dorratro.jsb_module

import io.flutter.plugin.common.BinaryMessenger

class TGameJsbFlutterApiImpl constructor(argBinaryMessenger: BinaryMessenger?) :
    JsbChannel.TGameJsbModuleFlutterApi(argBinaryMessenger)
