package cn.normenex.www.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background pool; enqueue runs each task on it in turn.
 */
public class ThreadPool {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void enqueue(Runnable task) {
		EXECUTOR.execute(task);
	}
}
