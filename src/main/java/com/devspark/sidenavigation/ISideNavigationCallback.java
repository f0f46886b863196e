package com.devspark.sidenavigation;

/**
 * Told which item of a SideNavigationView the user tapped.
 */
public interface ISideNavigationCallback {
	
	/**
	 * @param itemId id of the tapped menu item, as given in the menu resource
	 */
	public void onSideNavigationItemClick(int itemId);
	
}
