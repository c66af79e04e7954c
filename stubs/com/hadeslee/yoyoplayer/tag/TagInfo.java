/*
 * Stand-in for the outside tag library's TagInfo (no registry serves it): the tags of one track,
 * as TagInfoFactory reads them through mp3spi. Only the members the player calls.
 */
package com.hadeslee.yoyoplayer.tag;

import java.io.Serializable;

public class TagInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Object location;
	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final int bitRate;
	private final long playTime;
	private final long size;

	TagInfo(Object location, String title, String artist, String album, String year, int bitRate,
			long playTime, long size) {
		this.location = location;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.bitRate = bitRate;
		this.playTime = playTime;
		this.size = size;
	}

	/** The File or URL the track was read from. */
	public Object getLocation() {
		return location;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	/** Bits per second. */
	public int getBitRate() {
		return bitRate;
	}

	/** Length in seconds. */
	public long getPlayTime() {
		return playTime;
	}

	/** Length of the file in bytes. */
	public long getSize() {
		return size;
	}
}
