/*
 * Holds a grid cell's title text and icon drawable, fixed at construction and read by
 * AdapaterGridView when it fills a cell.
 */
package siar.powerhouse.mas.library;

import android.graphics.drawable.Drawable;

/**
 * One cell of ActivityHome's grid: a title and its icon.
 */
public class GridViewItem {
	private String title;
	private Drawable image;

	public GridViewItem(String title, Drawable image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getImage() {
		return image;
	}
}
