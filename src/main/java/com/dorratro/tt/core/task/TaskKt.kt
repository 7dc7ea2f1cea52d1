/*
 * A task is sync only if type() returns TASK_TYPE_SYNC.
 */
@file:JvmName("TaskKt")

package com.dorratro.tt.core.task

val Task.isSync: Boolean get() = type() == Task.TASK_TYPE_SYNC
