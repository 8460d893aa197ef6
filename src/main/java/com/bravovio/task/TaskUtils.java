package com.bravovio.task;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread, one after another within each named queue.
 */
public class TaskUtils {
	private static final HashMap<String, ExecutorService> queues = new HashMap<>();

	public static synchronized void executeTask(String queue, Task task) {
		ExecutorService executor = queues.get(queue);
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
			queues.put(queue, executor);
		}
		executor.execute(task);
	}
}
