package com.dorratro.tt.core.task

/**
 * app生命周期任务
 */
interface AppTask : Task, Runnable
