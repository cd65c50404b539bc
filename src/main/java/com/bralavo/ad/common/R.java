package com.bralavo.ad.common;

public final class R {
	public static final class drawable {
		public static final int bralavo_common_icon_loading = 2131165409;

		public static final int bralavo_common_star = 2131165410;

		public static final int bralavo_common_star_gray = 2131165411;

		private drawable() {
		}
	}
}
