/*
 * An immutable holder of one title string, read by TitleNavigationAdapter.
 */
package com.evtadex.fieldclimate.helper;

/**
 * One entry of the action bar's dropdown.
 */
public class SpinnerNavItem {

	private String title;

	public SpinnerNavItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
