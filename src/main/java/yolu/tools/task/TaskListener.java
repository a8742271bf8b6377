package yolu.tools.task;

/**
 * Receives the outcome of a Task on the main thread: the result, or null and the error.
 */
public interface TaskListener<T> {
    void onTaskResult(T result, TaskError error);
}
