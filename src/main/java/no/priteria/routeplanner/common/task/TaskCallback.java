package no.priteria.routeplanner.common.task;

/**
 * A simple interface for alerting the listener when a asynctask is completed
 */
public interface TaskCallback {

    /**
     * Called when an asynctask is completed
     *
     * @param isSuccessful Whether the asynctask completed successfully
     */
    void onTaskFinished(boolean isSuccessful);

}
