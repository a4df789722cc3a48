package com.solvalix.cupcx;

public final class R {
    public static final class anim {
        public static final int activity_bottom_in = 0x7f050000;
        public static final int activity_bottom_out = 0x7f050001;
        public static final int activity_left_in = 0x7f050002;
        public static final int activity_left_out = 0x7f050003;
        public static final int activity_right_in = 0x7f050004;
        public static final int activity_right_out = 0x7f050005;
        public static final int activity_top_in = 0x7f050006;
        public static final int activity_top_out = 0x7f050007;
        public static final int anim_item_delete = 0x7f050008;
        public static final int bar = 0x7f050009;
        public static final int cycle = 0x7f05000a;
        public static final int push_bottom_in = 0x7f05000b;
        public static final int push_bottom_out = 0x7f05000c;
        public static final int push_scale_in = 0x7f05000d;
        public static final int push_scale_out = 0x7f05000e;
        public static final int shake_y = 0x7f05000f;
        public static final int umeng_socialize_fade_in = 0x7f050010;
        public static final int umeng_socialize_fade_out = 0x7f050011;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f050012;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f050013;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f050014;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f050015;
    }
    public static final class attr {
        public static final int abstractWheelViewStyle=0x7f010000;
        public static final int cropImageStyle=0x7f010001;
        public static final int highlightColor=0x7f01000c;
        public static final int isAllVisible=0x7f010004;
        public static final int isCyclic=0x7f01000b;
        public static final int itemOffsetPercent=0x7f010005;
        public static final int itemsDimmedAlpha=0x7f01000a;
        public static final int itemsPadding=0x7f010006;
        public static final int selectionDivider=0x7f010009;
        public static final int selectionDividerActiveAlpha=0x7f010008;
        public static final int selectionDividerDimmedAlpha=0x7f010007;
        public static final int visibleItems=0x7f010003;
        public static final int refreshType=0x7f010011;
        public static final int refreshColors=0x7f010012;
        public static final int refreshColor=0x7f010013;
        public static final int rule_max=0x7f010014;
        public static final int rule_min=0x7f010015;
        public static final int rule_height=0x7f010016;
        public static final int rule_margin=0x7f010017;
        public static final int rule_type=0x7f010018;
        public static final int selectionDividerWidth=0x7f01000f;
        public static final int selectionDividerHeight=0x7f010010;
        public static final int rigthtPadding=0x7f010002;
        public static final int showThirds=0x7f01000d;
        public static final int showHandles=0x7f01000e;
    }
    public static final class color {
        public static final int bg_gray=0x7f080000;
        public static final int black=0x7f080001;
        public static final int blue=0x7f080002;
        public static final int blue_barBg=0x7f080003;
        public static final int blue_mainArc=0x7f080004;
        public static final int blue_mainBg=0x7f080005;
        public static final int blue_mainWater0=0x7f080006;
        public static final int blue_mainWater1=0x7f080007;
        public static final int colorAccent=0x7f080008;
        public static final int colorPrimary=0x7f080009;
        public static final int colorPrimaryDark=0x7f08000a;
        public static final int crop__button_bar=0x7f08000b;
        public static final int crop__button_text=0x7f08000c;
        public static final int crop__selector_focused=0x7f08000d;
        public static final int crop__selector_pressed=0x7f08000e;
        public static final int dark=0x7f08000f;
        public static final int gray=0x7f080010;
        public static final int gray_bg=0x7f080011;
        public static final int green=0x7f080012;
        public static final int hui=0x7f080013;
        public static final int orange=0x7f080014;
        public static final int orange_clicked=0x7f080015;
        public static final int qianhui=0x7f080016;
        public static final int qianqianhui=0x7f080017;
        public static final int red=0x7f080018;
        public static final int transport=0x7f080019;
        public static final int umeng_socialize_color_group=0x7f08001a;
        public static final int umeng_socialize_comments_bg=0x7f08001b;
        public static final int umeng_socialize_divider=0x7f08001c;
        public static final int umeng_socialize_edit_bg=0x7f08001d;
        public static final int umeng_socialize_grid_divider_line=0x7f08001e;
        public static final int umeng_socialize_list_item_bgcolor=0x7f08001f;
        public static final int umeng_socialize_list_item_textcolor=0x7f080020;
        public static final int umeng_socialize_text_friends_list=0x7f080021;
        public static final int umeng_socialize_text_share_content=0x7f080022;
        public static final int umeng_socialize_text_time=0x7f080023;
        public static final int umeng_socialize_text_title=0x7f080024;
        public static final int umeng_socialize_text_ucenter=0x7f080025;
        public static final int umeng_socialize_ucenter_bg=0x7f080026;
        public static final int white=0x7f080027;
        public static final int white_littledark=0x7f080028;
    }
    public static final class drawable {
        public static final int bg_align=0x7f020000;
        public static final int bg_bluearc=0x7f020001;
        public static final int bg_corners=0x7f020002;
        public static final int bg_pop=0x7f020003;
        public static final int bg_whitearc=0x7f020004;
        public static final int board=0x7f020005;
        public static final int border=0x7f020006;
        public static final int canada=0x7f020007;
        public static final int circlebg=0x7f020008;
        public static final int crop__divider=0x7f020009;
        public static final int crop__ic_cancel=0x7f02000a;
        public static final int crop__ic_done=0x7f02000b;
        public static final int crop__selectable_background=0x7f02000c;
        public static final int crop__texture=0x7f02000d;
        public static final int crop__tile=0x7f02000e;
        public static final int dialog_progress_bg=0x7f02000f;
        public static final int divider_dark_gradient_horizontal=0x7f020010;
        public static final int france=0x7f020011;
        public static final int ic_launcher=0x7f020012;
        public static final int ic_launcher_demo=0x7f020013;
        public static final int line_blue=0x7f020014;
        public static final int myquaily_button=0x7f020015;
        public static final int selector_dialog_bg=0x7f020016;
        public static final int shape_button=0x7f020017;
        public static final int ukraine=0x7f020018;
        public static final int umeng_socialize_action_back=0x7f020019;
        public static final int umeng_socialize_action_back_normal=0x7f02001a;
        public static final int umeng_socialize_action_back_selected=0x7f02001b;
        public static final int umeng_socialize_at_button=0x7f02001c;
        public static final int umeng_socialize_at_normal=0x7f02001d;
        public static final int umeng_socialize_at_selected=0x7f02001e;
        public static final int umeng_socialize_bind_bg=0x7f02001f;
        public static final int umeng_socialize_button_blue=0x7f020020;
        public static final int umeng_socialize_button_grey=0x7f020021;
        public static final int umeng_socialize_button_grey_blue=0x7f020022;
        public static final int umeng_socialize_button_login=0x7f020023;
        public static final int umeng_socialize_button_login_normal=0x7f020024;
        public static final int umeng_socialize_button_login_pressed=0x7f020025;
        public static final int umeng_socialize_button_red=0x7f020026;
        public static final int umeng_socialize_button_red_blue=0x7f020027;
        public static final int umeng_socialize_button_white=0x7f020028;
        public static final int umeng_socialize_button_white_blue=0x7f020029;
        public static final int umeng_socialize_default_avatar=0x7f02002a;
        public static final int umeng_socialize_douban_off=0x7f02002b;
        public static final int umeng_socialize_douban_on=0x7f02002c;
        public static final int umeng_socialize_facebook=0x7f02002d;
        public static final int umeng_socialize_fetch_image=0x7f02002e;
        public static final int umeng_socialize_follow_check=0x7f02002f;
        public static final int umeng_socialize_follow_off=0x7f020030;
        public static final int umeng_socialize_follow_on=0x7f020031;
        public static final int umeng_socialize_google=0x7f020032;
        public static final int umeng_socialize_light_bar_bg=0x7f020033;
        public static final int umeng_socialize_location_ic=0x7f020034;
        public static final int umeng_socialize_location_off=0x7f020035;
        public static final int umeng_socialize_location_on=0x7f020036;
        public static final int umeng_socialize_nav_bar_bg=0x7f020037;
        public static final int umeng_socialize_oauth_check=0x7f020038;
        public static final int umeng_socialize_oauth_check_off=0x7f020039;
        public static final int umeng_socialize_oauth_check_on=0x7f02003a;
        public static final int umeng_socialize_qq_off=0x7f02003b;
        public static final int umeng_socialize_qq_on=0x7f02003c;
        public static final int umeng_socialize_qzone_off=0x7f02003d;
        public static final int umeng_socialize_qzone_on=0x7f02003e;
        public static final int umeng_socialize_refersh=0x7f02003f;
        public static final int umeng_socialize_renren_off=0x7f020040;
        public static final int umeng_socialize_renren_on=0x7f020041;
        public static final int umeng_socialize_search_icon=0x7f020042;
        public static final int umeng_socialize_shape_solid_black=0x7f020043;
        public static final int umeng_socialize_shape_solid_grey=0x7f020044;
        public static final int umeng_socialize_share_to_button=0x7f020045;
        public static final int umeng_socialize_share_transparent_corner=0x7f020046;
        public static final int umeng_socialize_shareboard_item_background=0x7f020047;
        public static final int umeng_socialize_sidebar_normal=0x7f020048;
        public static final int umeng_socialize_sidebar_selected=0x7f020049;
        public static final int umeng_socialize_sidebar_selector=0x7f02004a;
        public static final int umeng_socialize_sina_off=0x7f02004b;
        public static final int umeng_socialize_sina_on=0x7f02004c;
        public static final int umeng_socialize_title_back_bt=0x7f02004d;
        public static final int umeng_socialize_title_back_bt_normal=0x7f02004e;
        public static final int umeng_socialize_title_back_bt_selected=0x7f02004f;
        public static final int umeng_socialize_title_right_bt=0x7f020050;
        public static final int umeng_socialize_title_right_bt_normal=0x7f020051;
        public static final int umeng_socialize_title_right_bt_selected=0x7f020052;
        public static final int umeng_socialize_title_tab_button_left=0x7f020053;
        public static final int umeng_socialize_title_tab_button_right=0x7f020054;
        public static final int umeng_socialize_title_tab_left_normal=0x7f020055;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f020056;
        public static final int umeng_socialize_title_tab_right_normal=0x7f020057;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f020058;
        public static final int umeng_socialize_twitter=0x7f020059;
        public static final int umeng_socialize_tx_off=0x7f02005a;
        public static final int umeng_socialize_tx_on=0x7f02005b;
        public static final int umeng_socialize_wechat=0x7f02005c;
        public static final int umeng_socialize_wechat_gray=0x7f02005d;
        public static final int umeng_socialize_window_shadow_pad=0x7f02005e;
        public static final int umeng_socialize_wxcircle=0x7f02005f;
        public static final int umeng_socialize_wxcircle_gray=0x7f020060;
        public static final int umeng_socialize_x_button=0x7f020061;
        public static final int usa=0x7f020062;
        public static final int wheel_bg=0x7f020063;
        public static final int wheel_bg_hor=0x7f020064;
        public static final int wheel_bg_ver=0x7f020065;
        public static final int wheel_val=0x7f020066;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int alphabet_size=0x7f070002;
        public static final int comm_dimen_11sp=0x7f070003;
        public static final int comm_dimen_12sp=0x7f070004;
        public static final int comm_dimen_13sp=0x7f070005;
        public static final int comm_dimen_14sp=0x7f070006;
        public static final int comm_dimen_15sp=0x7f070007;
        public static final int comm_dimen_16sp=0x7f070008;
        public static final int comm_dimen_17sp=0x7f070009;
        public static final int comm_dimen_18sp=0x7f07000a;
        public static final int comm_dimen_20sp=0x7f07000b;
        public static final int comm_dimen_22sp=0x7f07000c;
        public static final int comm_dimen_24sp=0x7f07000d;
        public static final int comm_dimen_28sp=0x7f07000e;
        public static final int comm_dimen_32sp=0x7f07000f;
        public static final int comm_dimen_35sp=0x7f070010;
        public static final int comm_dimen_38sp=0x7f070011;
        public static final int comm_dimen_40sp=0x7f070012;
        public static final int comm_height_100dp=0x7f070013;
        public static final int comm_height_120dp=0x7f070014;
        public static final int comm_height_25dp=0x7f070015;
        public static final int comm_height_28dp=0x7f070016;
        public static final int comm_height_30dp=0x7f070017;
        public static final int comm_height_35dp=0x7f070018;
        public static final int comm_height_40dp=0x7f070019;
        public static final int comm_height_45dp=0x7f07001a;
        public static final int comm_height_50dp=0x7f07001b;
        public static final int comm_height_55dp=0x7f07001c;
        public static final int comm_height_60dp=0x7f07001d;
        public static final int comm_height_65dp=0x7f07001e;
        public static final int comm_height_70dp=0x7f07001f;
        public static final int comm_height_75dp=0x7f070020;
        public static final int comm_height_80dp=0x7f070021;
        public static final int comm_height_90dp=0x7f070022;
        public static final int common_margin_100dp=0x7f070023;
        public static final int common_margin_10dp=0x7f070024;
        public static final int common_margin_120dp=0x7f070025;
        public static final int common_margin_15dp=0x7f070026;
        public static final int common_margin_20dp=0x7f070027;
        public static final int common_margin_25dp=0x7f070028;
        public static final int common_margin_2dp=0x7f070029;
        public static final int common_margin_30dp=0x7f07002a;
        public static final int common_margin_3dp=0x7f07002b;
        public static final int common_margin_40dp=0x7f07002c;
        public static final int common_margin_50dp=0x7f07002d;
        public static final int common_margin_5dp=0x7f07002e;
        public static final int common_margin_80dp=0x7f07002f;
        public static final int common_margin_8dp=0x7f070030;
        public static final int umeng_socialize_pad_window_height=0x7f070031;
        public static final int umeng_socialize_pad_window_width=0x7f070032;
    }
    public static final class id {
        public static final int ImageView04=0x7f0b0023;
        public static final int LinearLayout1=0x7f0b0022;
        public static final int aboutus_back=0x7f0b0008;
        public static final int actionSave=0x7f0b013f;
        public static final int actionToggleAdjustXLegend=0x7f0b013e;
        public static final int actionToggleAutoScaleMinMax=0x7f0b0141;
        public static final int actionToggleHighlight=0x7f0b0139;
        public static final int actionToggleHighlightArrow=0x7f0b013a;
        public static final int actionTogglePinch=0x7f0b0140;
        public static final int actionToggleValues=0x7f0b0138;
        public static final int action_settings=0x7f0b0142;
        public static final int always=0x7f0b0000;
        public static final int ampm=0x7f0b00f1;
        public static final int animateX=0x7f0b013b;
        public static final int animateXY=0x7f0b013d;
        public static final int animateY=0x7f0b013c;
        public static final int barchart=0x7f0b007e;
        public static final int blescan=0x7f0b000f;
        public static final int bt_quily_close=0x7f0b0069;
        public static final int bt_quily_ok=0x7f0b006e;
        public static final int btn_cancel=0x7f0b0066;
        public static final int btn_connect=0x7f0b0012;
        public static final int btn_day_myquily_c=0x7f0b0091;
        public static final int btn_day_myquily_x=0x7f0b0090;
        public static final int btn_done=0x7f0b0067;
        public static final int btn_exit=0x7f0b00e2;
        public static final int btn_login=0x7f0b0036;
        public static final int btn_mix=0x7f0b00c0;
        public static final int btn_month_myquily_c=0x7f0b009e;
        public static final int btn_month_myquily_x=0x7f0b009d;
        public static final int btn_personInfo_next=0x7f0b0046;
        public static final int btn_plan_save=0x7f0b0027;
        public static final int btn_proInfo_reset=0x7f0b00d2;
        public static final int btn_regist=0x7f0b0037;
        public static final int btn_register=0x7f0b004f;
        public static final int btn_resetPwd_ok=0x7f0b0056;
        public static final int btn_upf_load=0x7f0b0060;
        public static final int btn_upf_send=0x7f0b0061;
        public static final int cCupView=0x7f0b0076;
        public static final int changing=0x7f0b0001;
        public static final int chart1=0x7f0b0098;
        public static final int circles=0x7f0b0003;
        public static final int city=0x7f0b00d6;
        public static final int container_layout=0x7f0b002f;
        public static final int country=0x7f0b00d5;
        public static final int country_name=0x7f0b0063;
        public static final int crop_image=0x7f0b0065;
        public static final int day=0x7f0b00f0;
        public static final int decice_arraw=0x7f0b00e7;
        public static final int done_cancel_bar=0x7f0b0064;
        public static final int edt_address=0x7f0b006c;
        public static final int edt_class=0x7f0b006a;
        public static final int edt_findPwd_checkCode=0x7f0b002d;
        public static final int edt_findPwd_phone=0x7f0b002c;
        public static final int edt_login_account=0x7f0b0033;
        public static final int edt_login_pwd=0x7f0b0034;
        public static final int edt_quily_edit=0x7f0b00ba;
        public static final int edt_register_account=0x7f0b004a;
        public static final int edt_register_code=0x7f0b004d;
        public static final int edt_register_pwd=0x7f0b004b;
        public static final int edt_register_pwd2=0x7f0b004c;
        public static final int edt_resetPwd_new1=0x7f0b0054;
        public static final int edt_resetPwd_new2=0x7f0b0055;
        public static final int edt_resetPwd_old=0x7f0b0053;
        public static final int edt_textPop_name=0x7f0b00c2;
        public static final int flag=0x7f0b0062;
        public static final int framLayout_main=0x7f0b003b;
        public static final int gv_hd_day=0x7f0b0085;
        public static final int gv_hd_month=0x7f0b0092;
        public static final int head=0x7f0b00d9;
        public static final int head_arraw=0x7f0b00db;
        public static final int header=0x7f0b0114;
        public static final int hour=0x7f0b00ec;
        public static final int hour_horizontal=0x7f0b00ef;
        public static final int hs1=0x7f0b0084;
        public static final int hs2=0x7f0b0086;
        public static final int imageView1=0x7f0b0025;
        public static final int img1=0x7f0b0031;
        public static final int img_btItem_dot=0x7f0b00a9;
        public static final int img_dc_dot=0x7f0b00af;
        public static final int img_findPwd_sure=0x7f0b002b;
        public static final int img_goodInfo_dot=0x7f0b005b;
        public static final int img_historyData_back=0x7f0b0016;
        public static final int img_historyData_history=0x7f0b0017;
        public static final int img_main_c_battery=0x7f0b007b;
        public static final int img_main_c_bleIcon=0x7f0b0077;
        public static final int img_main_history=0x7f0b003a;
        public static final int img_main_menu=0x7f0b0039;
        public static final int img_main_x_battery=0x7f0b00a3;
        public static final int img_main_x_bleIcon=0x7f0b00a0;
        public static final int img_personInfo_lady=0x7f0b0042;
        public static final int img_personInfo_men=0x7f0b0041;
        public static final int img_plan_back=0x7f0b001c;
        public static final int img_plan_userInfo=0x7f0b001d;
        public static final int img_proInfo_back=0x7f0b00ca;
        public static final int img_proInfo_newLogo=0x7f0b00d0;
        public static final int img_quality_back=0x7f0b003c;
        public static final int img_resetPwd_back=0x7f0b0051;
        public static final int img_upfirm_back=0x7f0b005c;
        public static final int img_userSet_head=0x7f0b00da;
        public static final int item_delete=0x7f0b00b3;
        public static final int layout_seekbar=0x7f0b0026;
        public static final int lel1=0x7f0b0032;
        public static final int lel_aboutUs_mail=0x7f0b000b;
        public static final int lel_aboutUs_phone=0x7f0b000a;
        public static final int lel_aboutUs_weChat=0x7f0b000c;
        public static final int lel_aboutUs_website=0x7f0b0009;
        public static final int lel_add=0x7f0b00b6;
        public static final int lel_bot=0x7f0b0010;
        public static final int lel_chart=0x7f0b007d;
        public static final int lel_cupSet_adjust=0x7f0b00e8;
        public static final int lel_cupSet_temp=0x7f0b00ea;
        public static final int lel_day_c=0x7f0b008b;
        public static final int lel_day_x=0x7f0b0087;
        public static final int lel_dc_lel=0x7f0b00ac;
        public static final int lel_drinkdata=0x7f0b001b;
        public static final int lel_menu_aboutus=0x7f0b0059;
        public static final int lel_menu_cupSet=0x7f0b0058;
        public static final int lel_menu_goodInfo=0x7f0b005a;
        public static final int lel_menu_userSet=0x7f0b0057;
        public static final int lel_month_c=0x7f0b0099;
        public static final int lel_month_x_1=0x7f0b0093;
        public static final int lel_month_x_2=0x7f0b0095;
        public static final int lel_product_device=0x7f0b00cb;
        public static final int lel_product_oadversion=0x7f0b00cf;
        public static final int lel_product_softversion=0x7f0b00cd;
        public static final int lel_quily_edit=0x7f0b00b9;
        public static final int lel_quily_pop=0x7f0b0068;
        public static final int lel_tds_c=0x7f0b0081;
        public static final int lel_trans=0x7f0b0018;
        public static final int linechart=0x7f0b008a;
        public static final int listView=0x7f0b0106;
        public static final int listview=0x7f0b003d;
        public static final int lsv_bleSearch=0x7f0b0011;
        public static final int lv_conndevice=0x7f0b0015;
        public static final int material=0x7f0b0004;
        public static final int message=0x7f0b00d4;
        public static final int mins=0x7f0b00ed;
        public static final int name_arraw=0x7f0b00de;
        public static final int never=0x7f0b0002;
        public static final int num_wheel=0x7f0b0024;
        public static final int passw_1=0x7f0b00bb;
        public static final int passw_2=0x7f0b00bc;
        public static final int passw_3=0x7f0b00bd;
        public static final int passw_4=0x7f0b00be;
        public static final int pb_progress=0x7f0b005e;
        public static final int pr_blesearch=0x7f0b000d;
        public static final int progress_bar=0x7f0b00d3;
        public static final int progress_bar_parent=0x7f0b011f;
        public static final int pv_xMain=0x7f0b009f;
        public static final int pwd_status=0x7f0b00bf;
        public static final int resetpwd_arraw=0x7f0b00e1;
        public static final int ring=0x7f0b0005;
        public static final int rl1=0x7f0b003e;
        public static final int rl_aim_drink=0x7f0b00e3;
        public static final int rl_cupSet_device=0x7f0b00e5;
        public static final int rl_userSet_head=0x7f0b00d8;
        public static final int rl_userSet_name=0x7f0b00dc;
        public static final int rl_userSet_resetpwd=0x7f0b00df;
        public static final int root=0x7f0b0013;
        public static final int rv_personInfo_height=0x7f0b0045;
        public static final int rv_personInfo_weight=0x7f0b0044;
        public static final int scv_out=0x7f0b000e;
        public static final int sdm_main_menu=0x7f0b0038;
        public static final int search_text=0x7f0b0105;
        public static final int section=0x7f0b0102;
        public static final int select_photo_linear=0x7f0b0070;
        public static final int set_account_back=0x7f0b00d7;
        public static final int set_cup_back=0x7f0b0014;
        public static final int set_resetpwd=0x7f0b00e0;
        public static final int slideBar=0x7f0b0107;
        public static final int smartisan=0x7f0b0006;
        public static final int t1=0x7f0b0048;
        public static final int take_photo_linear=0x7f0b006f;
        public static final int tempSeekBar=0x7f0b00eb;
        public static final int tev_btItem_Num=0x7f0b00a8;
        public static final int tev_btItem_macAddress=0x7f0b00ab;
        public static final int tev_btItem_name=0x7f0b00aa;
        public static final int tev_cfDialog_cancel=0x7f0b0074;
        public static final int tev_cfDialog_content=0x7f0b0073;
        public static final int tev_cfDialog_ok=0x7f0b0075;
        public static final int tev_cfDialog_title=0x7f0b0071;
        public static final int tev_cfDialog_version=0x7f0b0072;
        public static final int tev_cupSet_adjustWeight=0x7f0b00e9;
        public static final int tev_cupSet_connectedDevice=0x7f0b00e6;
        public static final int tev_cupSet_target=0x7f0b00e4;
        public static final int tev_day_c_dayAvg=0x7f0b008d;
        public static final int tev_day_c_dayTotal=0x7f0b008c;
        public static final int tev_day_c_drinkTimes=0x7f0b008f;
        public static final int tev_day_dayAvgTimes=0x7f0b0088;
        public static final int tev_day_totalTimes=0x7f0b008e;
        public static final int tev_day_yUnit=0x7f0b0089;
        public static final int tev_dc_date=0x7f0b00ad;
        public static final int tev_dc_date2=0x7f0b00ae;
        public static final int tev_drinkPlan_popShow=0x7f0b0028;
        public static final int tev_findPwd_back=0x7f0b0029;
        public static final int tev_findPwd_getCode=0x7f0b002e;
        public static final int tev_findPwd_title=0x7f0b002a;
        public static final int tev_hd_day=0x7f0b0019;
        public static final int tev_hd_month=0x7f0b001a;
        public static final int tev_login_toForget=0x7f0b0035;
        public static final int tev_main_c_TDS=0x7f0b0082;
        public static final int tev_main_c_TDS_Unit=0x7f0b0083;
        public static final int tev_main_c_drinkedWater=0x7f0b0078;
        public static final int tev_main_c_lastDrink=0x7f0b007c;
        public static final int tev_main_c_nextWarnTime=0x7f0b0080;
        public static final int tev_main_c_percent=0x7f0b007a;
        public static final int tev_main_c_targetWater=0x7f0b0079;
        public static final int tev_main_c_temp=0x7f0b007f;
        public static final int tev_main_x_TDS=0x7f0b00a7;
        public static final int tev_main_x_drinkedTime=0x7f0b00a1;
        public static final int tev_main_x_lastDrink=0x7f0b00a4;
        public static final int tev_main_x_nextWarnTime=0x7f0b00a6;
        public static final int tev_main_x_targetWater=0x7f0b00a2;
        public static final int tev_main_x_temp=0x7f0b00a5;
        public static final int tev_month_c_dayAvg_drink=0x7f0b009a;
        public static final int tev_month_c_dayAvg_times=0x7f0b009c;
        public static final int tev_month_dayAvgTimes=0x7f0b0094;
        public static final int tev_month_getDays=0x7f0b009b;
        public static final int tev_month_totalTimes2=0x7f0b0096;
        public static final int tev_month_yUnit=0x7f0b0097;
        public static final int tev_personInfo_back=0x7f0b003f;
        public static final int tev_personInfo_birth=0x7f0b0043;
        public static final int tev_personInfo_name=0x7f0b0040;
        public static final int tev_personInfo_popShow=0x7f0b0047;
        public static final int tev_plan_perWater=0x7f0b001f;
        public static final int tev_plan_recomWater=0x7f0b001e;
        public static final int tev_plan_reset=0x7f0b0021;
        public static final int tev_plan_target=0x7f0b0020;
        public static final int tev_proInfo_deviceNum=0x7f0b00cc;
        public static final int tev_proInfo_hardVersion=0x7f0b00d1;
        public static final int tev_proInfo_softVersion=0x7f0b00ce;
        public static final int tev_regist_back=0x7f0b0049;
        public static final int tev_register_code=0x7f0b004e;
        public static final int tev_resetPwd_title=0x7f0b0052;
        public static final int tev_textPop_cancel=0x7f0b00c3;
        public static final int tev_textPop_ok=0x7f0b00c4;
        public static final int tev_textPop_title=0x7f0b00c1;
        public static final int tev_userSet_name=0x7f0b00dd;
        public static final int tev_wheelPop_cancel=0x7f0b00c8;
        public static final int tev_wheelPop_ok=0x7f0b00c9;
        public static final int text=0x7f0b00b0;
        public static final int time=0x7f0b00ee;
        public static final int time2_monthday=0x7f0b00f3;
        public static final int time2_weekday=0x7f0b00f2;
        public static final int title=0x7f0b0103;
        public static final int tt1=0x7f0b0050;
        public static final int tv_deviceAddress=0x7f0b00b2;
        public static final int tv_devicename=0x7f0b00b1;
        public static final int tv_quily_address=0x7f0b00b7;
        public static final int tv_quily_class=0x7f0b00b8;
        public static final int tv_quily_date=0x7f0b00b4;
        public static final int tv_quily_tds=0x7f0b00b5;
        public static final int tw_info=0x7f0b005d;
        public static final int umeng_socialize_alert_body=0x7f0b010a;
        public static final int umeng_socialize_alert_button=0x7f0b010c;
        public static final int umeng_socialize_alert_footer=0x7f0b010b;
        public static final int umeng_socialize_avatar_imv=0x7f0b00f9;
        public static final int umeng_socialize_bind_cancel=0x7f0b0113;
        public static final int umeng_socialize_bind_douban=0x7f0b0111;
        public static final int umeng_socialize_bind_no_tip=0x7f0b0112;
        public static final int umeng_socialize_bind_qzone=0x7f0b010d;
        public static final int umeng_socialize_bind_renren=0x7f0b0110;
        public static final int umeng_socialize_bind_sina=0x7f0b010f;
        public static final int umeng_socialize_bind_tel=0x7f0b010e;
        public static final int umeng_socialize_first_area=0x7f0b0117;
        public static final int umeng_socialize_first_area_title=0x7f0b0116;
        public static final int umeng_socialize_follow=0x7f0b011c;
        public static final int umeng_socialize_follow_check=0x7f0b011d;
        public static final int umeng_socialize_follow_layout=0x7f0b0123;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f0b011a;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0b00fb;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0b00fd;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0b00fc;
        public static final int umeng_socialize_line_serach=0x7f0b0104;
        public static final int umeng_socialize_list_fds=0x7f0b00f6;
        public static final int umeng_socialize_list_fds_root=0x7f0b00f8;
        public static final int umeng_socialize_list_progress=0x7f0b00f7;
        public static final int umeng_socialize_list_recently_fds_root=0x7f0b00f5;
        public static final int umeng_socialize_location_ic=0x7f0b0125;
        public static final int umeng_socialize_location_progressbar=0x7f0b0126;
        public static final int umeng_socialize_platforms_lv=0x7f0b0100;
        public static final int umeng_socialize_platforms_lv_second=0x7f0b0101;
        public static final int umeng_socialize_progress=0x7f0b0108;
        public static final int umeng_socialize_second_area=0x7f0b0119;
        public static final int umeng_socialize_second_area_title=0x7f0b0118;
        public static final int umeng_socialize_share_at=0x7f0b0127;
        public static final int umeng_socialize_share_bottom_area=0x7f0b0122;
        public static final int umeng_socialize_share_edittext=0x7f0b012b;
        public static final int umeng_socialize_share_info=0x7f0b00ff;
        public static final int umeng_socialize_share_location=0x7f0b0124;
        public static final int umeng_socialize_share_previewImg=0x7f0b0128;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0b012a;
        public static final int umeng_socialize_share_previewImg_remove=0x7f0b0129;
        public static final int umeng_socialize_share_root=0x7f0b0120;
        public static final int umeng_socialize_share_titlebar=0x7f0b0121;
        public static final int umeng_socialize_share_word_num=0x7f0b012c;
        public static final int umeng_socialize_shareboard_image=0x7f0b012d;
        public static final int umeng_socialize_shareboard_pltform_name=0x7f0b012e;
        public static final int umeng_socialize_spinner_img=0x7f0b012f;
        public static final int umeng_socialize_spinner_txt=0x7f0b0130;
        public static final int umeng_socialize_switcher=0x7f0b00f4;
        public static final int umeng_socialize_text_view=0x7f0b00fa;
        public static final int umeng_socialize_tipinfo=0x7f0b0109;
        public static final int umeng_socialize_title=0x7f0b00fe;
        public static final int umeng_socialize_title_bar_leftBt=0x7f0b0131;
        public static final int umeng_socialize_title_bar_middleTv=0x7f0b0132;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f0b0133;
        public static final int umeng_socialize_title_bar_rightBt=0x7f0b0136;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0b0137;
        public static final int umeng_socialize_title_middle_left=0x7f0b0134;
        public static final int umeng_socialize_title_middle_right=0x7f0b0135;
        public static final int umeng_socialize_titlebar=0x7f0b011b;
        public static final int umeng_xp_ScrollView=0x7f0b0115;
        public static final int up_view=0x7f0b005f;
        public static final int view_address=0x7f0b006d;
        public static final int view_class=0x7f0b006b;
        public static final int viewpager=0x7f0b0030;
        public static final int water_drop=0x7f0b0007;
        public static final int webView=0x7f0b011e;
        public static final int wheel_day=0x7f0b00c7;
        public static final int wheel_month=0x7f0b00c6;
        public static final int wheel_year=0x7f0b00c5;
    }
    public static final class layout {
        public static final int aboutus=0x7f040000;
        public static final int activity_blesearch=0x7f040001;
        public static final int activity_deviceinfo=0x7f040002;
        public static final int activity_drinkdata=0x7f040003;
        public static final int activity_drinkplan=0x7f040004;
        public static final int activity_forgetpwd=0x7f040005;
        public static final int activity_guide=0x7f040006;
        public static final int activity_login=0x7f040007;
        public static final int activity_main=0x7f040008;
        public static final int activity_myquily=0x7f040009;
        public static final int activity_personalinfo=0x7f04000a;
        public static final int activity_register=0x7f04000b;
        public static final int activity_resetpwd=0x7f04000c;
        public static final int activity_setup=0x7f04000d;
        public static final int activity_upfirmware=0x7f04000e;
        public static final int country_item=0x7f04000f;
        public static final int crop__activity_crop=0x7f040010;
        public static final int crop__layout_done_cancel=0x7f040011;
        public static final int dialog_quilyedit=0x7f040012;
        public static final int dialog_upload_photo_selection=0x7f040013;
        public static final int firmwareupdatadialog=0x7f040014;
        public static final int fragment_cmain=0x7f040015;
        public static final int fragment_drinkdata_day=0x7f040016;
        public static final int fragment_drinkdata_month=0x7f040017;
        public static final int fragment_main=0x7f040018;
        public static final int fragment_xmain=0x7f040019;
        public static final int guide_1=0x7f04001a;
        public static final int guide_2=0x7f04001b;
        public static final int guide_3=0x7f04001c;
        public static final int item_btlistview=0x7f04001d;
        public static final int item_chooseday=0x7f04001e;
        public static final int item_delistview=0x7f04001f;
        public static final int item_quily=0x7f040020;
        public static final int password=0x7f040021;
        public static final int pop_confirm_dialog=0x7f040022;
        public static final int pop_connect_dialog=0x7f040023;
        public static final int poplayout_text=0x7f040024;
        public static final int poplayout_wheel=0x7f040025;
        public static final int productinfo=0x7f040026;
        public static final int progress_hud=0x7f040027;
        public static final int repopulating_data=0x7f040028;
        public static final int set_account=0x7f040029;
        public static final int set_cup=0x7f04002a;
        public static final int time_picker=0x7f04002b;
        public static final int time_picker_custom=0x7f04002c;
        public static final int time_picker_custom_day=0x7f04002d;
        public static final int umeng_bak_at_list=0x7f04002e;
        public static final int umeng_bak_at_list_item=0x7f04002f;
        public static final int umeng_bak_platform_item_simple=0x7f040030;
        public static final int umeng_bak_platform_selector_dialog=0x7f040031;
        public static final int umeng_socialize_at_item=0x7f040032;
        public static final int umeng_socialize_at_overlay=0x7f040033;
        public static final int umeng_socialize_at_view=0x7f040034;
        public static final int umeng_socialize_base_alert_dialog=0x7f040035;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f040036;
        public static final int umeng_socialize_bind_select_dialog=0x7f040037;
        public static final int umeng_socialize_composer_header=0x7f040038;
        public static final int umeng_socialize_failed_load_page=0x7f040039;
        public static final int umeng_socialize_full_alert_dialog=0x7f04003a;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f04003b;
        public static final int umeng_socialize_full_curtain=0x7f04003c;
        public static final int umeng_socialize_oauth_dialog=0x7f04003d;
        public static final int umeng_socialize_post_share=0x7f04003e;
        public static final int umeng_socialize_shareboard_item=0x7f04003f;
        public static final int umeng_socialize_simple_spinner_item=0x7f040040;
        public static final int umeng_socialize_titile_bar=0x7f040041;
        public static final int wheel_text_centered=0x7f040042;
        public static final int wheel_text_centered_dark_back=0x7f040043;
        public static final int wheel_text_item=0x7f040044;
    }
    public static final class mipmap {
        public static final int solvalix=0x7f030000;
        public static final int conn_scancirle=0x7f030001;
        public static final int conn_scansbg=0x7f030002;
        public static final int conn_select=0x7f030003;
        public static final int cupset_connect=0x7f030004;
        public static final int cupset_drinkvolume=0x7f030005;
        public static final int cupset_recommend=0x7f030006;
        public static final int device_add=0x7f030007;
        public static final int drinkdata_date=0x7f030008;
        public static final int drinkdata_quality=0x7f030009;
        public static final int drinkdata_tds=0x7f03000a;
        public static final int drinkdata_temp=0x7f03000b;
        public static final int drinkdata_trans=0x7f03000c;
        public static final int drinkdata_trans1=0x7f03000d;
        public static final int drinkplan_daily=0x7f03000e;
        public static final int drinkplan_each=0x7f03000f;
        public static final int drinkplan_time00=0x7f030010;
        public static final int drinkplan_time1=0x7f030011;
        public static final int drinkplan_time2=0x7f030012;
        public static final int findpwd_sure=0x7f030013;
        public static final int friendlist_addfriend=0x7f030014;
        public static final int friendlist_drinkvolume=0x7f030015;
        public static final int friendlist_rank=0x7f030016;
        public static final int friendlist_rank1=0x7f030017;
        public static final int friendlist_rank2=0x7f030018;
        public static final int friendlist_rank3=0x7f030019;
        public static final int friends=0x7f03001a;
        public static final int frindlist_addfriend=0x7f03001b;
        public static final int group=0x7f03001c;
        public static final int group8=0x7f03001d;
        public static final int guide_1=0x7f03001e;
        public static final int guide_2=0x7f03001f;
        public static final int guide_3=0x7f030020;
        public static final int home_btconnect=0x7f030021;
        public static final int home_btdisconnect=0x7f030022;
        public static final int home_remain_time=0x7f030023;
        public static final int ic_launcher=0x7f030024;
        public static final int icon_menu_aboutus=0x7f030025;
        public static final int icon_menu_drinkset=0x7f030026;
        public static final int icon_menu_friend=0x7f030027;
        public static final int icon_menu_goodinfo=0x7f030028;
        public static final int kwh1=0x7f030029;
        public static final int kwh2=0x7f03002a;
        public static final int kwh3=0x7f03002b;
        public static final int kwh4=0x7f03002c;
        public static final int kwh5=0x7f03002d;
        public static final int kwh6=0x7f03002e;
        public static final int login_button=0x7f03002f;
        public static final int login_pwd=0x7f030030;
        public static final int login_user=0x7f030031;
        public static final int loginlogo=0x7f030032;
        public static final int main_timebg=0x7f030033;
        public static final int myquaily_address=0x7f030034;
        public static final int myquaily_class=0x7f030035;
        public static final int myquaily_edite=0x7f030036;
        public static final int myquaily_time=0x7f030037;
        public static final int personinfo_height=0x7f030038;
        public static final int personinfo_lady=0x7f030039;
        public static final int personinfo_lady_select=0x7f03003a;
        public static final int personinfo_man_select=0x7f03003b;
        public static final int personinfo_men=0x7f03003c;
        public static final int personinfo_weight=0x7f03003d;
        public static final int productinfo_new=0x7f03003e;
        public static final int public_arrow=0x7f03003f;
        public static final int public_back=0x7f030040;
        public static final int public_button=0x7f030041;
        public static final int public_data=0x7f030042;
        public static final int public_logoff=0x7f030043;
        public static final int public_popp=0x7f030044;
        public static final int public_set=0x7f030045;
        public static final int public_share=0x7f030046;
        public static final int public_smalllogo=0x7f030047;
        public static final int scans=0x7f030048;
        public static final int seek_bottom1=0x7f030049;
        public static final int seek_bottom2=0x7f03004a;
        public static final int seek_bottom3=0x7f03004b;
        public static final int seek_scroll=0x7f03004c;
        public static final int seek_top1=0x7f03004d;
        public static final int seek_top2=0x7f03004e;
        public static final int x=0x7f03004f;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int aboutUs_conMail=0x7f090000;
        public static final int aboutUs_conMail2=0x7f090001;
        public static final int aboutUs_conPhone=0x7f090002;
        public static final int aboutUs_conPhone2=0x7f090003;
        public static final int aboutUs_more=0x7f090004;
        public static final int aboutUs_weChat=0x7f090005;
        public static final int aboutUs_weChat2=0x7f090006;
        public static final int aboutUs_website=0x7f090007;
        public static final int aboutUs_website2=0x7f090008;
        public static final int action_settings=0x7f090009;
        public static final int app_name=0x7f09000a;
        public static final int app_version=0x7f09000b;
        public static final int back=0x7f09000c;
        public static final int bleSearch_connect=0x7f09000d;
        public static final int bleSearch_tip=0x7f09000e;
        public static final int bleSearch_title=0x7f09000f;
        public static final int btn_cancle=0x7f090010;
        public static final int btn_login=0x7f090011;
        public static final int btn_ok=0x7f090012;
        public static final int btn_register=0x7f090013;
        public static final int btn_save=0x7f090014;
        public static final int com_facebook_loading=0x7f090015;
        public static final int drinkPlan_address_hint=0x7f090016;
        public static final int drinkPlan_back=0x7f090017;
        public static final int drinkPlan_birthDate=0x7f090018;
        public static final int drinkPlan_height=0x7f090019;
        public static final int drinkPlan_height_hint=0x7f09001a;
        public static final int drinkPlan_nickName=0x7f09001b;
        public static final int drinkPlan_nickName_hint=0x7f09001c;
        public static final int drinkPlan_recomWater=0x7f09001d;
        public static final int drinkPlan_savePlan=0x7f09001e;
        public static final int drinkPlan_sex=0x7f09001f;
        public static final int drinkPlan_title=0x7f090020;
        public static final int drinkPlan_water_hint=0x7f090021;
        public static final int drinkPlan_weight=0x7f090022;
        public static final int drinkPlan_weight_hint=0x7f090023;
        public static final int error_ble_4_0=0x7f090024;
        public static final int error_ble_connectError=0x7f090025;
        public static final int error_ble_disConnect=0x7f090026;
        public static final int error_ble_unsupport=0x7f090027;
        public static final int error_data=0x7f090028;
        public static final int error_internet=0x7f090029;
        public static final int error_sdCard=0x7f09002a;
        public static final int findPwd=0x7f09002b;
        public static final int findPwd_step1=0x7f09002c;
        public static final int findPwd_step2=0x7f09002d;
        public static final int findPwd_title=0x7f09002e;
        public static final int findPwd_title1=0x7f09002f;
        public static final int hello_world=0x7f090030;
        public static final int label_alarm_drink=0x7f090031;
        public static final int login_forgetPwd=0x7f090032;
        public static final int login_phoneHint=0x7f090033;
        public static final int login_pwdHint=0x7f090034;
        public static final int login_regist=0x7f090035;
        public static final int login_registAccount=0x7f090036;
        public static final int login_repwdHint=0x7f090037;
        public static final int new_version=0x7f090038;
        public static final int nextStep=0x7f090039;
        public static final int personalInfo=0x7f09003a;
        public static final int pull_to_refresh_pull_label=0x7f09003b;
        public static final int pull_to_refresh_refreshing_label=0x7f09003c;
        public static final int pull_to_refresh_release_label=0x7f09003d;
        public static final int pull_to_refresh_tap_label=0x7f09003e;
        public static final int regist_backLogin=0x7f09003f;
        public static final int regist_checkCodeHint=0x7f090040;
        public static final int regist_checkPwdHint=0x7f090041;
        public static final int regist_getCheckCode=0x7f090042;
        public static final int regist_nickNameHint=0x7f090043;
        public static final int regist_phoneHint=0x7f090044;
        public static final int regist_setPwdHint=0x7f090045;
        public static final int resetPwd=0x7f090046;
        public static final int resetPwd_checkNewPwd=0x7f090047;
        public static final int resetPwd_newPwd=0x7f090048;
        public static final int resetPwd_ok=0x7f090049;
        public static final int resetPwd_oldPwd=0x7f09004a;
        public static final int resetPwd_oldPwdHint=0x7f09004b;
        public static final int resetPwd_pwdHint=0x7f09004c;
        public static final int resetPwd_pwdHint2=0x7f09004d;
        public static final int resetPwd_title=0x7f09004e;
        public static final int sex_man=0x7f09004f;
        public static final int sex_woman=0x7f090050;
        public static final int tv_personalInfo=0x7f090051;
        public static final int tv_plan_tip=0x7f090052;
        public static final int umeng_example_home_btn_plus=0x7f090053;
        public static final int umeng_socialize_back=0x7f090054;
        public static final int umeng_socialize_cancel_btn_str=0x7f090055;
        public static final int umeng_socialize_comment=0x7f090056;
        public static final int umeng_socialize_comment_detail=0x7f090057;
        public static final int umeng_socialize_content_hint=0x7f090058;
        public static final int umeng_socialize_friends=0x7f090059;
        public static final int umeng_socialize_login=0x7f09005a;
        public static final int umeng_socialize_msg_hor=0x7f09005b;
        public static final int umeng_socialize_msg_min=0x7f09005c;
        public static final int umeng_socialize_msg_sec=0x7f09005d;
        public static final int umeng_socialize_near_At=0x7f09005e;
        public static final int umeng_socialize_network_break_alert=0x7f09005f;
        public static final int umeng_socialize_send=0x7f090060;
        public static final int umeng_socialize_send_btn_str=0x7f090061;
        public static final int umeng_socialize_share=0x7f090062;
        public static final int umeng_socialize_text_add_custom_platform=0x7f090063;
        public static final int umeng_socialize_text_authorize=0x7f090064;
        public static final int umeng_socialize_text_choose_account=0x7f090065;
        public static final int umeng_socialize_text_comment_hint=0x7f090066;
        public static final int umeng_socialize_text_douban_key=0x7f090067;
        public static final int umeng_socialize_text_friend_list=0x7f090068;
        public static final int umeng_socialize_text_loading_message=0x7f090069;
        public static final int umeng_socialize_text_login_fail=0x7f09006a;
        public static final int umeng_socialize_text_qq_key=0x7f09006b;
        public static final int umeng_socialize_text_qq_zone_key=0x7f09006c;
        public static final int umeng_socialize_text_renren_key=0x7f09006d;
        public static final int umeng_socialize_text_sina_key=0x7f09006e;
        public static final int umeng_socialize_text_tencent_key=0x7f09006f;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f090070;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f090071;
        public static final int umeng_socialize_text_ucenter=0x7f090072;
        public static final int umeng_socialize_text_unauthorize=0x7f090073;
        public static final int umeng_socialize_text_visitor=0x7f090074;
        public static final int umeng_socialize_text_waitting=0x7f090075;
        public static final int umeng_socialize_text_waitting_message=0x7f090076;
        public static final int umeng_socialize_text_waitting_redirect=0x7f090077;
        public static final int umeng_socialize_text_waitting_share=0x7f090078;
        public static final int umeng_socialize_text_waitting_weixin=0x7f090079;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f09007a;
        public static final int umeng_socialize_text_waitting_yixin=0x7f09007b;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f09007c;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f09007d;
        public static final int umeng_socialize_text_weixin_key=0x7f09007e;
        public static final int umeng_socialize_tip_blacklist=0x7f09007f;
        public static final int umeng_socialize_tip_loginfailed=0x7f090080;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f090081;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f090082;
        public static final int up_firmvare_later=0x7f090083;
        public static final int up_firmvare_new=0x7f090084;
        public static final int up_firmvare_now=0x7f090085;
        public static final int up_firmvare_tip1=0x7f090086;
        public static final int up_firmvare_tip2=0x7f090087;
        public static final int up_firmvare_tip2_1=0x7f090088;
        public static final int up_firmvare_tip3_1=0x7f090089;
        public static final int up_firmvare_tip3_2=0x7f09008a;
        public static final int up_firmvare_tip4=0x7f09008b;
        public static final int up_firmvare_tip4_1=0x7f09008c;
        public static final int up_firmvare_tip5=0x7f09008d;
        public static final int up_firmvare_tip5_1=0x7f09008e;
        public static final int up_firmvare_title=0x7f09008f;
        public static final int wechat_tip1_1=0x7f090090;
        public static final int wechat_tip1_2=0x7f090091;
        public static final int wechat_tip2_1=0x7f090092;
        public static final int wechat_tip2_2=0x7f090093;
        public static final int wechat_tip2_3=0x7f090094;
        public static final int wechat_tip2_4=0x7f090095;
        public static final int wechat_title=0x7f090096;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppBaseTheme2=0x7f060003;
        public static final int AppTheme=0x7f060004;
        public static final int AppTheme2=0x7f060005;
        public static final int BaseDialogTheme=0x7f060006;
        public static final int Crop=0x7f060007;
        public static final int Crop_ActionButton=0x7f060008;
        public static final int Crop_ActionButtonText=0x7f060009;
        public static final int Crop_ActionButtonText_Cancel=0x7f06000a;
        public static final int Crop_ActionButtonText_Done=0x7f06000b;
        public static final int Crop_DoneCancelBar=0x7f06000c;
        public static final int ProgressHUD=0x7f06000d;
        public static final int Theme_UMDefault=0x7f06000e;
        public static final int Theme_UMDialog=0x7f06000f;
        public static final int WheelDemoTheme=0x7f060001;
        public static final int WheelDemoTheme_Light=0x7f060002;
        public static final int ZhiYunVideoSettingDialog=0x7f060010;
        public static final int anim_bottomInOut=0x7f060011;
        public static final int anim_centerInOut=0x7f060012;
        public static final int selectorDialog=0x7f060013;
        public static final int umeng_socialize_action_bar_item_im=0x7f060014;
        public static final int umeng_socialize_action_bar_item_tv=0x7f060015;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f060016;
        public static final int umeng_socialize_dialog_anim_fade=0x7f060017;
        public static final int umeng_socialize_dialog_animations=0x7f060018;
        public static final int umeng_socialize_divider=0x7f060019;
        public static final int umeng_socialize_edit_padding=0x7f06001a;
        public static final int umeng_socialize_list_item=0x7f06001b;
        public static final int umeng_socialize_popup_dialog=0x7f06001c;
        public static final int umeng_socialize_popup_dialog_anim=0x7f06001d;
        public static final int umeng_socialize_shareboard_animation=0x7f06001e;
    }
    public static final class styleable {
        /** Attributes that can be used with a AbstractWheelView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AbstractWheelView_isAllVisible com.solvalix.cupcx:isAllVisible}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_isCyclic com.solvalix.cupcx:isCyclic}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_itemOffsetPercent com.solvalix.cupcx:itemOffsetPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_itemsDimmedAlpha com.solvalix.cupcx:itemsDimmedAlpha}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_itemsPadding com.solvalix.cupcx:itemsPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_selectionDivider com.solvalix.cupcx:selectionDivider}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_selectionDividerActiveAlpha com.solvalix.cupcx:selectionDividerActiveAlpha}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_selectionDividerDimmedAlpha com.solvalix.cupcx:selectionDividerDimmedAlpha}</code></td><td></td></tr>
           <tr><td><code>{@link #AbstractWheelView_visibleItems com.solvalix.cupcx:visibleItems}</code></td><td></td></tr>
           </table>
           @see #AbstractWheelView_isAllVisible
           @see #AbstractWheelView_isCyclic
           @see #AbstractWheelView_itemOffsetPercent
           @see #AbstractWheelView_itemsDimmedAlpha
           @see #AbstractWheelView_itemsPadding
           @see #AbstractWheelView_selectionDivider
           @see #AbstractWheelView_selectionDividerActiveAlpha
           @see #AbstractWheelView_selectionDividerDimmedAlpha
           @see #AbstractWheelView_visibleItems
         */
        public static final int[] AbstractWheelView = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b
        };
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx.R.attr#isAllVisible}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:isAllVisible
         */
        public static final int AbstractWheelView_isAllVisible = 1;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/isCyclic}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:isCyclic
         */
        public static final int AbstractWheelView_isCyclic = 8;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/itemOffsetPercent}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:itemOffsetPercent
         */
        public static final int AbstractWheelView_itemOffsetPercent = 2;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/itemsDimmedAlpha}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:itemsDimmedAlpha
         */
        public static final int AbstractWheelView_itemsDimmedAlpha = 7;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/itemsPadding}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:itemsPadding
         */
        public static final int AbstractWheelView_itemsPadding = 3;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/selectionDivider}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:selectionDivider
         */
        public static final int AbstractWheelView_selectionDivider = 6;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/selectionDividerActiveAlpha}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:selectionDividerActiveAlpha
         */
        public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/selectionDividerDimmedAlpha}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:selectionDividerDimmedAlpha
         */
        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/visibleItems}
