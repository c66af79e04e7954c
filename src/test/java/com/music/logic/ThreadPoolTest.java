/*
 * Checks that ThreadPool starts registered runnables by name, refuses unknown names and can stop a
 * running one.
 */
package com.music.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolTest {

	@Test
	void registeredThreadStartsByName() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		// One-slot array so the lambda can hand back the thread it runs on.
		Thread[] worker = new Thread[1];
		ThreadPool.createThread("worker", () -> {
			worker[0] = Thread.currentThread();
			ran.countDown();
		});
		assertTrue(ThreadPool.start("worker"));
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertFalse(ThreadPool.start("unknown"));
		// a finished thread is left as it is
		worker[0].join();
		assertTrue(ThreadPool.start("worker"));
	}

	@Test
	void stopEndsARunningThread() throws Exception {
		CountDownLatch running = new CountDownLatch(1), ended = new CountDownLatch(1);
		ThreadPool.createThread("looper", () -> {
			try {
				running.countDown();
				// The loop never returns and never checks for interruption, so reaching finally
				// within 5 s shows that stop ended it.
				while (true)
					Thread.onSpinWait();
			} finally {
				ended.countDown();
			}
		});
		ThreadPool.start("looper");
		assertTrue(running.await(5, TimeUnit.SECONDS));
		ThreadPool.stop("looper");
		assertTrue(ended.await(5, TimeUnit.SECONDS));
	}
}
