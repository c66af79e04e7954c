/*
 * Stateless helpers for random integers, a sine curve, splitting file names at the last dot and
 * formatting byte counts.
 */
package com.means.utile;

import java.text.DecimalFormat;

public class Assist {

	/**
	 * 随机数，min 和 max 都包含在内
	 */
	public static int random(int min, int max) {
		// Math.random() is in [0, 1), so for min 1 and max 3 the product lies in [0, 3), truncates
		// to 0..2 and shifts to 1..3.
		return min + (int) (Math.random() * (max - min + 1));
	}

	/**
	 * 正弦曲线：amplitude·sin(π·step/period)
	 */
	public static double sin(double amplitude, double period, double step) {
		return amplitude * Math.sin(Math.PI * step / period);
	}

	/**
	 * 文件名去掉扩展名
	 */
	public static String prefix(String fileName) {
		int index = fileName.lastIndexOf('.');
		return index == -1 ? fileName : fileName.substring(0, index);
	}

	/**
	 * 扩展名，带点，如 ".mp3"；没有扩展名时返回 ""
	 */
	public static String suffix(String fileName) {
		int index = fileName.lastIndexOf('.');
		return index == -1 ? "" : fileName.substring(index);
	}

	/**
	 * 字节数转成容量，如 "3.52 MB"
	 */
	public static String toVolume(long bytes, int decimals) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double size = bytes;
		int i = 0;
		// Divides by 1024 while the size is at least 1024, stopping at TB; e.g. 1536 bytes with
		// decimals 1 gives size 1.5, pattern "0.0" and "1.5 KB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0)
			pattern.append('.');
		for (int d = 0; d < decimals; d++)
			pattern.append('0');
		return new DecimalFormat(pattern.toString()).format(size) + " " + units[i];
	}
}
