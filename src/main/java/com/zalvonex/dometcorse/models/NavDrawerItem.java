/*
 * Plain holder for one navigation drawer entry: an image resource id, a title and two flags that
 * the caller reads back, with no parsing or Parcel code.
 */
package com.zalvonex.dometcorse.models;

public class NavDrawerItem {

	private String title;
	private int mImageResId;
	private boolean withSeparator;
	private boolean showNotify;

	/**
	 * Leaves withSeparator and showNotify at false; showNotify can only be turned on through
	 * setShowNotify.
	 */
	public NavDrawerItem(int imageResId, String title) {
		this.mImageResId = imageResId;
		this.title = title;
	}

	public NavDrawerItem(int imageResId, String title, boolean withSeparator) {
		this.mImageResId = imageResId;
		this.title = title;
		this.withSeparator = withSeparator;
	}

	public String getTitle() {
		return title;
	}

	public int getmImageResId() {
		return mImageResId;
	}

	public boolean isShowNotify() {
		return showNotify;
	}

	public boolean isWithSeparator() {
		return withSeparator;
	}

	public void setShowNotify(boolean showNotify) {
		this.showNotify = showNotify;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWithSeparator(boolean withSeparator) {
		this.withSeparator = withSeparator;
	}

	public void setmImageResId(int mImageResId) {
		this.mImageResId = mImageResId;
	}

}
