/*
 * Stand-in for the outside tag library's TagInfoFactory (no registry serves it): hands the reading
 * of an MP3's tags and length to mp3spi through Java Sound. Anything that is not an MP3 gives null.
 */
package com.hadeslee.yoyoplayer.tag;

import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class TagInfoFactory {
	private static final TagInfoFactory INSTANCE = new TagInfoFactory();

	public static TagInfoFactory getInstance() {
		return INSTANCE;
	}

	public TagInfo getTagInfo(File file) {
		try {
			return create(file, AudioSystem.getAudioFileFormat(file), file.length());
		} catch (Exception e) {
			return null;
		}
	}

	public TagInfo getTagInfo(URL url) {
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(url);
			return create(url, format, format.getByteLength());
		} catch (Exception e) {
			return null;
		}
	}

	private TagInfo create(Object location, AudioFileFormat format, long size) {
		if (!"MP3".equalsIgnoreCase(format.getType().toString()))
			return null;
		Map<String, Object> p = format.properties();
		Long duration = (Long) p.get("duration");
		Integer bitRate = (Integer) p.get("mp3.bitrate.nominal.bps");
		return new TagInfo(location, (String) p.get("title"), (String) p.get("author"),
				(String) p.get("album"), (String) p.get("date"), bitRate == null ? 0 : bitRate,
				duration == null ? 0 : duration / 1000000L, size);
	}
}
