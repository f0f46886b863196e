/*
 * Side menu view that inflates its layout once, stays GONE until showMenu, and fills its ListView
 * from menuItems through an inner BaseAdapter. Items come either from a parsed menu resource or
 * from a given list, and both paths end in setMenuItems(ArrayList), which swaps the list and
 * notifies the adapter. A row tap or a tap on the outside view calls hideMenu, and a row tap then
 * passes the item's id to the callback, so setMenuClickCallback must come before any row is
 * tapped. showMenu and hideMenu both need setMode first, since they read mode.hiddenX, and the
 * open flag lets a late slide-out end without hiding a menu reopened meanwhile.
 */
package com.devspark.sidenavigation;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Side menu laid over the screen: a list of menu items that slides in from one side, over a
 * shaded outside view that hides the menu when tapped. The view stays GONE while the menu is hidden.
 */
public class SideNavigationView extends FrameLayout {
	
	/**
	 * Namespace of the android: attributes that setMenuItems(int) reads from each item tag.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	
	/**
	 * Length in milliseconds of each slide in showMenu and hideMenu.
	 */
	private static final long SLIDE_DURATION = 250L;
	
	/**
	 * Side the menu slides in from
	 */
	public enum Mode {
		/**
		 * With an offset of -1 the hidden list sits one full list width to the left of its open
		 * place, off the left edge.
		 */
		LEFT(-1f);
		
		/**
		 * Offset of the hidden menu from its open place, in menu widths
		 */
		private final float hiddenX;
		
		Mode(float hiddenX) {
			this.hiddenX = hiddenX;
		}
	}
	
	/**
	 * Only the list slides; the outside view around it stays put.
	 */
	private ListView listView;
	
	/**
	 * getMenuItems hands out this same list, and the adapter reads it at each bind, so edits to it
	 * show after the next notify.
	 */
	private ArrayList<SideNavigationItem> menuItems = new ArrayList<SideNavigationItem>();
	
	/**
	 * Called by the row listener with no null check, so it must be set before a row can be tapped.
	 */
	private ISideNavigationCallback callback;
	
	/**
	 * Null until setMode; showMenu and hideMenu read its hiddenX.
	 */
	private Mode mode;
	
	/**
	 * Typefaces of the item descriptions and titles
	 */
	private Typeface font;
	private Typeface fontBold;
	
	/**
	 * False from hideMenu on, so a slide-out ending after a new showMenu keeps the menu
	 */
	private boolean open;
	
	/**
	 * Reads menuItems at call time, so replacing the list and notifying is enough to redraw the
	 * rows.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public int getCount() {
			return menuItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return menuItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row position serves as id; the item's own menu id is read from
			// SideNavigationItem in the click listener instead.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled one is offered; a recycled row is refilled
			// field by field below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.side_navigation_item, parent, false);
			}
			SideNavigationItem item = menuItems.get(position);
			((ImageView) convertView.findViewById(R.id.side_navigation_item_icon)).setImageResource(item.getIcon());
			TextView title = (TextView) convertView.findViewById(R.id.side_navigation_item_text_title);
			title.setText(item.getTextTitle());
			// Fonts are set on every bind, so rows built before setFont or setFontBold take the
			// new typefaces on the next redraw.
			title.setTypeface(fontBold);
			TextView desc = (TextView) convertView.findViewById(R.id.side_navigation_item_text_desc);
			desc.setText(item.getTextDesc());
			desc.setTypeface(font);
			// Hides the description for items without one, and shows it again when a recycled row
			// is reused for an item that has one.
			desc.setVisibility(item.getTextDesc() == null ? View.GONE : View.VISIBLE);
			return convertView;
		}
	};
	
	public SideNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaches the layout as children of this FrameLayout; it must hold the list and the
		// outside view looked up below.
		LayoutInflater.from(context).inflate(R.layout.side_navigation_left, this, true);
		setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.side_navigation_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides first, then reports; position indexes menuItems, and the item's resource
				// id, not the position, goes to the callback.
				hideMenu();
				callback.onSideNavigationItemClick(menuItems.get(position).getId());
			}
		});
		
		// Tapping the shaded area outside the list closes the menu without any callback.
		findViewById(R.id.side_navigation_outside_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
	}
	
	public void setFont(Typeface font) {
		this.font = font;
		// Rebinds the rows so they take the new font.
		adapter.notifyDataSetChanged();
	}
	
	public void setFontBold(Typeface fontBold) {
		this.fontBold = fontBold;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads the items (android:id, android:title, android:icon) of a menu resource and shows them
	 */
	public void setMenuItems(int menuId) {
		ArrayList<SideNavigationItem> items = new ArrayList<SideNavigationItem>();
		XmlResourceParser parser = getResources().getXml(menuId);
		try {
			// Walks every parser event up to the end of the document; only item start tags make an
			// item, so menu and group tags are passed over.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					SideNavigationItem item = new SideNavigationItem();
					// An item without an id gets 0.
					item.setId(parser.getAttributeResourceValue(ANDROID_NS, "id", 0));
					int titleId = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
					// A title given as a string resource is resolved; a literal title is taken as
					// raw text; with neither, the title is null.
					item.setTextTitle(titleId != 0 ? getResources().getString(titleId)
							: parser.getAttributeValue(ANDROID_NS, "title"));
					// Items without an icon get SideNavigationItem.DEFAULT_ICON_VALUE.
					item.setIcon(parser.getAttributeResourceValue(ANDROID_NS, "icon", SideNavigationItem.DEFAULT_ICON_VALUE));
					items.add(item);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// Parser failures surface as an unchecked exception naming the resource id.
			throw new IllegalArgumentException("Bad menu resource " + menuId, e);
		} finally {
			// The parser is closed whether parsing succeeded or failed.
			parser.close();
		}
		// Only a fully parsed list replaces the shown one, so a bad resource leaves the old items
		// in place.
		setMenuItems(items);
	}
	
	public ArrayList<SideNavigationItem> getMenuItems() {
		return menuItems;
	}
	
	/**
	 * Shows these items, e.g. the list of getMenuItems after a change
	 */
	public void setMenuItems(ArrayList<SideNavigationItem> items) {
		// Keeps the caller's list itself, so later edits to it reach the adapter on the next
		// notify.
		menuItems = items;
		adapter.notifyDataSetChanged();
	}
	
	public void setMenuClickCallback(ISideNavigationCallback callback) {
		this.callback = callback;
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public void showMenu() {
		// Set before the slide starts, so a slide-out still running sees it and leaves the view
		// visible.
		open = true;
		setVisibility(View.VISIBLE);
		// Slides the list from its hidden offset back to 0.
		listView.startAnimation(slide(mode.hiddenX, 0f));
	}
	
	/**
	 * Slides the menu out; the view turns GONE when the slide ends
	 */
	public void hideMenu() {
		open = false;
		Animation animation = slide(0f, mode.hiddenX);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!open) {
					// Skipped when showMenu ran during this slide, so the reopened menu stays
					// visible.
					setVisibility(View.GONE);
				}
			}
		});
		listView.startAnimation(animation);
	}
	
	private Animation slide(float fromX, float toX) {
		// Offsets are in list widths, on x only; y stays 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(SLIDE_DURATION);
		// Keeps the list at the end offset after the slide; without it the list would jump back to
		// its laid-out place.
		animation.setFillAfter(true);
		return animation;
	}
	
}
