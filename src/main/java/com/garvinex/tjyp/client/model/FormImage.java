package com.garvinex.tjyp.client.model;

/**
 * One file part of a multipart upload: the part name and the path of the image file.
 */
public class FormImage {
	private String name;
	private String path;

	public FormImage(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
