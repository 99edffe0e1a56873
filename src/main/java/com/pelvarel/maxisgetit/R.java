package com.pelvarel.maxisgetit;

public final class R {

    public static final class styleable {
        public static final int[] CircularImageView = {
                2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975
        };
        public static final int CircularImageView_border_color = 1;
        public static final int CircularImageView_border_width = 2;
        public static final int CircularImageView_selector_color = 4;
        public static final int CircularImageView_selector_stroke_color = 5;
        public static final int CircularImageView_selector_stroke_width = 6;
        public static final int CircularImageView_shadow = 7;
        public static final int CircularImageView_selector = 3;
        public static final int CircularImageView_border = 0;
        
        
        public static final int[] FlowLayout = {
                2130771977, 2130771978, 2130771979, 2130771980
        };
        
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_orientation = 2;
        public static final int[] FlowLayout_LayoutParams = {
                2130771981, 2130771982, 2130771983
        };
        
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        
        
        public static final int[] CustomCircularImageViewTheme = {
                2130771976
        };
        public static final int CustomCircularImageViewTheme_circularImageViewStyle = 0;
        
        public static final int[] LoadingImageView = {
                2130771984, 2130771985, 2130771986
        };
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        
        public static final int[] MyGallery = {
                16842828
        };
        public static final int MyGallery_android_galleryItemBackground = 0;
        
        public static final int[] MapAttrs = {
                2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994,
                2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002
        };
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_zOrderOnTop = 14;
        
        public static final int[] com_facebook_like_view = {
                2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008
        };
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        
        public static final int[] com_facebook_login_view = {
                2130772009, 2130772010, 2130772011, 2130772012
        };
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        
        public static final int[] com_facebook_profile_picture_view = {
                2130772013, 2130772014
        };
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }

    public static final class xml {
        public static final int app_tracker = 2131034112;
    }

    public static final class style {
        public static final int ActivityTheme = 2131296257;
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296258;
        public static final int DialogWindowTitle = 2131296259;
        public static final int HoloLightEditText = 2131296260;
        public static final int KonotorAnimations = 2131296261;
        public static final int KonotorAnimations_PopDownMenu = 2131296262;
        public static final int KonotorAnimations_PopDownMenu_Center = 2131296263;
        public static final int KonotorAnimations_PopDownMenu_Left = 2131296264;
        public static final int KonotorAnimations_PopDownMenu_Reflect = 2131296265;
        public static final int KonotorAnimations_PopDownMenu_Right = 2131296266;
        public static final int KonotorAnimations_PopUpMenu = 2131296267;
        public static final int KonotorAnimations_PopUpMenu_Center = 2131296268;
        public static final int KonotorAnimations_PopUpMenu_Left = 2131296269;
        public static final int KonotorAnimations_PopUpMenu_Reflect = 2131296270;
        public static final int KonotorAnimations_PopUpMenu_Right = 2131296271;
        public static final int MessengerButton = 2131296272;
        public static final int MessengerButtonText = 2131296279;
        public static final int MessengerButtonText_Blue = 2131296280;
        public static final int MessengerButtonText_Blue_Large = 2131296281;
        public static final int MessengerButtonText_Blue_Small = 2131296282;
        public static final int MessengerButtonText_White = 2131296283;
        public static final int MessengerButtonText_White_Large = 2131296284;
        public static final int MessengerButtonText_White_Small = 2131296285;
        public static final int MessengerButton_Blue = 2131296273;
        public static final int MessengerButton_Blue_Large = 2131296274;
        public static final int MessengerButton_Blue_Small = 2131296275;
        public static final int MessengerButton_White = 2131296276;
        public static final int MessengerButton_White_Large = 2131296277;
        public static final int MessengerButton_White_Small = 2131296278;
        public static final int RadioButton = 2131296286;
        public static final int Rmytheme = 2131296287;
        public static final int SpinnerDialog = 2131296288;
        public static final int SpinnerDialogTitle = 2131296289;
        public static final int SpinnerItem = 2131296290;
        public static final int SpinnerItem_DropDownItem = 2131296291;
        public static final int TextStyleBold = 2131296292;
        public static final int Theme_Almost_full_transparent = 2131296293;
        public static final int Theme_Dialog2 = 2131296294;
        public static final int Theme_SemiTransparent = 2131296295;
        public static final int com_facebook_button = 2131296296;
        public static final int com_facebook_button_like = 2131296297;
        public static final int com_facebook_button_send = 2131296298;
        public static final int com_facebook_button_share = 2131296299;
        public static final int com_facebook_loginview_default_style = 2131296300;
        public static final int com_facebook_loginview_silver_style = 2131296301;
        public static final int common_green_button = 2131296302;
        public static final int common_light_green_button = 2131296303;
        public static final int common_red_button = 2131296304;
        public static final int common_style_for_beta_version_header = 2131296305;
        public static final int customFeedbackLargeRatingBar = 2131296306;
        public static final int customFeedbackRatingBar = 2131296307;
        public static final int spinner_style = 2131296308;
        public static final int textStyleNormal = 2131296309;
        public static final int tooltip_bubble_text = 2131296310;
    }

