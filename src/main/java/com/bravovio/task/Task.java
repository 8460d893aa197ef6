package com.bravovio.task;

/**
 * A unit of background work, run by TaskUtils.
 */
public abstract class Task implements Runnable {
	protected abstract void execute();

	@Override
	public void run() {
		execute();
	}
}
