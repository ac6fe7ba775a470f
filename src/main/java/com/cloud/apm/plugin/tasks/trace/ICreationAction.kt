/*
 * Contract that supplies a task's name and its task class.
 */
package com.cloud.apm.plugin.tasks.trace

interface ICreationAction<TaskT> {
    fun getName(): String
    fun getType(): Class<TaskT>
}