attribute's value can be found in the {@link #AbstractWheelView} array.
@attr name com.solvalix.cupcx:visibleItems
         */
        public static final int AbstractWheelView_visibleItems = 0;
        /** Attributes that can be used with a CropImageView.
           @see #CropImageView_highlightColor
           @see #CropImageView_showHandles
           @see #CropImageView_showThirds
         */
        public static final int[] CropImageView = {
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showHandles = 2;
        public static final int CropImageView_showThirds = 1;
        /** Attributes that can be used with a QQSliddingMenu.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #QQSliddingMenu_rigthtPadding com.solvalix.cupcx:rigthtPadding}</code></td><td></td></tr>
           </table>
           @see #QQSliddingMenu_rigthtPadding
         */
        public static final int[] QQSliddingMenu = {
            0x7f010002
        };
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/rigthtPadding}
attribute's value can be found in the {@link #QQSliddingMenu} array.
@attr name com.solvalix.cupcx:rigthtPadding
         */
        public static final int QQSliddingMenu_rigthtPadding = 0;
        /** Attributes that can be used with a refresh_PullRefreshLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #refresh_PullRefreshLayout_refreshColor com.solvalix.cupcx:refreshColor}</code></td><td></td></tr>
           <tr><td><code>{@link #refresh_PullRefreshLayout_refreshColors com.solvalix.cupcx:refreshColors}</code></td><td></td></tr>
           <tr><td><code>{@link #refresh_PullRefreshLayout_refreshType com.solvalix.cupcx:refreshType}</code></td><td></td></tr>
           </table>
           @see #refresh_PullRefreshLayout_refreshColor
           @see #refresh_PullRefreshLayout_refreshColors
           @see #refresh_PullRefreshLayout_refreshType
         */
        public static final int[] refresh_PullRefreshLayout = {
            0x7f010011, 0x7f010012, 0x7f010013
        };
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/refreshColor}
attribute's value can be found in the {@link #refresh_PullRefreshLayout} array.
@attr name com.solvalix.cupcx:refreshColor
         */
        public static final int refresh_PullRefreshLayout_refreshColor = 2;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/refreshColors}
