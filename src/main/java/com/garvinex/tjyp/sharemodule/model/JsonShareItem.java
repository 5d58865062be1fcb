package com.garvinex.tjyp.sharemodule.model;

/**
 * What one share target sends: title, text, link and a local image path (may be empty).
 */
public class JsonShareItem {
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String imagePath;

	public JsonShareItem(String shareTitle, String shareContent, String shareUrl, String imagePath) {
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
		this.imagePath = imagePath;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getImagePath() {
		return imagePath;
	}
}
