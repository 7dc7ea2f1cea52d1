package com.dorratro.tt.core.log

/**
 * Level of a log record, from the most to the least verbose.
 */
enum class LogLevel {
    Verbose,
    Debug,
    Info,
    Warn,
    Error
}
