package com.brimerio.ghy.vhc.entity;

/**
 * 广告轮播图
 */
public class Banner {
	private long id;
	private String title;
	private String linkUrl;
	private String imageUrl;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * linkUrl is the only field with a setter; the rest are read-only.
	 */
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
