/*
 * Runs app-lifecycle tasks by calling run(); after start(), tasks added later execute immediately
 * instead of queuing.
 */
package com.dorratro.tt.core.task

import com.dorratro.tt.core.log.Log

object AppTaskManager : BaseTaskManager<AppTask>() {

    override fun execute(task: AppTask) {
        Log.i(myTag, "execute ${task.name}")
        task.run()
    }

    fun start() {
        executeTasks(true)
    }

    /**
     * Empties each batch once it has run.
     */
    override fun afterTasksExecute(taskList: MutableList<AppTask>) {
        taskList.clear()
    }

}
