package com.dorratro.tt.core.log

/**
 * Makes the Logger that Log.init installs.
 */
interface LoggerFactory {
    fun create(config: ILogConfig): Logger
}
