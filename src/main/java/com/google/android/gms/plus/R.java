package com.google.android.gms.plus;

public final class R {

    public static final class attr {
        public static final int cameraBearing = 2130771988;
        public static final int cameraTargetLat = 2130771989;
        public static final int cameraTargetLng = 2130771990;
        public static final int cameraTilt = 2130771991;
        public static final int cameraZoom = 2130771992;
        public static final int circleCrop = 2130771986;
        public static final int imageAspectRatio = 2130771985;
        public static final int imageAspectRatioAdjust = 2130771984;
        public static final int liteMode = 2130771993;
        public static final int mapType = 2130771987;
        public static final int uiCompass = 2130771994;
        public static final int uiMapToolbar = 2130772002;
        public static final int uiRotateGestures = 2130771995;
        public static final int uiScrollGestures = 2130771996;
        public static final int uiTiltGestures = 2130771997;
        public static final int uiZoomControls = 2130771998;
        public static final int uiZoomGestures = 2130771999;
        public static final int useViewLifecycle = 2130772000;
        public static final int zOrderOnTop = 2130772001;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131427368;
        public static final int common_signin_btn_dark_text_default = 2131427370;
        public static final int common_signin_btn_dark_text_disabled = 2131427371;
        public static final int common_signin_btn_dark_text_focused = 2131427372;
        public static final int common_signin_btn_dark_text_pressed = 2131427373;
        public static final int common_signin_btn_default_background = 2131427374;
        public static final int common_signin_btn_light_text_default = 2131427375;
        public static final int common_signin_btn_light_text_disabled = 2131427376;
        public static final int common_signin_btn_light_text_focused = 2131427377;
        public static final int common_signin_btn_light_text_pressed = 2131427378;
        public static final int common_signin_btn_text_dark = 2131427493;
        public static final int common_signin_btn_text_light = 2131427494;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837595;
        public static final int common_ic_googleplayservices = 2130837597;
        public static final int common_signin_btn_icon_dark = 2130837598;
        public static final int common_signin_btn_icon_disabled_dark = 2130837599;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837600;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837601;
        public static final int common_signin_btn_icon_disabled_light = 2130837602;
        public static final int common_signin_btn_icon_focus_dark = 2130837603;
        public static final int common_signin_btn_icon_focus_light = 2130837604;
        public static final int common_signin_btn_icon_light = 2130837605;
        public static final int common_signin_btn_icon_normal_dark = 2130837606;
        public static final int common_signin_btn_icon_normal_light = 2130837607;
        public static final int common_signin_btn_icon_pressed_dark = 2130837608;
        public static final int common_signin_btn_icon_pressed_light = 2130837609;
        public static final int common_signin_btn_text_dark = 2130837610;
        public static final int common_signin_btn_text_disabled_dark = 2130837611;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837612;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837613;
        public static final int common_signin_btn_text_disabled_light = 2130837614;
        public static final int common_signin_btn_text_focus_dark = 2130837615;
        public static final int common_signin_btn_text_focus_light = 2130837616;
        public static final int common_signin_btn_text_light = 2130837617;
        public static final int common_signin_btn_text_normal_dark = 2130837618;
        public static final int common_signin_btn_text_normal_light = 2130837619;
        public static final int common_signin_btn_text_pressed_dark = 2130837620;
        public static final int common_signin_btn_text_pressed_light = 2130837621;
        public static final int ic_plusone_medium_off_client = 2130837774;
        public static final int ic_plusone_small_off_client = 2130837775;
        public static final int ic_plusone_standard_off_client = 2130837776;
        public static final int ic_plusone_tall_off_client = 2130837777;
        public static final int powered_by_google_dark = 2130837883;
        public static final int powered_by_google_light = 2130837884;
    }

    public static final class id {
        public static final int adjust_height = 2131623938;
        public static final int adjust_width = 2131623939;
        public static final int hybrid = 2131623941;
        public static final int none = 2131623940;
        public static final int normal = 2131623942;
        public static final int satellite = 2131623943;
        public static final int terrain = 2131623944;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492864;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099648;
    }

    public static final class string {
        public static final int accept = 2131165244;
        public static final int auth_google_play_services_client_facebook_display_name = 2131165914;
        public static final int auth_google_play_services_client_google_display_name = 2131165915;
        public static final int common_android_wear_notification_needs_update_text = 2131165200;
        public static final int common_android_wear_update_text = 2131165201;
        public static final int common_android_wear_update_title = 2131165202;
        public static final int common_google_play_services_api_unavailable_text = 2131165203;
        public static final int common_google_play_services_enable_button = 2131165204;
        public static final int common_google_play_services_enable_text = 2131165205;
        public static final int common_google_play_services_enable_title = 2131165206;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165207;
        public static final int common_google_play_services_install_button = 2131165208;
        public static final int common_google_play_services_install_text_phone = 2131165209;
        public static final int common_google_play_services_install_text_tablet = 2131165210;
        public static final int common_google_play_services_install_title = 2131165211;
        public static final int common_google_play_services_invalid_account_text = 2131165212;
        public static final int common_google_play_services_invalid_account_title = 2131165213;
        public static final int common_google_play_services_needs_enabling_title = 2131165214;
        public static final int common_google_play_services_network_error_text = 2131165215;
        public static final int common_google_play_services_network_error_title = 2131165216;
        public static final int common_google_play_services_notification_needs_update_title = 2131165217;
        public static final int common_google_play_services_notification_ticker = 2131165218;
        public static final int common_google_play_services_sign_in_failed_text = 2131165219;
        public static final int common_google_play_services_sign_in_failed_title = 2131165220;
        public static final int common_google_play_services_unknown_issue = 2131165221;
        public static final int common_google_play_services_unsupported_text = 2131165222;
        public static final int common_google_play_services_unsupported_title = 2131165223;
        public static final int common_google_play_services_update_button = 2131165224;
        public static final int common_google_play_services_update_text = 2131165225;
        public static final int common_google_play_services_update_title = 2131165226;
        public static final int common_google_play_services_updating_text = 2131165227;
        public static final int common_google_play_services_updating_title = 2131165228;
        public static final int common_open_on_phone = 2131165229;
        public static final int common_signin_button_text = 2131165230;
        public static final int common_signin_button_text_long = 2131165231;
        public static final int decline = 2131165405;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130771984, 2130771985, 2130771986};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
