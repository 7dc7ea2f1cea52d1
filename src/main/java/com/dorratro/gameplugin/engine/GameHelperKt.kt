package com.dorratro.gameplugin.engine
