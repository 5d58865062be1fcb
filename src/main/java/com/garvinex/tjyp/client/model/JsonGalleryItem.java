package com.garvinex.tjyp.client.model;

import java.util.List;

/**
 * A photo album: its category, the number of photos in it and the first few photos.
 */
public class JsonGalleryItem {
	private long cateid;
	private String catename;
	private int count;
	private String summary;
	private List<Json_Pictures> photos;

	public long getCateid() {
		return cateid;
	}

	public String getCatename() {
		return catename;
	}

	public int getCount() {
		return count;
	}

	public String getSummary() {
		return summary;
	}

	public List<Json_Pictures> getPhotos() {
		return photos;
	}
}
