/*
 * Subclasses implement runner, and start may be called many times, each run getting its own
 * thread.
 */
package com.means.lang;

/**
 * 可反复启动的线程：每次 start 都在新线程上执行 run，上一次仍在运行时忽略。
 * run 会一直调用 runner，直到它返回 false。
 */
public abstract class Thread2 implements Runnable {

	private String name;
	private Thread thread;

	public Thread2() {
		this(null);
	}

	public Thread2(String name) {
		this.name = name;
	}

	/**
	 * Synchronized so two simultaneous calls cannot both find no live thread and start two.
	 */
	public synchronized void start() {
		if (isAlive())
			return;
		thread = name == null ? new Thread(this) : new Thread(this, name);
		thread.start();
	}

	public boolean isAlive() {
		return thread != null && thread.isAlive();
	}

	public void run() {
		try {
			while (runner());
		} catch (Exception e) {
			// A thrown exception ends the loop as false would; it is printed, not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * @return true 时继续下一次调用
	 */
	public abstract boolean runner() throws Exception;

	public void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}
}
