package com.dorratro.tt.db

/**
 * 数据库操作出现非预期异常时抛出该异常
 */
class DatabaseAccessException(msg: String, caught: Throwable? = null): Exception(msg, caught)
