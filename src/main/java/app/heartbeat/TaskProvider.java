/*
 * Supplies a TaskImpl on request; HeartBeatController implements it.
 */
package app.heartbeat;

import tasks.TaskImpl;

public interface TaskProvider {

    TaskImpl getTask();
}
