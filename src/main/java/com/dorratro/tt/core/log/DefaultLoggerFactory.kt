/*
 * Ignores the config and returns a new DefaultLogger on every call.
 */
package com.dorratro.tt.core.log

class DefaultLoggerFactory : LoggerFactory {
    override fun create(config: ILogConfig): Logger {
        return DefaultLogger()
    }
}
