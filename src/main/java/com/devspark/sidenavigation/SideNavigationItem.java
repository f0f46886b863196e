package com.devspark.sidenavigation;

/**
 * Model for SideNavigation menu items.
 */
public class SideNavigationItem {
	
	/**
	 * Icon value meaning no icon was set; new items start with it.
	 */
	public static int DEFAULT_ICON_VALUE = -1;
	
	private int id;
	
	/**
	 * Title text
	 */
	private String textTitle;
	
	/**
	 * Description text
	 */
	private String textDesc;
	
	/**
	 * Icon resource id, use android.R.drawable.* to set icon
	 */
	private int icon = DEFAULT_ICON_VALUE;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTextTitle() {
		return textTitle;
	}

	public void setTextTitle(String text) {
		this.textTitle = text;
	}

	public String getTextDesc() {
		return textDesc;
	}

	public void setTextDesc(String text) {
		this.textDesc = text;
	}

	/**
	 * Returns DEFAULT_ICON_VALUE until setIcon is called.
	 */
	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
	
}
