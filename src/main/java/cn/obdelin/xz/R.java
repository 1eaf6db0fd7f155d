package cn.obdelin.xz;

public final class R {
    public static final class anim {
        public static final int popup_enter=0x7f040000;
        public static final int popup_exit=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int aqi_bkg_orange=0x7f020000;
        public static final int aqi_bkg_red=0x7f020001;
        public static final int bhlogo=0x7f020002;
        public static final int btn=0x7f020003;
        public static final int btn_normal=0x7f020004;
        public static final int btn_pressed=0x7f020005;
        public static final int call=0x7f020006;
        public static final int files_icon=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int msp_demo_title=0x7f020009;
        public static final int msp_demo_title_bg=0x7f02000a;
        public static final int msp_icon=0x7f02000b;
        public static final int noavatar_small=0x7f02000c;
        public static final int qzone_img_icon_comment=0x7f02000d;
        public static final int qzone_img_icon_praise=0x7f02000e;
        public static final int setting_icon_about=0x7f02000f;
        public static final int setting_icon_check_version=0x7f020010;
        public static final int setting_icon_clear=0x7f020011;
        public static final int setting_icon_draft=0x7f020012;
        public static final int setting_icon_exit=0x7f020013;
        public static final int setting_icon_favorite=0x7f020014;
        public static final int setting_icon_feedback=0x7f020015;
        public static final int setting_icon_letter=0x7f020016;
        public static final int setting_icon_login=0x7f020017;
        public static final int setting_icon_logout=0x7f020018;
        public static final int setting_icon_message=0x7f020019;
        public static final int setting_icon_message_setting=0x7f02001a;
        public static final int setting_icon_profile=0x7f02001b;
        public static final int setting_icon_sign_up=0x7f02001c;
        public static final int setting_icon_wall=0x7f02001d;
        public static final int upborder=0x7f02001e;
        public static final int user=0x7f02001f;
        public static final int voip_newmessagetips1=0x7f020020;
        public static final int xuanzhi=0x7f020021;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f090000;
        public static final int LinearLayout2=0x7f090007;
        public static final int action_settings=0x7f090046;
        public static final int addaddr=0x7f090039;
        public static final int autologin=0x7f090025;
        public static final int bg=0x7f09000a;
        public static final int button1=0x7f09001e;
        public static final int callbtn=0x7f09002a;
        public static final int cancelbtn=0x7f090042;
        public static final int cnfmpass=0x7f09000d;
        public static final int cnfmpassword=0x7f09003f;
        public static final int commentlist=0x7f09000f;
        public static final int cursor=0x7f09002c;
        public static final int ddcnt=0x7f090020;
        public static final int ddno=0x7f090015;
        public static final int dt=0x7f090017;
        public static final int editText1=0x7f09001d;
        public static final int editaddr=0x7f090038;
        public static final int fhdd=0x7f090021;
        public static final int fragment=0x7f090006;
        public static final int imageView1=0x7f090028;
        public static final int img=0x7f090013;
        public static final int ischk=0x7f090004;
        public static final int je=0x7f090016;
        public static final int l1=0x7f090043;
        public static final int l2=0x7f090040;
        public static final int l_username=0x7f09003d;
        public static final int lay1=0x7f09003c;
        public static final int lay1list=0x7f09001f;
        public static final int line=0x7f090010;
        public static final int linearLayout1=0x7f09002d;
        public static final int loginbtn=0x7f090026;
        public static final int logo=0x7f090009;
        public static final int logobar=0x7f090008;
        public static final int logoutbtn=0x7f090029;
        public static final int mp=0x7f090044;
        public static final int name=0x7f090022;
        public static final int nickname=0x7f09003b;
        public static final int note=0x7f090011;
        public static final int pass=0x7f090023;
        public static final int password=0x7f09003e;
        public static final int pay=0x7f090035;
        public static final int plptn=0x7f09001c;
        public static final int product_body=0x7f090033;
        public static final int product_price=0x7f090034;
        public static final int product_subject=0x7f090032;
        public static final int qqadd1=0x7f09000b;
        public static final int qqadd2=0x7f09000e;
        public static final int qqloginbtn=0x7f090027;
        public static final int rand=0x7f090045;
        public static final int rempass=0x7f090024;
        public static final int s_mp=0x7f090041;
        public static final int savebtn=0x7f090005;
        public static final int selectaddr=0x7f090037;
        public static final int sendbtn=0x7f090012;
        public static final int shaddr=0x7f090003;
        public static final int shinfo=0x7f090036;
        public static final int shname=0x7f090001;
        public static final int shtel=0x7f090002;
        public static final int status=0x7f090018;
        public static final int subscribebtn=0x7f09003a;
        public static final int text1=0x7f09002e;
        public static final int text2=0x7f09002f;
        public static final int text3=0x7f090030;
        public static final int text4=0x7f090031;
        public static final int title=0x7f090014;
        public static final int username=0x7f09000c;
        public static final int vPager=0x7f09002b;
        public static final int webView1=0x7f09001a;
        public static final int xhbtn=0x7f09001b;
        public static final int zfbbtn=0x7f090019;
    }
    public static final class layout {
        public static final int addr=0x7f030000;
        public static final int alipay=0x7f030001;
        public static final int bind_qq=0x7f030002;
        public static final int comment=0x7f030003;
        public static final int commentrows=0x7f030004;
        public static final int fk=0x7f030005;
        public static final int lay1=0x7f030006;
        public static final int lay1_tool=0x7f030007;
        public static final int lay1rows=0x7f030008;
        public static final int lay2=0x7f030009;
        public static final int lay2rows=0x7f03000a;
        public static final int lay3=0x7f03000b;
        public static final int lay3rows=0x7f03000c;
        public static final int lay4=0x7f03000d;
        public static final int lay4rows=0x7f03000e;
        public static final int login=0x7f03000f;
        public static final int main=0x7f030010;
        public static final int pay_external=0x7f030011;
        public static final int subscribe=0x7f030012;
        public static final int user_info=0x7f030013;
        public static final int user_phone=0x7f030014;
        public static final int web=0x7f030015;
    }
    public static final class menu {
        public static final int addr=0x7f080000;
        public static final int alipay=0x7f080001;
        public static final int bind_qq=0x7f080002;
        public static final int comment=0x7f080003;
        public static final int fk=0x7f080004;
        public static final int login=0x7f080005;
        public static final int main=0x7f080006;
        public static final int subscribe=0x7f080007;
        public static final int user_info=0x7f080008;
        public static final int user_phone=0x7f080009;
        public static final int web=0x7f08000a;
    }
    public static final class string {
        public static final int action_settings=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int app_title=0x7f060001;
        public static final int exittipstr=0x7f060005;
        public static final int hello_world=0x7f060003;
        public static final int title_activity_login=0x7f060004;
        public static final int title_activity_bind_qq=0x7f060006;
        public static final int title_activity_subscribe=0x7f060007;
        public static final int title_activity_fk=0x7f060008;
        public static final int title_activity_alipay=0x7f060009;
        public static final int title_activity_addr=0x7f06000a;
        public static final int title_activity_web=0x7f06000b;
        public static final int title_activity_comment=0x7f06000c;
        public static final int title_activity_user_info=0x7f06000d;
        public static final int title_activity_user_phone=0x7f06000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int PopupAnimation=0x7f070002;
    }
}
