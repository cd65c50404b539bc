package com.bralavo.splash;

public final class R {

    public static final class layout {
        public static final int bralavo_splash_layout = 0x7f0b005a;
        public static final int bralavo_splash_layout_land = 0x7f0b005b;

        private layout() {

        }
    }

    public static final class id {
        public static final int bralavo_loading_view = 0x7f0800f0;
        public static final int bralavo_splash_ad_choice = 0x7f0800fa;
        public static final int bralavo_splash_ad_view = 0x7f0800fb;
        public static final int bralavo_splash_app_banner = 0x7f0800fc;
        public static final int bralavo_splash_app_icon = 0x7f0800fd;
        public static final int bralavo_splash_app_info_view = 0x7f0800fe;
        public static final int bralavo_splash_app_name = 0x7f0800ff;
        public static final int bralavo_splash_app_rating = 0x7f080100;
        public static final int bralavo_splash_bg = 0x7f080101;
        public static final int bralavo_splash_download = 0x7f080102;
        public static final int bralavo_splash_icon_close = 0x7f080103;
        public static final int bralavo_splash_local_appname = 0x7f080104;
        public static final int bralavo_splash_local_icon = 0x7f080105;
        public static final int bralavo_splash_local_slogan = 0x7f080106;

        private id() {

        }
    }

    public static final class string {
        public static final int bralavo_splash_btn_download_text = 0x7f0f009a;

        private string() {

        }
    }

    public static final class drawable {
        public static final int bralavo_splash_adchoice = 0x7f0700ee;

        private drawable() {

        }
    }

    public static final class color {
        public static final int bralavo_splash_app_name_color = 0x7f05009c;
        public static final int bralavo_splash_cta_bg_color = 0x7f05009d;
        public static final int bralavo_splash_cta_name_color = 0x7f05009e;
        public static final int bralavo_splash_local_app_name_color = 0x7f05009f;
        public static final int bralavo_splash_local_app_slogan_color = 0x7f0500a0;
        public static final int bralavo_splash_white = 0x7f0500a1;

        private color() {

        }
    }
}
