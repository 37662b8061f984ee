package kpop.teentop.cap;

public final class R {
    public static final class array {
        public static final int callname=0x7f040005;
        public static final int clock_position=0x7f040002;
        public static final int configtitle=0x7f040000;
        public static final int eight=0x7f040008;
        public static final int eighteen=0x7f040012;
        public static final int eleven=0x7f04000b;
        public static final int fifteen=0x7f04000f;
        public static final int fourteen=0x7f04000e;
        public static final int jazzy_effects=0x7f04001b;
        public static final int month=0x7f040004;
        public static final int nine=0x7f040009;
        public static final int nineteen=0x7f040013;
        public static final int one=0x7f040019;
        public static final int seven=0x7f040007;
        public static final int seventeen=0x7f040011;
        public static final int six=0x7f040006;
        public static final int sixteen=0x7f040010;
        public static final int storetitle=0x7f040001;
        public static final int ten=0x7f04000a;
        public static final int tewelve=0x7f04000c;
        public static final int tewenty=0x7f040014;
        public static final int tewentyone=0x7f040015;
        public static final int tewentythree=0x7f040017;
        public static final int tewentytwo=0x7f040016;
        public static final int thirteen=0x7f04000d;
        public static final int two=0x7f04001a;
        public static final int week=0x7f040003;
        public static final int zero=0x7f040018;
    }
    public static final class attr {
        public static final int fadeEnabled=0x7f010001;
        public static final int outlineColor=0x7f010003;
        public static final int outlineEnabled=0x7f010002;
        public static final int style=0x7f010000;
    }
    public static final class color {
        public static final int config_bg=0x7f060001;
        public static final int config_content_bg=0x7f060003;
        public static final int config_menu_header=0x7f060002;
        public static final int config_text=0x7f060004;
        public static final int header_end=0x7f060005;
        public static final int header_start=0x7f060006;
        public static final int header_text=0x7f060007;
        public static final int holo_blue=0x7f060000;
        public static final int main_color=0x7f060008;
        public static final int main_trans_color=0x7f060009;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int basic_bg_1=0x7f020000;
        public static final int basic_bg_2=0x7f020001;
        public static final int basic_bg_3=0x7f020002;
        public static final int basic_bg_4=0x7f020003;
        public static final int basic_bg_5=0x7f020004;
        public static final int basic_bg_6=0x7f020005;
        public static final int basic_icon=0x7f020006;
        public static final int camera=0x7f020007;
        public static final int cap=0x7f020008;
        public static final int changjo=0x7f020009;
        public static final int choice_check_bt=0x7f02000a;
        public static final int choice_check_bt2=0x7f02000b;
        public static final int choice_check_bt3=0x7f02000c;
        public static final int choice_check_bt4=0x7f02000d;
        public static final int chunji=0x7f02000e;
        public static final int circle_button_bg=0x7f02000f;
        public static final int community1=0x7f020010;
        public static final int community_1=0x7f020011;
        public static final int config=0x7f020012;
        public static final int config_content_bg=0x7f020013;
        public static final int config_menu_choice=0x7f020014;
        public static final int config_menu_list_bg=0x7f020015;
        public static final int delete=0x7f020016;
        public static final int header_bg=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int information_bt=0x7f020019;
        public static final int information_bt_c=0x7f02001a;
        public static final int letter_bt=0x7f02001b;
        public static final int letter_bt_c=0x7f02001c;
        public static final int ljoe=0x7f02001d;
        public static final int message_bg_10=0x7f02001e;
        public static final int niel=0x7f02001f;
        public static final int off_bt=0x7f020020;
        public static final int on_bt=0x7f020021;
        public static final int picture_bt=0x7f020022;
        public static final int picture_bt_c=0x7f020023;
        public static final int plus=0x7f020024;
        public static final int ricky=0x7f020025;
        public static final int star_bt=0x7f020026;
        public static final int star_bt_c=0x7f020027;
        public static final int teentop=0x7f020028;
        public static final int theme_bt=0x7f020029;
        public static final int theme_bt_c=0x7f02002a;
        public static final int unlock=0x7f02002b;
    }
    public static final class id {
        public static final int accordion=0x7f05000b;
        public static final int action_settings=0x7f050028;
        public static final int age=0x7f05001b;
        public static final int cancel=0x7f050022;
        public static final int circle=0x7f050016;
        public static final int community=0x7f050017;
        public static final int confirm=0x7f050023;
        public static final int cubein=0x7f050002;
        public static final int cubeout=0x7f050003;
        public static final int date=0x7f050013;
        public static final int delete=0x7f050020;
        public static final int effect=0x7f050029;
        public static final int female=0x7f05001d;
        public static final int fliphorizontal=0x7f050005;
        public static final int flipvertical=0x7f050004;
        public static final int folderLayout=0x7f050010;
        public static final int grid=0x7f050024;
        public static final int icon=0x7f050014;
        public static final int item_check=0x7f050026;
        public static final int item_image=0x7f050025;
        public static final int item_title=0x7f050027;
        public static final int jazzy_key=0x7f05000c;
        public static final int layout_root=0x7f050019;
        public static final int male=0x7f05001e;
        public static final int menu_arrow=0x7f05000f;
        public static final int menu_icon=0x7f05000d;
        public static final int menu_title=0x7f05000e;
        public static final int message=0x7f050015;
        public static final int mode=0x7f05001f;
        public static final int name=0x7f05001a;
        public static final int pager=0x7f050011;
        public static final int plus=0x7f050021;
        public static final int radioGroup=0x7f05001c;
        public static final int rotatedown=0x7f05000a;
        public static final int rotateup=0x7f050009;
        public static final int stack=0x7f050006;
        public static final int standard=0x7f050000;
        public static final int tablet=0x7f050001;
        public static final int time=0x7f050012;
        public static final int unlock=0x7f050018;
        public static final int zoomin=0x7f050007;
        public static final int zoomout=0x7f050008;
    }
    public static final class layout {
        public static final int config_menu_list_item=0x7f030000;
        public static final int lockscreen=0x7f030001;
        public static final int myname_dialog=0x7f030002;
        public static final int picture_select_activity=0x7f030003;
        public static final int picture_select_grid_item=0x7f030004;
        public static final int store_grid_item=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int age_edit=0x7f08000c;
        public static final int app_name=0x7f080000;
        public static final int atleast_one_image=0x7f080016;
        public static final int basic_image_deleted=0x7f080015;
        public static final int cancel=0x7f08001a;
        public static final int change_bg=0x7f080003;
        public static final int change_button=0x7f080004;
        public static final int change_name=0x7f080008;
        public static final int choice_mode=0x7f08001c;
        public static final int clock_position=0x7f08000f;
        public static final int confirm=0x7f080019;
        public static final int delete_mode=0x7f08001b;
        public static final int dialog_message=0x7f080010;
        public static final int edit_name_age=0x7f08000a;
        public static final int female=0x7f08000e;
        public static final int image_added=0x7f080013;
        public static final int image_deleting=0x7f080017;
        public static final int image_failed=0x7f080014;
        public static final int invite_friend=0x7f080009;
        public static final int loading_image=0x7f080012;
        public static final int male=0x7f08000d;
        public static final int message_onoff=0x7f080007;
        public static final int name_edit=0x7f08000b;
        public static final int new_version=0x7f08001e;
        public static final int picture_from_community=0x7f08001d;
        public static final int random_bg=0x7f080005;
        public static final int remove=0x7f080018;
        public static final int retry_message=0x7f080011;
        public static final int screen_effect=0x7f080002;
        public static final int screen_onoff=0x7f080006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        public static final int[] JazzyViewPager = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;
    }
}