    public static final class string {
        public static final int Business = 2131165910;
        public static final int Email_Address = 2131165233;
        public static final int Individual = 2131165911;
        public static final int a_code_sent = 2131165234;
        public static final int about_findit_malaysia = 2131165235;
        public static final int about_us = 2131165236;
        public static final int about_us_mail_id = 2131165237;
        public static final int acc_my_alerts = 2131165238;
        public static final int acc_my_best_price = 2131165239;
        public static final int acc_my_classified = 2131165240;
        public static final int acc_my_comp = 2131165241;
        public static final int acc_my_deals = 2131165242;
        public static final int acc_my_fav = 2131165243;
        public static final int accept = 2131165244;
        public static final int accept_tnc = 2131165245;
        public static final int accounts = 2131165246;
        public static final int action_settings = 2131165247;
        public static final int activation_date = 2131165248;
        public static final int active = 2131165249;
        public static final int ad_posted_successfully = 2131165250;
        public static final int ad_type = 2131165251;
        public static final int add_a_business = 2131165252;
        public static final int add_mobile = 2131165253;
        public static final int add_new_poi = 2131165254;
        public static final int add_photo = 2131165255;
        public static final int add_photo_confirmation = 2131165256;
        public static final int add_photo_login = 2131165257;
        public static final int add_photo_success = 2131165258;
        public static final int add_type = 2131165259;
        public static final int address = 2131165260;
        public static final int already_have_an_account = 2131165261;
        public static final int android = 2131165262;
        public static final int anp_header = 2131165263;
        public static final int app_name = 2131165264;
        public static final int app_update_message = 2131165265;
        public static final int app_update_message_part2 = 2131165266;
        public static final int app_update_offline_message = 2131165267;
        public static final int application_name = 2131165268;
        public static final int apply = 2131165269;
        public static final int apply_below = 2131165270;
        public static final int are_char_count = 2131165271;
        public static final int are_choose_reason = 2131165272;
        public static final int are_error_occured = 2131165273;
        public static final int are_error_reported = 2131165274;
        public static final int are_feel = 2131165275;
        public static final int are_fill_error_des = 2131165276;
        public static final int are_provide_description = 2131165277;
        public static final int are_select_reason = 2131165278;
        public static final int area = 2131165279;
        public static final int area_not_found = 2131165912;
        public static final int askme_team = 2131165913;
        public static final int atnc_error_loading_page = 2131165280;
        public static final int atnc_exit_confirmation = 2131165281;
        public static final int atnc_network_error = 2131165282;
        public static final int atnc_title = 2131165283;
        public static final int auth_google_play_services_client_facebook_display_name = 2131165914;
        public static final int auth_google_play_services_client_google_display_name = 2131165915;
        public static final int avatar = 2131165284;
        public static final int back = 2131165285;
        public static final int become_a_partner = 2131165916;
        public static final int best_price = 2131165286;
        public static final int billing_number = 2131165287;
        public static final int blank_mobile_number = 2131165288;
        public static final int booth_listing_travel_packages = 2131165289;
        public static final int business_details = 2131165917;
        public static final int business_name = 2131165918;
        public static final int businesses = 2131165290;
        public static final int button_authorize = 2131165291;
        public static final int button_done = 2131165292;
        public static final int button_pick = 2131165293;
        public static final int button_record = 2131165294;
        public static final int button_submit = 2131165295;
        public static final int button_upload = 2131165296;
        public static final int call = 2131165297;
        public static final int call_us_btn_lbl = 2131165298;
        public static final int cancel = 2131165299;
        public static final int cancel_btn = 2131165300;
        public static final int cant_access_play = 2131165301;
        public static final int captcha = 2131165302;
        public static final int capture_another_btn_txt = 2131165303;
        public static final int capture_now_btn_txt = 2131165304;
        public static final int category = 2131165305;
        public static final int category_colon = 2131165306;
        public static final int category_deals = 2131165307;
        public static final int category_list_not_found = 2131165308;
        public static final int cd_about_company = 2131165309;
        public static final int cd_certified_comp_title = 2131165310;
        public static final int cd_deals = 2131165311;
        public static final int cd_description = 2131165312;
        public static final int cd_error_enable_gps = 2131165313;
        public static final int cd_error_location_not_found = 2131165314;
        public static final int cd_error_sensor_not_found = 2131165315;
        public static final int cd_happy_hrs = 2131165316;
        public static final int cd_header_title = 2131165317;
        public static final int cd_info_incorrect = 2131165318;
        public static final int cd_less = 2131165319;
        public static final int cd_more = 2131165320;
        public static final int cd_msg_add_to_fav = 2131165321;
        public static final int cd_msg_data_usage = 2131165322;
        public static final int cd_msg_download_deal = 2131165323;
        public static final int cd_msg_remove_from_fav = 2131165324;
        public static final int cd_no_review = 2131165325;
        public static final int cd_report_an_error = 2131165326;
        public static final int cd_service_available_in = 2131165327;
        public static final int cd_view_more = 2131165328;
        public static final int cd_write_review = 2131165329;
        public static final int cd_you_may_also_browse = 2131165330;
        public static final int change_password = 2131165331;
        public static final int choose_category = 2131165332;
        public static final int choose_company = 2131165333;
        public static final int choose_from_camera = 2131165919;
        public static final int choose_from_gallery = 2131165920;
        public static final int choose_picture = 2131165921;
        public static final int choose_your_area = 2131165334;
        public static final int city = 2131165335;
        public static final int cl_filter_by = 2131165336;
        public static final int cl_hot_deals = 2131165337;
        public static final int cl_modify_search = 2131165338;
        public static final int cl_view_on_map = 2131165339;
        public static final int classified_add_to_fav = 2131165340;
        public static final int classified_details = 2131165922;
        public static final int classified_remove_from_fav = 2131165341;
        public static final int classifieds = 2131165342;
        public static final int click_here_link = 2131165343;
        public static final int close_cover_image = 2131165344;
        public static final int close_first_image = 2131165345;
        public static final int close_second_image = 2131165346;
        public static final int close_third_image = 2131165347;
        public static final int colon = 2131165348;
        public static final int com_facebook_image_download_unknown_error = 2131165184;
        public static final int com_facebook_internet_permission_error_message = 2131165185;
        public static final int com_facebook_internet_permission_error_title = 2131165186;
        public static final int com_facebook_like_button_liked = 2131165187;
        public static final int com_facebook_like_button_not_liked = 2131165188;
        public static final int com_facebook_loading = 2131165189;
        public static final int com_facebook_loginview_cancel_action = 2131165190;
        public static final int com_facebook_loginview_log_in_button = 2131165191;
        public static final int com_facebook_loginview_log_in_button_long = 2131165192;
        public static final int com_facebook_loginview_log_out_action = 2131165193;
        public static final int com_facebook_loginview_log_out_button = 2131165194;
        public static final int com_facebook_loginview_logged_in_as = 2131165195;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131165196;
        public static final int com_facebook_send_button_text = 2131165197;
        public static final int com_facebook_share_button_text = 2131165198;
        public static final int com_facebook_tooltip_default = 2131165199;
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
        public static final int common_header_text_beta_version = 2131165349;
        public static final int common_open_on_phone = 2131165229;
        public static final int common_signin_button_text = 2131165230;
        public static final int common_signin_button_text_long = 2131165231;
        public static final int communication_failure = 2131165350;
        public static final int company_add_to_fav = 2131165351;
        public static final int company_details = 2131165352;
        public static final int company_name_field_empty = 2131165923;
        public static final int company_remove_from_fav = 2131165353;
        public static final int complete_deals_details = 2131165354;
        public static final int confirm = 2131165355;
        public static final int confirm_btn = 2131165356;
        public static final int confirm_password = 2131165357;
        public static final int connect_fb_account = 2131165358;
        public static final int connect_gplus_account = 2131165359;
        public static final int connect_with_facebook_account = 2131165360;
        public static final int connect_with_fb = 2131165361;
        public static final int connect_with_google = 2131165362;
        public static final int connect_with_google_account = 2131165363;
        public static final int connected_facebook_account = 2131165364;
        public static final int connected_fb_account = 2131165365;
        public static final int connected_gplus_account = 2131165366;
        public static final int connection_to_google_play_failed = 2131165367;
        public static final int contact = 2131165368;
        public static final int contact_advertiser = 2131165369;
        public static final int contact_business = 2131165370;
        public static final int contact_channels = 2131165371;
        public static final int contact_deal_seller = 2131165372;
        public static final int contact_detail = 2131165373;
        public static final int contact_seller = 2131165374;
        public static final int contact_unavailable = 2131165375;
        public static final int contact_us = 2131165376;
        public static final int contacts_tab = 2131165377;
        public static final int continue_text = 2131165378;
        public static final int count = 2131165379;
        public static final int country_code = 2131165380;
        public static final int country_code_excluding_plus = 2131165381;
        public static final int cover_image = 2131165382;
        public static final int current_list_type = 2131165383;
        public static final int current_password = 2131165384;
        public static final int current_status = 2131165385;
        public static final int dashboard = 2131165386;
        public static final int date_format = 2131165387;
        public static final int deal_add_to_fav = 2131165388;
        public static final int deal_applicable_in = 2131165389;
        public static final int deal_desc = 2131165390;
        public static final int deal_description = 2131165391;
        public static final int deal_detail = 2131165924;
        public static final int deal_details = 2131165925;
        public static final int deal_dw_info = 2131165392;
        public static final int deal_end_date = 2131165393;
        public static final int deal_found = 2131165394;
        public static final int deal_image = 2131165395;
        public static final int deal_post_tnc = 2131165396;
        public static final int deal_remove_from_fav = 2131165397;
        public static final int deal_start_date = 2131165398;
        public static final int deal_title = 2131165399;
        public static final int deal_unavailable = 2131165400;
        public static final int deals = 2131165401;
        public static final int deals_id = 2131165926;
        public static final int dear = 2131165402;
        public static final int dear_guest = 2131165403;
        public static final int dear_user = 2131165404;
        public static final int decline = 2131165405;
        public static final int delete_confirmation = 2131165406;
        public static final int demo_address = 2131165407;
        public static final int demo_business = 2131165408;
        public static final int demo_deal_validity = 2131165409;
        public static final int demo_distance = 2131165410;
        public static final int designation = 2131165411;
        public static final int details_updated_succ = 2131165412;
        public static final int dev_setup_explanation = 2131165413;
        public static final int dialog_anp_confirmation = 2131165414;
        public static final int dialog_btn_no = 2131165415;
        public static final int dialog_btn_ok = 2131165416;
        public static final int dialog_from_camera = 2131165417;
        public static final int dialog_from_gallery = 2131165418;
        public static final int dialog_header = 2131165419;
        public static final int dialog_no_thanks_btn = 2131165420;
        public static final int dialog_rate_us_btn = 2131165421;
        public static final int dialog_remind_me_btn = 2131165422;
        public static final int dialog_title = 2131165423;
        public static final int dialog_title_text = 2131165424;
        public static final int did = 2131165425;
        public static final int disclaimer = 2131165426;
        public static final int disclaimer_text = 2131165427;
        public static final int disconnect = 2131165428;
        public static final int disconnect_fb_account = 2131165429;
        public static final int disconnect_gplus_account = 2131165430;
        public static final int distance = 2131165431;
        public static final int domain_prefix = 2131165432;
        public static final int domain_reg = 2131165433;
        public static final int download = 2131165434;
        public static final int download_deal = 2131165435;
        public static final int drop_us_a_line = 2131165436;
        public static final int duplicate_video = 2131165437;
        public static final int duplicate_video_try_again = 2131165438;
        public static final int edit_a_deal = 2131165927;
        public static final int edit_profile = 2131165439;
        public static final int edit_underline = 2131165440;
        public static final int emai_id = 2131165441;
        public static final int email = 2131165442;
        public static final int email_desc_reg = 2131165443;
        public static final int email_id = 2131165444;
        public static final int empty = 2131165445;
        public static final int end_date = 2131165446;
        public static final int end_time = 2131165447;
        public static final int ending_date = 2131165448;
        public static final int eneter_mobile_number = 2131165449;
        public static final int english = 2131165450;
        public static final int enter_activation_code = 2131165451;
    }

}
