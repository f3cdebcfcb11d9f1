package app.payment2

/**
 * The object a TaskRunnable of code 0 runs: the task it stands for is started by runTask.
 */
interface TaskTarget {
    fun runTask()
}
