package com.devspark.sidenavigation;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class anim {
		public static final int side_navigation_fade_in=0x7f040000;
		public static final int side_navigation_fade_out=0x7f040001;
		public static final int side_navigation_in_from_left=0x7f040002;
		public static final int side_navigation_in_from_right=0x7f040003;
		public static final int side_navigation_out_to_left=0x7f040004;
		public static final int side_navigation_out_to_right=0x7f040005;
	}
	public static final class color {
		public static final int side_navigation_background=0x7f080017;
		public static final int side_navigation_item_text_color=0x7f08001a;
		public static final int side_navigation_list_divider_color=0x7f080019;
		public static final int side_navigation_outside_background=0x7f080018;
	}
	public static final class dimen {
		public static final int side_navigation_height=0x7f0b0001;
		public static final int side_navigation_item_image_height=0x7f0b0004;
		public static final int side_navigation_item_image_padding=0x7f0b0006;
		public static final int side_navigation_item_image_width=0x7f0b0005;
		public static final int side_navigation_item_padding_leftright=0x7f0b0003;
		public static final int side_navigation_item_padding_topbottom=0x7f0b0002;
		public static final int side_navigation_item_text_padding_left=0x7f0b0009;
		public static final int side_navigation_item_text_size_desc=0x7f0b0008;
		public static final int side_navigation_item_text_size_title=0x7f0b0007;
		public static final int side_navigation_width=0x7f0b0000;
	}
	public static final class drawable {
		public static final int side_navigation_shadow_left=0x7f0200c7;
		public static final int side_navigation_shadow_right=0x7f0200c8;
	}
	public static final class id {
		public static final int shadow=0x7f090093;
		public static final int side_navigation_item_icon=0x7f09008d;
		public static final int side_navigation_item_text_desc=0x7f09008f;
		public static final int side_navigation_item_text_title=0x7f09008e;
		public static final int side_navigation_listview=0x7f090092;
		public static final int side_navigation_menu=0x7f090091;
		public static final int side_navigation_outside_view=0x7f090090;
	}
	public static final class layout {
		public static final int side_navigation_item=0x7f03001c;
		public static final int side_navigation_left=0x7f03001d;
		public static final int side_navigation_right=0x7f03001e;
	}
	public static final class string {
		public static final int empty=0x7f070020;
	}
}
