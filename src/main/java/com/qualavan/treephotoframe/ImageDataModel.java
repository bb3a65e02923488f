/*
 * Holds an image's title and path, both set by the constructor and replaceable through the
 * setters.
 */
package com.qualavan.treephotoframe;

public class ImageDataModel {

	private String title;
	private String path;

	public String getImageTitle() {
		return title;
	}

	public void setImageTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return path;
	}

	public void setImagePath(String path) {
		this.path = path;
	}

	public ImageDataModel(String title, String path) {
		this.title = title;
		this.path = path;
	}
}
