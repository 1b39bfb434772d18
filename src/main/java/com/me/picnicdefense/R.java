package com.me.picnicdefense;

public final class R {
	public static final class raw {
		public static final int gdk_plip = 0x7f060000;
		public static final int giftiz = 0x7f060001;
	}
	public static final class drawable {
		public static final int admob = 0x7f020000;
		public static final int gdk_toast_shape = 0x7f020001;
		public static final int giftiz_background_land = 0x7f020002;
		public static final int giftiz_background_port = 0x7f020003;
		public static final int giftiz_btn_discover = 0x7f020004;
		public static final int giftiz_discover = 0x7f020005;
		public static final int giftiz_discover_top_land = 0x7f020006;
		public static final int giftiz_discover_top_port = 0x7f020007;
		public static final int giftiz_gifts = 0x7f020008;
		public static final int giftiz_logo = 0x7f020009;
		public static final int giftiz_logo_badge = 0x7f02000a;
		public static final int giftiz_logo_warning = 0x7f02000b;
		public static final int giftiz_missions = 0x7f02000c;
		public static final int giftiz_toast_logo = 0x7f02000d;
		public static final int ic_launcher = 0x7f02000e;
	}
	public static final class string {
		public static final int app_name = 0x7f090000;
		public static final int ga_trackingId = 0x7f090001;
		public static final int gdk_discover = 0x7f090002;
		public static final int gdk_error = 0x7f090003;
		public static final int gdk_free = 0x7f090004;
		public static final int gdk_gifts = 0x7f090005;
		public static final int gdk_in_app_purchase = 0x7f090006;
		public static final int gdk_loading = 0x7f090007;
		public static final int gdk_mission_complete = 0x7f090008;
		public static final int gdk_missions = 0x7f090009;
		public static final int gdk_no_network = 0x7f09000a;
		public static final int gdk_ok = 0x7f09000b;
		public static final int gdk_try = 0x7f09000c;
		public static final int gdk_welcome = 0x7f09000d;
	}
	public static final class id {
		public static final int gdk_giftiz_button = 0x7f080000;
		public static final int gdk_webview_discover = 0x7f080001;
		public static final int gdk_giftiz_discover = 0x7f080002;
		public static final int gdk_giftiz_gifts = 0x7f080004;
		public static final int gdk_giftiz_do_missions = 0x7f080003;
		public static final int gdk_webview_discover_btn = 0x7f080005;
		public static final int gdk_toast = 0x7f080006;
		public static final int gdk_toast_text = 0x7f080007;
		public static final int gdk_webview = 0x7f080008;
		public static final int gdk_loading_view = 0x7f080009;
		public static final int gdk_webview_giftiz_logo = 0x7f08000a;
		public static final int main = 0x7f08000b;
		public static final int adLayout = 0x7f08000c;
		public static final int placeHolderView = 0x7f08000d;
		public static final int leftFiller = 0x7f08000e;
		public static final int centerAd = 0x7f08000f;
		public static final int image = 0x7f080010;
		public static final int rightFiller = 0x7f080011;
	}
	public static final class layout {
		public static final int gdk_discover = 0x7f030000;
		public static final int gdk_toast = 0x7f030001;
		public static final int gdk_webview = 0x7f030002;
		public static final int main = 0x7f030003;
	}
	public static final class xml {
		public static final int global_tracker = 0x7f050000;
	}
	public static final class attr {
	}
	public static final class anim {
		public static final int gdk_hold = 0x7f040000;
		public static final int gdk_slide_in_down = 0x7f040001;
		public static final int gdk_slide_in_up = 0x7f040002;
		public static final int gdk_slide_out_down = 0x7f040003;
		public static final int gdk_slide_out_up = 0x7f040004;
	}
	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f070000;
		public static final int ga_reportUncaughtExceptions = 0x7f070001;
	}
	public static final class style {
		public static final int GdxTheme = 0x7f0a0000;
	}
}
