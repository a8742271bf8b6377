/*
 * Worker threads take tasks from one shared blocking queue and run perform. Each worker then posts
 * the result or error to the task's listener through a Handler on the main looper. add only
 * enqueues, so nothing runs until start has created the workers.
 */
package yolu.tools.task;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs added tasks in order on a fixed number of worker threads and hands each result to the
 * task's listener on the main thread. Tasks added before start wait until it is called.
 */
public class TaskQueue {

    /**
     * Unbounded FIFO shared by add and every worker. With more than one thread, tasks are taken in
     * order but may finish and report out of order.
     */
    private final BlockingQueue<Task<?>> tasks = new LinkedBlockingQueue<Task<?>>();
    private final Handler mainHandler;
    private final int threadCount;
    private Thread[] workers;

    public TaskQueue(Context context, int threadCount) {
        this.mainHandler = new Handler(context.getMainLooper());
        // A count of zero or less is raised to one, so there is at least one worker.
        this.threadCount = Math.max(1, threadCount);
    }

    /**
     * Starts the worker threads; a second call does nothing.
     */
    public synchronized void start() {
        if (workers != null) {
            return;
        }
        workers = new Thread[threadCount];
        for (int i = 0; i < threadCount; i++) {
            workers[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each worker blocks in take until a task arrives, and leaves the loop only
                    // when interrupted.
                    while (true) {
                        Task<?> task;
                        try {
                            task = tasks.take();
                        } catch (InterruptedException e) {
                            return;
                        }
                        execute(task);
                    }
                }
            }, "TaskQueue-" + i);
            workers[i].setDaemon(true);
            workers[i].start();
        }
    }

    public <T> Task<T> add(Task<T> task) {
        tasks.add(task);
        return task;
    }

    private <T> void execute(Task<T> task) {
        T result = null;
        TaskError error = null;
        try {
            result = task.perform();
        } catch (TaskError e) {
            error = e;
        } catch (RuntimeException e) {
            // Wrapping the RuntimeException keeps the worker alive, and the listener still
            // receives an error.
            error = new TaskError(e);
        }
        final TaskListener<T> listener = task.getListener();
        // Without a listener, the outcome is dropped after perform has already run.
        if (listener == null) {
            return;
        }
        final T r = result;
        final TaskError err = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskResult(r, err);
            }
        });
    }
}
