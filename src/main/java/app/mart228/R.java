package app.mart228;

public final class R {
    public static final class anim {
        public static final int translate_alpha=0x7f040000;
        public static final int translate_bottom=0x7f040001;
        public static final int translate_top=0x7f040002;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int av_return_from_close_screen=0x7f020000;
        public static final int av_return_from_full_screen=0x7f020001;
        public static final int btn=0x7f020002;
        public static final int btn_hover=0x7f020003;
        public static final int btn_sel=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int join_btn=0x7f020006;
        public static final int login_back=0x7f020007;
        public static final int login_btn=0x7f020008;
        public static final int login_id=0x7f020009;
        public static final int login_pw=0x7f02000a;
        public static final int modify_icon=0x7f02000b;
        public static final int no_media=0x7f02000c;
        public static final int p4_kakao=0x7f02000d;
        public static final int p4_mymodify=0x7f02000e;
        public static final int push_title_bar=0x7f02000f;
        public static final int splash=0x7f020010;
        public static final int tab_pressed=0x7f020011;
        public static final int tab_selected=0x7f020012;
        public static final int tab_selector=0x7f020013;
        public static final int tab_text_selector=0x7f020014;
        public static final int tab_unselected=0x7f020015;
        public static final int top_bar=0x7f020016;
    }
    public static final class id {
        public static final int Page1Btn=0x7f090010;
        public static final int Page2Btn=0x7f090011;
        public static final int Page3Btn=0x7f090012;
        public static final int Page4Btn=0x7f090013;
        public static final int action_settings=0x7f09003c;
        public static final int btn_kakao=0x7f090017;
        public static final int btn_mymodify=0x7f090016;
        public static final int button1=0x7f09002f;
        public static final int button2=0x7f090030;
        public static final int content=0x7f090029;
        public static final int imageView01=0x7f090009;
        public static final int imageView1=0x7f090031;
        public static final int imageview01=0x7f09002b;
        public static final int imageview02=0x7f09002e;
        public static final int imgview=0x7f09002a;
        public static final int join2RelativeLayout01=0x7f090019;
        public static final int join2RelativeLayout1=0x7f09001b;
        public static final int joinRelativeLayout01=0x7f090000;
        public static final int joinRelativeLayout1=0x7f090001;
        public static final int joinbutton1=0x7f090008;
        public static final int joinedittext1=0x7f090003;
        public static final int joinedittext2=0x7f090006;
        public static final int joinedittext3=0x7f090007;
        public static final int joinedittext4=0x7f090004;
        public static final int joinedittext4_2=0x7f090005;
        public static final int lv_contactlist=0x7f090027;
        public static final int lv_push_log_list=0x7f090025;
        public static final int lv_pushlist_content=0x7f090038;
        public static final int lv_pushlist_insertdate=0x7f090037;
        public static final int lv_pushlist_title=0x7f090036;
        public static final int memJoin_button=0x7f09000d;
        public static final int memmodify_autologin_switch=0x7f090021;
        public static final int memmodify_confirm_btn=0x7f090022;
        public static final int memmodify_exit_btn=0x7f090023;
        public static final int memmodify_name_edittext=0x7f09001f;
        public static final int memmodify_pass_edittext=0x7f09001d;
        public static final int memmodify_pass_edittext2=0x7f09001e;
        public static final int memmodify_push_switch=0x7f090020;
        public static final int memmodify_userid_edittext=0x7f09001c;
        public static final int menuIcon=0x7f09000f;
        public static final int myinfo_phone_btn=0x7f090035;
        public static final int openBtn01=0x7f090018;
        public static final int pager=0x7f090014;
        public static final int phone_name=0x7f090033;
        public static final int phone_number=0x7f090034;
        public static final int phone_photo=0x7f090032;
        public static final int phone_search_edittext=0x7f090026;
        public static final int sign_in_button=0x7f09000c;
        public static final int slidingPage01=0x7f090015;
        public static final int textview01=0x7f09002c;
        public static final int textview02=0x7f09002d;
        public static final int title=0x7f090028;
        public static final int tl1=0x7f090002;
        public static final int tv1=0x7f09001a;
        public static final int tv_action_title=0x7f09000e;
        public static final int tv_imgfile=0x7f09003a;
        public static final int tv_linktp=0x7f09003b;
        public static final int tv_linkurl=0x7f090039;
        public static final int userid=0x7f09000a;
        public static final int userpassword=0x7f09000b;
        public static final int webview1=0x7f090024;
    }
    public static final class layout {
        public static final int activity_join=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_member_modify=0x7f030003;
        public static final int activity_page1=0x7f030004;
        public static final int activity_page2=0x7f030005;
        public static final int activity_page3=0x7f030006;
        public static final int activity_page4=0x7f030007;
        public static final int activity_push_log_exp=0x7f030008;
        public static final int activity_push_pop=0x7f030009;
        public static final int activity_splash=0x7f03000a;
        public static final int btn_box=0x7f03000b;
        public static final int phonelist=0x7f03000c;
        public static final int push_list=0x7f03000d;
        public static final int pushbox=0x7f03000e;
    }
    public static final class menu {
        public static final int main=0x7f080000;
        public static final int page1=0x7f080001;
        public static final int page2=0x7f080002;
        public static final int page3=0x7f080003;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int already_registered=0x7f060015;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
        public static final int text_len_password=0x7f060011;
        public static final int text_network_state=0x7f060012;
        public static final int text_program_exit=0x7f060013;
        public static final int text_userid=0x7f06000f;
        public static final int text_password=0x7f060010;
        public static final int text_login_success=0x7f06000a;
        public static final int text_login_fail=0x7f06000b;
        public static final int text_login_in_progress=0x7f06000c;
        public static final int text_login_info_fail=0x7f06000d;
        public static final int text_login_in_password_fail=0x7f06000e;
        public static final int title_activity_login=0x7f060009;
        public static final int title_activity_member_modify=0x7f060007;
        public static final int title_activity_splash=0x7f060008;
        public static final int title_activity_page1=0x7f060003;
        public static final int title_activity_page2=0x7f060004;
        public static final int title_activity_page3=0x7f060005;
        public static final int title_activity_page4=0x7f060006;
        public static final int title_activity_push_log_exp=0x7f060014;
        public static final int title_activity_push_pop=0x7f06001c;
        public static final int error_config=0x7f06001d;
        public static final int gcm_deleted=0x7f06001b;
        public static final int gcm_error=0x7f060019;
        public static final int gcm_message=0x7f060018;
        public static final int gcm_recoverable_error=0x7f06001a;
        public static final int gcm_registered=0x7f060016;
        public static final int gcm_unregistered=0x7f060017;
        public static final int title_activity_join=0x7f06001e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int CustomActionBarTitleText=0x7f070002;
        public static final int CustomActionBar=0x7f070003;
        public static final int CustomActionBarTheme=0x7f070004;
        public static final int btn=0x7f070006;
        public static final int btnMini=0x7f070005;
    }
}
