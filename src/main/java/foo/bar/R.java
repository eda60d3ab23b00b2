package foo.bar;

/** Application resource ids. */
public final class R {
    public static final class drawable {
        public static final int appwall_btn_detail_down_nor=0x7f020000;
        public static final int appwall_btn_detail_down_sel=0x7f020001;
        public static final int appwall_detail_down_bg_selector=0x7f020002;
        public static final int appwall_detail_label=0x7f020003;
        public static final int appwall_g_btn_down_nor=0x7f020004;
        public static final int appwall_g_btn_down_sel=0x7f020005;
        public static final int appwall_g_down_bg_selector=0x7f020006;
        public static final int appwall_ic_default=0x7f020007;
        public static final int appwall_item_divider=0x7f020008;
        public static final int appwall_item_list_nor=0x7f020009;
        public static final int appwall_item_list_sel=0x7f02000a;
        public static final int appwall_label=0x7f02000b;
        public static final int appwall_list_item_bg_selector=0x7f02000c;
        public static final int appwall_n_btn_down_nor=0x7f02000d;
        public static final int appwall_n_btn_down_sel=0x7f02000e;
        public static final int appwall_n_down_bg_selector=0x7f02000f;
        public static final int appwall_reco_bg=0x7f020010;
        public static final int appwall_title_bg=0x7f020011;
        public static final int back_btn=0x7f020012;
        public static final int rating_bar_full_xml=0x7f020052;
        public static final int selected_full=0x7f020053;
        public static final int selected_half=0x7f020054;
        public static final int unselect=0x7f020055;
    }
    public static final class id {
        public static final int appRating=0x7f0b0023;
        public static final int bt_appaall_top_left=0x7f0b0037;
        public static final int btnConfirm=0x7f0b0003;
        public static final int btnDownload=0x7f0b002e;
        public static final int btnLaunch=0x7f0b0050;
        public static final int btnMore=0x7f0b002c;
        public static final int btnWrite=0x7f0b004f;
        public static final int edtAccount=0x7f0b004e;
        public static final int imgIcon=0x7f0b0036;
        public static final int imvAppIcon=0x7f0b0021;
        public static final int imvIcon=0x7f0b002f;
        public static final int llyCaptures=0x7f0b002d;
        public static final int llyDownload=0x7f0b0030;
        public static final int llyList=0x7f0b0039;
        public static final int llyRecommend=0x7f0b0038;
        public static final int rabRating=0x7f0b0032;
        public static final int scvDetail=0x7f0b0025;
        public static final int txvAccount=0x7f0b004d;
        public static final int txvAppFee=0x7f0b0028;
        public static final int txvAppLanguage=0x7f0b0027;
        public static final int txvAppName=0x7f0b0022;
        public static final int txvAppSize=0x7f0b002a;
        public static final int txvAppSort=0x7f0b0029;
        public static final int txvAppVersion=0x7f0b0026;
        public static final int txvDesc=0x7f0b002b;
        public static final int txvDetailLabel=0x7f0b0024;
        public static final int txvDownload=0x7f0b0035;
        public static final int txvLabel=0x7f0b0034;
        public static final int txvName=0x7f0b0031;
        public static final int txvShow=0x7f0b0051;
        public static final int txvSize=0x7f0b0033;
    }
    public static final class layout {
        public static final  int appwall_dialog_enter=0x7f030008;
        public static final int appwall_item_detail=0x7f030009;
        public static final int appwall_item_list=0x7f03000a;
        public static final int appwall_item_row=0x7f03000b;
        public static final int appwall_main=0x7f03000c;
        public static final int main=0x7f030011;
    }

}
