package andrei.brusentcov.common.android.analytics;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int apps_descriptions=0x7f080002;
        public static final int apps_icons=0x7f080000;
        public static final int apps_names=0x7f080001;
        public static final int apps_packages_names=0x7f080003;
        public static final int apps_video_ids=0x7f080004;
    }
    public static final class dimen {
        public static final int ad_size=0x7f090000;
    }
    public static final class drawable {
        public static final int app_canada=0x7f020001;
        public static final int app_de=0x7f020002;
        public static final int app_eng=0x7f020003;
        public static final int app_math=0x7f020004;
        public static final int app_new_eng=0x7f020005;
        public static final int app_ru=0x7f020006;
        public static final int app_sudoku=0x7f020007;
        public static final int app_trans=0x7f020008;
        public static final int btn_exit1=0x7f020011;
        public static final int btn_exit1_enabled=0x7f020012;
        public static final int btn_exit1_pressed=0x7f020013;
        public static final int btn_start=0x7f020021;
        public static final int btn_start_enabled=0x7f020022;
        public static final int btn_start_pressed=0x7f020023;
        public static final int btn_you_tube_hor=0x7f02002a;
        public static final int cityes_game=0x7f02002d;
        public static final int french_phrasebook=0x7f020050;
        public static final int german_phrasebook=0x7f020052;
        public static final int ic_english=0x7f020055;
        public static final int icon_frame=0x7f020057;
        public static final int lang_puzzle_eng=0x7f020061;
        public static final int lt_de=0x7f020068;
        public static final int lt_en=0x7f020069;
        public static final int lt_es=0x7f02006a;
        public static final int lt_fr=0x7f02006b;
        public static final int lt_it=0x7f02006c;
        public static final int lt_pt=0x7f02006d;
        public static final int lt_ru=0x7f02006e;
        public static final int play_store_1=0x7f020073;
        public static final int pro_version_icon=0x7f020074;
        public static final int rate_buy_bg_1=0x7f020077;
        public static final int rate_buy_bg_3=0x7f020078;
        public static final int rate_buy_bg_4=0x7f020079;
        public static final int rate_buy_bg_land_1=0x7f02007a;
        public static final int rate_buy_bg_land_3=0x7f02007b;
        public static final int rate_buy_bg_land_4=0x7f02007c;
        public static final int you_tube_1=0x7f020089;
        public static final int you_tube_hor_1=0x7f02008a;
        public static final int you_tube_hor_2=0x7f02008b;
    }
    public static final class id {
        public static final int FrameLayout01=0x7f06000f;
        public static final int LinearLayout1=0x7f060008;
        public static final int RelativeLayout1=0x7f060007;
        public static final int TextView01=0x7f06000d;
        public static final int btnAction=0x7f06006b;
        public static final int btnBack=0x7f06000b;
        public static final int btnIcon=0x7f06007b;
        public static final int btnMore=0x7f06007e;
        public static final int btnYouTube=0x7f06006f;
        public static final int flAdmob=0x7f060076;
        public static final int flContents=0x7f060006;
        public static final int flCustomAdvert=0x7f06007f;
        public static final int flLoading=0x7f0600bc;
        public static final int flRedirecting=0x7f06000c;
        public static final int flText=0x7f060069;
        public static final int flTop=0x7f060005;
        public static final int flflflflf=0x7f060082;
        public static final int fltdfhd=0x7f060079;
        public static final int imageView1=0x7f060043;
        public static final int imgIcon=0x7f060010;
        public static final int listViewApps=0x7f06000a;
        public static final int llAdmobWrapper=0x7f060077;
        public static final int llCustomAdvertButton=0x7f060081;
        public static final int ll_icon_n_text=0x7f06007a;
        public static final int ll_sep_btns_n_text=0x7f06007c;
        public static final int llvertdfhdh=0x7f060080;
        public static final int progressBar1=0x7f06000e;
        public static final int textView1=0x7f060037;
        public static final int theAdView=0x7f060078;
        public static final int txtAppName=0x7f060072;
        public static final int txtDescription=0x7f06007d;
        public static final int txtHeader=0x7f060009;
        public static final int txtMessage=0x7f06006a;
    }
    public static final class layout {
        public static final int activity_apps_gallery=0x7f030000;
        public static final int activity_link=0x7f030005;
        public static final int annoyingadsfooter=0x7f030007;
        public static final int app_info_raw_layout=0x7f030008;
        public static final int custom_advert=0x7f030009;
        public static final int custom_rate=0x7f03000a;
        public static final int loading=0x7f03000d;
    }
    public static final class string {
        public static final int admob_id=0x7f070032;
        public static final int advanced=0x7f07001a;
        public static final int back=0x7f070025;
        public static final int buy=0x7f070020;
        public static final int buyAppId=0x7f070031;
        public static final int buy_text=0x7f070021;
        public static final int clean=0x7f07002a;
        public static final int download=0x7f070015;
        public static final int elementary=0x7f070018;
        public static final int error=0x7f07001b;
        public static final int exit=0x7f07002d;
        public static final int intermediate=0x7f070019;
        public static final int listen=0x7f070016;
        public static final int loading=0x7f070027;
        public static final int more=0x7f070026;
        public static final int more_apps=0x7f070024;
        public static final int no=0x7f07001f;
        public static final int rate=0x7f07001c;
        public static final int rate_text=0x7f07001d;
        public static final int redirecting=0x7f07002e;
        public static final int resume=0x7f070017;
        public static final int right=0x7f07002f;
        public static final int show=0x7f070029;
        public static final int start=0x7f07002b;
        public static final int stop=0x7f070028;
        public static final int tutorial=0x7f07002c;
        public static final int wrong=0x7f070030;
        public static final int yes=0x7f07001e;
        public static final int youtube=0x7f070022;
        public static final int youtube_text=0x7f070023;
    }
}
