package com.music.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Single-instance check: the first instance locks a file named after the application in the temp
 * folder and holds the lock for its whole life.
 */
public class ApplicationCheck {

	/** 第一个实例一直持有此锁 */
	private static FileLock lock;

	public static synchronized boolean isRunning(String name) {
		try {
			File f = new File(System.getProperty("java.io.tmpdir"), name + ".lock");
			FileChannel channel = new RandomAccessFile(f, "rw").getChannel();
			FileLock l = channel.tryLock();
			if (l == null) {
				channel.close();
				return true;
			}
			lock = l;
			return false;
		} catch (OverlappingFileLockException e) {
			// 本进程已持有该锁
			return true;
		} catch (Exception e) {
			MusicUtil.printStackTrace(e);
			return false;
		}
	}
}
