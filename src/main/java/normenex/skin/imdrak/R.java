package normenex.skin.imdrak;

public final class R {
	public static final class drawable {
		public static final int im_small_icon = 2130837860;
		public static final int skin_bg_rectangle = 2130837881;
		public static final int skin_ease_common_tab_bg = 2130837887;
		public static final int skin_ease_slidetab_bg_press = 2130837888;
		public static final int skin_ic_avatar_1 = 2130837891;
		public static final int skin_ic_avatar_2 = 2130837892;
		public static final int skin_ic_camera = 2130837893;
		public static final int skin_ic_camera_pressed = 2130837894;
		public static final int skin_ic_photo = 2130837895;
		public static final int skin_ic_photo_pressed = 2130837896;
		public static final int skin_ic_position = 2130837897;
		public static final int skin_ic_position_pressed = 2130837898;
	}

	public static final class dimen {
		public static final int skin_height_top_bar = 2131361931;
	}

	public static final class color {
		public static final int skin_ease_text_1 = 2131689666;
		public static final int skin_ease_text_3 = 2131689667;
		public static final int skin_ease_text_4 = 2131689668;
	}

	public static final class id {
		public static final int left_image = 2131755503;
		public static final int left_layout = 2131755502;
		public static final int right_image = 2131755505;
		public static final int right_layout = 2131755504;
		public static final int root = 2131755501;
		public static final int title = 2131755117;
	}

	public static final class layout {
		public static final int skin_ease_widget_title_bar = 2130968813;
	}

	public static final class string {
		public static final int app_name = 2131296625;
	}
}
