package yolu.tools.task;

/**
 * Work run off the main thread by a TaskQueue. perform's return value, or the TaskError it
 * throws, goes to the listener on the main thread; a null listener gets nothing.
 */
public abstract class Task<T> {

    private final TaskListener<T> listener;

    public Task(TaskListener<T> listener) {
        this.listener = listener;
    }

    protected abstract T perform() throws TaskError;

    TaskListener<T> getListener() {
        return listener;
    }
}
