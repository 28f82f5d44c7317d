package concurrency;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one after the other on a single named background thread.
 */
public class TaskExecutor {

	private final ThreadPoolExecutor executor;

	public TaskExecutor(final String name) {
		// One thread and an unbounded queue: tasks run one at a time in the order they were
		// submitted, and none is rejected for lack of room.
		this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
			Thread t = new Thread(r, name);
			// Daemon, so a pending task never keeps the process alive.
			t.setDaemon(true);
			return t;
		});
	}

	public void execute(Runnable r) {
		this.executor.execute(r);
	}

	/**
	 * Drops the tasks that have not started yet.
	 */
	public void clear() {
		// A task that is already running is not stopped.
		this.executor.getQueue().clear();
	}
}
