package com.evdevan.test.ssjjjm;

/**
 * this class to wrap all
 * RESOURCE_NAME to resource id
 *
 */
public final class R {
    public static final class attr {
    }
    public static final class layout {
        public static final int evdevan_demo_test_djpay = 0x7f0300f8;
    }
    public static final class string {
        public static final int evdevan_demo_app_name = 0x7f0701b3;
    }
    public static final class drawable {
        public static final int evdevan_demo_app_icon = 0x7f02012f;
    }
    public static final class xml {
        public static final int network_security_config = 0x7f050002;
    }
    public static final class id {
        public static final int root = 0x7f0c017b;
        public static final int fn_btn_game_center = 0x7f0c0182;
        public static final int fn_btn_bbs = 0x7f0c0183;
        public static final int fn_btn_user_center = 0x7f0c0181;
        public static final int fn_btn_show_float = 0x7f0c0184;
        public static final int fn_btn_hide_float = 0x7f0c0185;
        public static final int fn_btn_logout = 0x7f0c0186;
        public static final int fn_btn_switch = 0x7f0c0187;
        public static final int fn_btn_log_test = 0x7f0c0188;
        public static final int fn_cb_open_log_config = 0x7f0c0189;
        public static final int fn_log_view = 0x7f0c018a;
        public static final int fn_btn_exit = 0x7f0c018b;
        public static final int fn_btn_update = 0x7f0c018c;
        public static final int checkbox_use_newupdate = 0x7f0c018d;
        public static final int checkbox_foucs_use_normal_update = 0x7f0c018e;
        public static final int fn_btn_share = 0x7f0c018f;
        public static final int fn_btn_test_djpay = 0x7f0c0190;
        public static final int fn_btn_special = 0x7f0c0191;
        public static final int fn_btn_showInsert = 0x7f0c0192;
        public static final int fn_btn_showMedia = 0x7f0c0193;
        public static final int fn_tv_msg_bottom = 0x7f0c0194;
        public static final int fn_btn_tengxun_wxlogin = 0x7f0c0199;
        public static final int fn_btn_360_realname = 0x7f0c0195;
        public static final int fn_btn_360_antiaddiction = 0x7f0c0196;
        public static final int fn_btn_360_share = 0x7f0c0197;
        public static final int fn_btn_uc_show_vip = 0x7f0c0198;
        public static final int fn_btn_yyb_share = 0x7f0c019a;
        public static final int fn_btn_yyb_share_with_photo = 0x7f0c019b;
        public static final int btn_yyb_show_notice = 0x7f0c019c;
        public static final int btn_yyb_login_with_qq = 0x7f0c019d;
        public static final int btn_yyb_login_with_weixin = 0x7f0c019e;
        public static final int btn_yyb_query_myInfo = 0x7f0c019f;
        public static final int btn_yyb_free_pwd_login = 0x7f0c01a0;
        public static final int fn_btn_momo_friend_list = 0x7f0c01a3;
        public static final int fn_btn_momo_userInfo_personal = 0x7f0c01a4;
        public static final int fn_btn_momo_userInfo_other = 0x7f0c01a5;
        public static final int fn_btn_momo_share = 0x7f0c01a6;
        public static final int fn_btn_momo_feedshare = 0x7f0c01a7;
        public static final int fn_btn_momo_friendshare = 0x7f0c01a8;
        public static final int fn_btn_momo_show_user_center_logo = 0x7f0c01a9;
        public static final int fn_btn_momo_hide_user_center_logo = 0x7f0c01aa;
        public static final int fn_btn_momo_show_user_center = 0x7f0c01ab;
        public static final int fn_btn_momo_feed = 0x7f0c01ac;
        public static final int fn_btn_changwan_nearbyUser = 0x7f0c01ad;
        public static final int fn_btn_bdgame_queryLoginUserAuthenticateState = 0x7f0c01ae;
        public static final int fn_btn_login = 0x7f0c017d;
        public static final int fn_content_layout = 0x7f0c017c;
        public static final int fn_payView = 0x7f0c0180;
        public static final int fn_cb_openPayconfig = 0x7f0c017f;
        public static final int fn_btn_pay = 0x7f0c017e;
        public static final int fn_btn_log_select_server = 0x7f0c01b0;
        public static final int fn_btn_log_enter_game = 0x7f0c01b3;
        public static final int fn_btn_log_custom_event = 0x7f0c01b4;
        public static final int fn_edit_productCount = 0x7f0c01c6;
        public static final int fn_edit_roleId = 0x7f0c01c8;
        public static final int fn_edit_roleName = 0x7f0c01c7;
        public static final int fn_edit_roleLevel = 0x7f0c01c9;
        public static final int fn_tv_msg = 0x7f0c01ca;
        public static final int fn_edt_func = 0x7f0c01eb;
        public static final int fn_edit_ext = 0x7f0c01c0;
        public static final int fn_btn_logout_wechat = 0x7f0c01e5;
        public static final int fn_btn_login_wechat = 0x7f0c01e4;
        public static final int fn_btn_share_text = 0x7f0c01df;
        public static final int fn_btn_share_link = 0x7f0c01e0;
        public static final int fn_btn_invoke = 0x7f0c01ea;
        public static final int fn_btn_add_param = 0x7f0c01ec;
        public static final int fn_btn_login_tencent = 0x7f0c01e6;
        public static final int fn_test_special_api_frame = 0x7f0c01ed;
        public static final int fn_btn_login_weibo = 0x7f0c01e8;
        public static final int fn_btn_logout_tencent = 0x7f0c01e7;
        public static final int fn_btn_logout_weibo = 0x7f0c01e9;
        public static final int fn_btn_share_image_url = 0x7f0c01e1;
        public static final int fn_btn_share_image_path = 0x7f0c01e2;
        public static final int fn_btn_share_image_path_with_text = 0x7f0c01e3;
        public static final int fn_edt_server_id = 0x7f0c01b5;
        public static final int fn_edt_server_name = 0x7f0c01b6;
        public static final int fn_edit_coinName = 0x7f0c01c4;
        public static final int fn_edit_money = 0x7f0c01be;
        public static final int fn_edit_productId = 0x7f0c01c1;
        public static final int fn_edit_productName = 0x7f0c01c2;
        public static final int fn_edit_productDesc = 0x7f0c01c3;
        public static final int fn_edit_rate = 0x7f0c01c5;
        public static final int fn_edit_serverId = 0x7f0c01bf;
        public static final int fn_edt_event_name = 0x7f0c01bc;
        public static final int fn_edt_event = 0x7f0c01bb;
        public static final int fn_edt_event_value = 0x7f0c01bd;
        public static final int fn_edt_user_name = 0x7f0c01b7;
        public static final int fn_edt_role_level = 0x7f0c01ba;
        public static final int fn_edt_role_name = 0x7f0c01b9;
        public static final int fn_edt_role_id = 0x7f0c01b8;
        public static final int fn_btn_log_finish_login = 0x7f0c01af;
        public static final int fn_btn_log_create_role = 0x7f0c01b1;
        public static final int fn_btn_log_role_level = 0x7f0c01b2;
        public static final int fn_btn_gfan_modifyUser = 0x7f0c01a1;
        public static final int fn_btn_gfan_loginGuest = 0x7f0c01a2;
        public static final int fn_btn_djsetlistener = 0x7f0c01cb;
        public static final int fn_btn_djconfig = 0x7f0c01cc;
        public static final int fn_et_pay_price = 0x7f0c01ce;
        public static final int fn_btn_djpay = 0x7f0c01cd;
        public static final int fn_btn_djcheck = 0x7f0c01cf;
        public static final int fn_btn_djcheckloop = 0x7f0c01d0;
        public static final int fn_et_check_time = 0x7f0c01d1;
        public static final int fn_sp_order_selector = 0x7f0c01d6;
        public static final int fn_et_order = 0x7f0c01d5;
        public static final int fn_et_status = 0x7f0c01d4;
        public static final int fn_btn_djgetorder = 0x7f0c01d3;
        public static final int fn_btn_djconfirm = 0x7f0c01d2;
        public static final int fn_share_edt_title = 0x7f0c01d7;
        public static final int fn_share_edt_desc = 0x7f0c01d8;
        public static final int fn_share_edt_link = 0x7f0c01d9;
        public static final int fn_share_edt_image_url = 0x7f0c01da;
        public static final int fn_share_edt_image_path = 0x7f0c01db;
        public static final int fn_share_btn_image_path = 0x7f0c01dc;
        public static final int fn_share_edt_thumb_path = 0x7f0c01dd;
        public static final int fn_share_btn_thumb_path = 0x7f0c01de;
    }
}