attribute's value can be found in the {@link #refresh_PullRefreshLayout} array.
@attr name com.solvalix.cupcx:refreshColors
         */
        public static final int refresh_PullRefreshLayout_refreshColors = 1;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/refreshType}
attribute's value can be found in the {@link #refresh_PullRefreshLayout} array.
@attr name com.solvalix.cupcx:refreshType
         */
        public static final int refresh_PullRefreshLayout_refreshType = 0;
        /** Attributes that can be used with a ruleView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ruleView_rule_height com.solvalix.cupcx:rule_height}</code></td><td></td></tr>
           <tr><td><code>{@link #ruleView_rule_margin com.solvalix.cupcx:rule_margin}</code></td><td></td></tr>
           <tr><td><code>{@link #ruleView_rule_max com.solvalix.cupcx:rule_max}</code></td><td></td></tr>
           <tr><td><code>{@link #ruleView_rule_min com.solvalix.cupcx:rule_min}</code></td><td></td></tr>
           <tr><td><code>{@link #ruleView_rule_type com.solvalix.cupcx:rule_type}</code></td><td></td></tr>
           </table>
           @see #ruleView_rule_height
           @see #ruleView_rule_margin
           @see #ruleView_rule_max
           @see #ruleView_rule_min
           @see #ruleView_rule_type
         */
        public static final int[] ruleView = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018
        };
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/rule_height}
attribute's value can be found in the {@link #ruleView} array.
@attr name com.solvalix.cupcx:rule_height
         */
        public static final int ruleView_rule_height = 2;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/rule_margin}
