package com.music.util;

public class Format {

	/**
	 * 是否含有中文字符
	 */
	public static boolean isChinese(String text) {
		if (text == null)
			return false;
		for (int i = 0; i < text.length(); i++) {
			if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN)
				return true;
		}
		return false;
	}
}
