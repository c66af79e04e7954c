package com.music.logic;

import java.util.HashMap;
import java.util.Map;

public class ThreadPool {

	private static Map<String, Thread> threadMap = new HashMap<String, Thread>();

	/**
	 * A blank or already-used name is replaced by the current time in milliseconds, once no thread
	 * holds that name. The thread is only registered here, not started.
	 */
	public static void createThread(String name, Runnable run) {
		while (name == null || (name = name.trim()).length() < 1
				|| threadMap.containsKey(name))
			name = System.currentTimeMillis() + "";
		Thread thread = new Thread(null, run, name);
		threadMap.put(name, thread);
	}

	public static boolean start(String name) {
		Thread temp = threadMap.get(name);
		if (temp != null) {
			// Only a new thread can start: a running or finished one is left as it is.
			if (temp.getState() == Thread.State.NEW)
				temp.start();
			// Returns true whenever the name is registered, whether or not the thread was started
			// by this call.
			return true;
		}
		return false;
	}

	public static void stop(String name) {
		Thread temp = threadMap.get(name);
		if (temp != null) {
			if (temp.isAlive())
				temp.stop();
		}
	}

}
