package com.bralavo.video;

public final class R {

    public static final class color {
        public static final int bralavo_videoad_button_bg_color = 0x7f0500a2;
        public static final int bralavo_videoad_button_bg_color_def = 0x7f0500a3;
        public static final int bralavo_videoad_component_transparent = 0x7f0500a4;
        public static final int bralavo_videoad_component_white = 0x7f0500a5;
        public static final int bralavo_videoad_count_color = 0x7f0500a6;
        public static final int bralavo_videoad_desc_color = 0x7f0500a7;
        public static final int bralavo_videoad_icon_bg = 0x7f0500a8;
        public static final int bralavo_videoad_title_color = 0x7f0500a9;
        public static final int bralavo_videoad_transparent = 0x7f0500aa;

        private color() {}
    }

    public static final class dimen {

        public static final int bralavo_video_adchoice_size = 0x7f0600d1;
        public static final int bralavo_video_button_height = 0x7f0600d2;
        public static final int bralavo_video_button_text_size = 0x7f0600d3;
        public static final int bralavo_video_close_margin_1 = 0x7f0600d4;
        public static final int bralavo_video_close_margin_2 = 0x7f0600d5;
        public static final int bralavo_video_close_size = 0x7f0600d6;
        public static final int bralavo_video_desc_margin_top_bottom_1 = 0x7f0600d7;
        public static final int bralavo_video_desc_text_size = 0x7f0600d8;
        public static final int bralavo_video_icon_margin_bottom_1 = 0x7f0600d9;
        public static final int bralavo_video_icon_margin_left_right_2 = 0x7f0600da;
        public static final int bralavo_video_icon_margin_top_1 = 0x7f0600db;
        public static final int bralavo_video_icon_size_1 = 0x7f0600dc;
        public static final int bralavo_video_title_size = 0x7f0600dd;

        private dimen() {}
    }

    public static final class mipmap {
        public static final int bralavo_video_icon_ad = 0x7f0d0004;
        public static final int bralavo_video_icon_close = 0x7f0d0005;
        public static final int bralavo_video_soundclose_close = 0x7f0d0006;
        public static final int bralavo_video_soundclose_open = 0x7f0d0007;

        private mipmap() {}
    }

    public static final class drawable {
        public static final int bralavo_component_shape_btn = 0x7f0700e4;
        public static final int bralavo_video_icon_close = 0x7f0700ef;
        public static final int bralavo_video_icon_loading = 0x7f0700f0;
        public static final int bralavo_video_round_border = 0x7f0700f1;
        public static final int bralavo_video_showinstall_border = 0x7f0700f2;
        public static final int bralavo_video_star = 0x7f0700f3;
        public static final int bralavo_video_star_gray = 0x7f0700f4;

        private drawable() {}
    }


    public static final class layout {
        public static final int bralavo_video_activity_player = 0x7f0b005c;
        public static final int bralavo_video_common_player_view = 0x7f0b005d;
        public static final int bralavo_video_cta_view = 0x7f0b005e;
        public static final int bralavo_video_dialog = 0x7f0b005f;
        public static final int bralavo_video_fullscreen = 0x7f0b0060;

        private layout() {}
    }

    public static final class id {

        public static final int bralavo_video_ad_base = 0x7f080107;
        public static final int bralavo_video_ad_choice = 0x7f080108;
        public static final int bralavo_video_adclose = 0x7f080109;
        public static final int bralavo_video_adcountDwon = 0x7f08010a;
        public static final int bralavo_video_adsoundclose = 0x7f08010b;
        public static final int bralavo_video_app_banner = 0x7f08010c;
        public static final int bralavo_video_app_desc = 0x7f08010d;
        public static final int bralavo_video_app_icon = 0x7f08010e;
        public static final int bralavo_video_app_name = 0x7f08010f;
        public static final int bralavo_video_app_rating = 0x7f080110;
        public static final int bralavo_video_bottom_view = 0x7f080111;
        public static final int bralavo_video_content = 0x7f080112;
        public static final int bralavo_video_content_view = 0x7f080113;
        public static final int bralavo_video_cta_app_icon = 0x7f080114;
        public static final int bralavo_video_cta_app_name = 0x7f080115;
        public static final int bralavo_video_cta_download = 0x7f080116;
        public static final int bralavo_video_cta_loading_view = 0x7f080117;
        public static final int bralavo_video_download = 0x7f080118;
        public static final int bralavo_video_icon_Bottom = 0x7f080119;
        public static final int bralavo_video_icon_close = 0x7f08011a;
        public static final int bralavo_video_layout = 0x7f08011b;
        public static final int bralavo_video_layout_back = 0x7f08011c;
        public static final int bralavo_video_loading_view = 0x7f08011d;
        public static final int bralavo_video_playercommon_ll_loading = 0x7f08011e;
        public static final int bralavo_video_playercommon_ll_sur_container = 0x7f08011f;
        public static final int bralavo_video_playercommon_rl_root = 0x7f080120;
        public static final int bralavo_video_progressBar = 0x7f080121;

        private id() {}
    }
    public static final class style{
        public static final int bralavoVideoDialogActivityTheme = 0x7f100234;

        private style() {}
    }


}
