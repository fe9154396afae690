package mineRio.Android.Fantasy;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int a_1=0x7f020000;
        public static final int a_2=0x7f020001;
        public static final int a_3=0x7f020002;
        public static final int a_4=0x7f020003;
        public static final int a_5=0x7f020004;
        public static final int a_6=0x7f020005;
        public static final int a_7=0x7f020006;
        public static final int bg_top=0x7f020007;
        public static final int btn_install=0x7f020008;
        public static final int btn_install_c360=0x7f020009;
        public static final int btn_install_c360_off=0x7f02000a;
        public static final int btn_install_c360_on=0x7f02000b;
        public static final int btn_install_off=0x7f02000c;
        public static final int btn_install_on=0x7f02000d;
        public static final int btn_left=0x7f02000e;
        public static final int btn_left_off=0x7f02000f;
        public static final int btn_left_on=0x7f020010;
        public static final int btn_right=0x7f020011;
        public static final int btn_right_off=0x7f020012;
        public static final int btn_right_on=0x7f020013;
        public static final int gallary_bg_1=0x7f020014;
        public static final int icon=0x7f020015;
        public static final int pg_txt_bottom_left_bg=0x7f020016;
        public static final int pg_txt_bottom_right_bg=0x7f020017;
        public static final int pg_txt_center_bg=0x7f020018;
        public static final int radio=0x7f020019;
        public static final int radio_off=0x7f02001a;
        public static final int radio_on=0x7f02001b;
        public static final int txt_title_bg=0x7f02001c;
    }
    public static final class id {
        public static final int bottom_body=0x7f050019;
        public static final int btn_start=0x7f05001d;
        public static final int pg_bottom=0x7f05000f;
        public static final int pg_btn_install=0x7f050015;
        public static final int pg_btn_left=0x7f050004;
        public static final int pg_btn_right=0x7f05000e;
        public static final int pg_center=0x7f050001;
        public static final int pg_gallary=0x7f050002;
        public static final int pg_layout_txt=0x7f050012;
        public static final int pg_layout_txttitle=0x7f050010;
        public static final int pg_progress=0x7f050017;
        public static final int pg_radio=0x7f050003;
        public static final int pg_radio_1=0x7f050008;
        public static final int pg_radio_2=0x7f050009;
        public static final int pg_radio_3=0x7f05000a;
        public static final int pg_radio_4=0x7f050007;
        public static final int pg_radio_5=0x7f05000b;
        public static final int pg_radio_6=0x7f05000c;
        public static final int pg_radio_7=0x7f05000d;
        public static final int pg_rg_holder=0x7f050006;
        public static final int pg_tips_layout=0x7f050016;
        public static final int pg_top=0x7f050000;
        public static final int pg_txt=0x7f050013;
        public static final int pg_txt_title=0x7f050011;
        public static final int pg_txt_url=0x7f050014;
        public static final int progress_bar=0x7f05001c;
        public static final int progress_txt=0x7f05001b;
        public static final int rg_holder=0x7f050005;
        public static final int title=0x7f050018;
        public static final int txt_bottom=0x7f05001a;
    }
    public static final class layout {
        public static final int fantasy3=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int auther_facebook=0x7f040010;
        public static final int btn_download_no=0x7f04000c;
        public static final int btn_download_yes=0x7f04000b;
        public static final int btn_end=0x7f040004;
        public static final int btn_start=0x7f040003;
        public static final int channel=0x7f040000;
        public static final int tips_Installing=0x7f040006;
        public static final int tips_Quit=0x7f040005;
        public static final int tips_TipTitle=0x7f040002;
        public static final int tips_bottom=0x7f040008;
        public static final int tips_download_messege=0x7f04000a;
        public static final int tips_install_c360=0x7f04000d;
        public static final int tips_nosdcard=0x7f04000f;
        public static final int tips_progress=0x7f04000e;
        public static final int tips_top=0x7f040007;
        public static final int title=0x7f040009;
    }
}
