/*
 * Checked exception for a failed Task. TaskQueue also wraps any RuntimeException from perform in
 * one, through the cause constructor.
 */
package yolu.tools.task;

/**
 * Failure of a Task's perform.
 */
public class TaskError extends Exception {

    public TaskError() {
        super();
    }

    public TaskError(String message) {
        super(message);
    }

    public TaskError(String message, Throwable cause) {
        super(message, cause);
    }

    public TaskError(Throwable cause) {
        super(cause);
    }
}