attribute's value can be found in the {@link #ruleView} array.
@attr name com.solvalix.cupcx:rule_margin
         */
        public static final int ruleView_rule_margin = 3;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/rule_max}
attribute's value can be found in the {@link #ruleView} array.
@attr name com.solvalix.cupcx:rule_max
         */
        public static final int ruleView_rule_max = 0;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/rule_min}
attribute's value can be found in the {@link #ruleView} array.
@attr name com.solvalix.cupcx:rule_min
         */
        public static final int ruleView_rule_min = 1;
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/rule_type}
attribute's value can be found in the {@link #ruleView} array.
@attr name com.solvalix.cupcx:rule_type
         */
        public static final int ruleView_rule_type = 4;
        /** Attributes that can be used with a WheelHorizontalView.
           @see #WheelHorizontalView_selectionDividerWidth
         */
        public static final int[] WheelHorizontalView = {
            0x7f01000f
        };
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/selectionDividerWidth}
attribute's value can be found in the {@link #WheelHorizontalView} array.
@attr name com.solvalix.cupcx:selectionDividerWidth
         */
        public static final int WheelHorizontalView_selectionDividerWidth = 0;
        /** Attributes that can be used with a WheelVerticalView.
           @see #WheelVerticalView_selectionDividerHeight
         */
        public static final int[] WheelVerticalView = {
            0x7f010010
        };
        /**
<p>This symbol is the offset where the {@link com.solvalix.cupcx:attr/selectionDividerHeight}
attribute's value can be found in the {@link #WheelVerticalView} array.
@attr name com.solvalix.cupcx:selectionDividerHeight
         */
        public static final int WheelVerticalView_selectionDividerHeight = 0;
    }
}
