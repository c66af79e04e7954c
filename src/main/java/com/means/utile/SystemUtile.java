/*
 * Opens the folder holding a path in the file manager, via explorer on Windows and xdg-open
 * elsewhere.
 */
package com.means.utile;

import java.io.File;
import java.io.IOException;

public class SystemUtile {

	/**
	 * 用系统的文件管理器打开 path 所在的文件夹
	 */
	public static void byRuntimeOpen(String path) throws IOException {
		// The absolute form gives a bare file name a parent: the current directory.
		File dir = new File(path).getAbsoluteFile().getParentFile();
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			Runtime.getRuntime().exec(new String[] { "explorer", dir.getPath() });
		} else {
			Runtime.getRuntime().exec(new String[] { "xdg-open", dir.getPath() });
		}
	}
}
