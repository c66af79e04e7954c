/*
 * Guesses a text file's encoding by loading all of its bytes, checking byte-order marks and then
 * trial-decoding them as UTF-8.
 */
package com.music.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileCharset {

	/**
	 * The charset of a text file: its BOM, else UTF-8 when the bytes are valid UTF-8, else GBK.
	 */
	public static String getCharset(File file) throws IOException {
		byte[] b = Files.readAllBytes(file.toPath());
		if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF)
			return "UTF-8";
		// Checked after the UTF-8 mark; FF FE and FE FF are the UTF-16 little-endian and
		// big-endian marks.
		if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE)
			return "UTF-16LE";
		if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
			return "UTF-16BE";
		// REPORT makes any malformed sequence throw instead of being replaced, so only fully valid
		// UTF-8 returns here; an empty file also counts as UTF-8.
		try {
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}
}
