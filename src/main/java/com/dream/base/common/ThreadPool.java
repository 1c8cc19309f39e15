/*
 * A lazily created, process-wide fixed-size executor; getDefaultInstance is synchronized so
 * concurrent first calls build only one pool.
 */
package com.dream.base.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread; tasks post their results back themselves.
 */
public class ThreadPool {
	private static ThreadPool defaultInstance;
	private final ExecutorService executor;

	private ThreadPool(int threads) {
		executor = Executors.newFixedThreadPool(threads);
	}

	public static synchronized ThreadPool getDefaultInstance() {
		if (defaultInstance == null) {
			// The processor count but at least two, e.g. 2 on a single-core device and 8 on eight
			// cores; extra tasks wait in the executor's queue.
			defaultInstance = new ThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
		}
		return defaultInstance;
	}

	public void addThread(Runnable task) {
		executor.execute(task);
	}
}
