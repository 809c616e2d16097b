package jp.torvanix.android.superdepth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int PadControlMenu=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int pc_810n=0x7f020001;
        public static final int pc_btm=0x7f020002;
        public static final int pc_led=0x7f020003;
        public static final int pc_left=0x7f020004;
        public static final int pc_lt=0x7f020005;
        public static final int pc_top=0x7f020006;
        public static final int sd_boss=0x7f020007;
        public static final int sd_c08=0x7f020008;
        public static final int sd_c16=0x7f020009;
        public static final int sd_c32=0x7f02000a;
        public static final int sd_font=0x7f02000b;
        public static final int sd_logo=0x7f02000c;
        public static final int sd_rader=0x7f02000d;
        public static final int sd_super=0x7f02000e;
    }
    public static final class id {
        public static final int manview=0x7f070001;
        public static final int sdview=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int bgm00=0x7f040000;
        public static final int bgm01=0x7f040001;
        public static final int bgm02=0x7f040002;
        public static final int bgm03=0x7f040003;
        public static final int bgm04=0x7f040004;
        public static final int bgm05=0x7f040005;
        public static final int bgm06=0x7f040006;
        public static final int bgm07=0x7f040007;
        public static final int bgm08=0x7f040008;
        public static final int bgm09=0x7f040009;
        public static final int bgm10=0x7f04000a;
        public static final int bgm11=0x7f04000b;
        public static final int bgm12=0x7f04000c;
        public static final int bgm13=0x7f04000d;
        public static final int bgm14=0x7f04000e;
        public static final int se01=0x7f04000f;
        public static final int se02=0x7f040010;
        public static final int se03=0x7f040011;
        public static final int se04=0x7f040012;
        public static final int se05=0x7f040013;
        public static final int se06=0x7f040014;
    }
    public static final class string {
        public static final int PadControlTitle=0x7f060007;
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int mem_outofmemory=0x7f060008;
        public static final int mem_outofreason=0x7f060009;
        public static final int mem_outofno=0x7f06000b;
        public static final int mem_outofyes=0x7f06000a;
        public static final int menu_item_cfg=0x7f060002;
        public static final int menu_item_end=0x7f060003;
        public static final int padControl_Accelerometer=0x7f060004;
        public static final int padControl_OneFinger=0x7f060006;
        public static final int padControl_VertualPad=0x7f060005;
    }
}
