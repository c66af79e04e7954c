/*
 * Stream helpers that copy bytes through a 4096-byte buffer until read returns -1: input gathers a
 * whole stream in memory and decodes it as UTF-8, and byteCopy copies one file onto another.
 */
package com.means.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Stream {

	/**
	 * 读出全部内容，读取失败时返回 null
	 */
	public static String input(InputStream in) {
		// Binding the argument in try-with-resources closes the caller's stream on success and on
		// failure alike.
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A failed read gives null, never partial text.
			return null;
		}
	}

	/**
	 * 复制文件，复制成功时返回 true
	 */
	public static boolean byteCopy(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
