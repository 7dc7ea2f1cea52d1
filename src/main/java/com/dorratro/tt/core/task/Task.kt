/*
 * Describes a unit of work for the task managers. Its name defaults to the implementing class's
 * simple name, and it is async with default priority unless overridden; higher priority runs
 * first.
 */
package com.dorratro.tt.core.task

interface Task {

    companion object {
        /**
         * 同步任务
         */
        const val TASK_TYPE_SYNC = 0x00

        /**
         * 异步任务
         */
        const val TASK_TYPE_ASYNC = 0x01

        /**
         * 默认优先级
         */
        const val PRIORITY_DEFAULT = 0x01
        /**
         * 最大优先级
         */
        const val PRIORITY_MAX = 999
    }

    /**
     * 任务名
     */
    val name: String
        get() = javaClass.simpleName

    /**
     * 任务类型
     *
     * @return Int
     */
    fun type(): Int = TASK_TYPE_ASYNC

    /**
     * 任务优先级
     *
     * @return Int 任务优先级
     */
    fun priority(): Int = PRIORITY_DEFAULT

}
