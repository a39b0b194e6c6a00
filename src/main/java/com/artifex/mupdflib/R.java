package com.artifex.mupdflib;

public final class R {
    public static final class anim {
        public static final int info=0x7f04002d;
    }
    public static final class color {
        public static final int button_normal=0x7f0e0038;
        public static final int button_pressed=0x7f0e0039;
        public static final int header=0x7f0e008d;
        public static final int text_border_focused=0x7f0e0169;
        public static final int text_border_normal=0x7f0e016a;
        public static final int text_border_pressed=0x7f0e016b;
        public static final int text_pressed=0x7f0e016d;
        public static final int thumbnail_selected_background=0x7f0e016f;
        public static final int title_bar_bg_color=0x7f0e0171;
        public static final int white=0x7f0e0189;
    }
    public static final class dimen {
        public static final int preview_height=0x7f0a021c;
        public static final int toolbar_height=0x7f0a0269;
    }
    public static final class drawable {
        public static final int busy=0x7f02016f;
        public static final int button=0x7f020170;
        public static final int edit_search_bg=0x7f02020b;
        public static final int ic_arrow_left_api=0x7f020262;
        public static final int ic_arrow_right_api=0x7f020263;
        public static final int ic_back_api=0x7f020264;
        public static final int ic_search_api=0x7f020276;
        public static final int page_num=0x7f0204d8;
    }
    public static final class id {
        public static final int PreviewGridItemRelativeLayout=0x7f0f05f9;
        public static final int PreviewPageImageView=0x7f0f05fd;
        public static final int PreviewPageLinearLayout=0x7f0f05fc;
        public static final int cancelMoreButton=0x7f0f05f8;
        public static final int cancelSearch=0x7f0f0295;
        public static final int closeReader=0x7f0f0291;
        public static final int info=0x7f0f01ee;
        public static final int pageNumber=0x7f0f0299;
        public static final int pdfTitle=0x7f0f0292;
        public static final int preview_grid=0x7f0f05f6;
        public static final int preview_grid_image=0x7f0f05fa;
        public static final int preview_grid_image_progressbar=0x7f0f05fb;
        public static final int searchBack=0x7f0f0297;
        public static final int searchButton=0x7f0f0293;
        public static final int searchForward=0x7f0f0298;
        public static final int searchText=0x7f0f0296;
        public static final int switcher=0x7f0f028f;
        public static final int topBar0Main=0x7f0f0290;
        public static final int topBar1Search=0x7f0f0294;
        public static final int topBarMain=0x7f0f05f7;
        public static final int webview=0x7f0f0015;
    }
    public static final class layout {
        public static final int buttons=0x7f0300ab;
        public static final int preview_grid_fragment=0x7f0301d3;
        public static final int preview_grid_item=0x7f0301d4;
        public static final int preview_pager_item_layout=0x7f0301d5;
        public static final int print_dialog=0x7f0301d6;
        public static final int textentry=0x7f03021d;
    }
    public static final class string {
        public static final int cancel=0x7f080127;
        public static final int cannot_open_buffer=0x7f08012a;
        public static final int cannot_open_document=0x7f08012b;
        public static final int cannot_open_document_Reason=0x7f08012c;
        public static final int cannot_open_file_Path=0x7f08012d;
        public static final int choose_value=0x7f080136;
        public static final int dismiss=0x7f08016e;
        public static final int document_has_changes_save_them_=0x7f080173;
        public static final int enter_password=0x7f080186;
        public static final int fill_out_text_field=0x7f0801a4;
        public static final int format_currently_not_supported=0x7f0801b3;
        public static final int more=0x7f080252;
        public static final int no=0x7f08025c;
        public static final int no_further_occurrences_found=0x7f08025f;
        public static final int not_supported=0x7f080269;
        public static final int okay=0x7f08029a;
        public static final int one_page_of_count=0x7f08029c;
        public static final int print=0x7f0802d1;
        public static final int print_failed=0x7f0802d2;
        public static final int search=0x7f080317;
        public static final int search_backwards=0x7f080318;
        public static final int search_document=0x7f08031d;
        public static final int search_forwards=0x7f08031e;
        public static final int searching_=0x7f08032e;
        public static final int text_not_found=0x7f08035c;
        public static final int two_pages_of_count=0x7f08037c;
        public static final int yes=0x7f08039d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b00c2;
        public static final int AppTheme=0x7f0b00c3;
    }
    public static final class styleable {
        public static final int[] TwoWayView={
            0x01010063, 0x01010064, 0x01010065, 0x01010066,
            0x01010067, 0x01010068, 0x01010069, 0x0101007f,
            0x010100c4, 0x010100d0, 0x010100d1, 0x010100d2,
            0x010100d3, 0x010100d4, 0x010100d5, 0x010100d6,
            0x010100d7, 0x010100d8, 0x010100d9, 0x010100da,
            0x010100db, 0x010100dc, 0x010100dd, 0x010100de,
            0x010100df, 0x010100e0, 0x010100e1, 0x010100e2,
            0x010100e3, 0x010100e4, 0x010100e5, 0x010100e6,
            0x010100e7, 0x010100e8, 0x010100e9, 0x010100fb,
            0x010100fc, 0x0101012b, 0x0101013f, 0x01010140,
            0x01010215, 0x01010216, 0x0101024e, 0x0101025e,
            0x0101026f, 0x01010273, 0x010102a8, 0x010102a9,
            0x010102aa, 0x010102c1, 0x010102c4, 0x0101031f,
            0x01010320, 0x01010321, 0x01010322, 0x01010323,
            0x01010324, 0x01010325, 0x01010326, 0x01010327,
            0x01010328, 0x01010334, 0x0101033c, 0x01010354,
            0x010103a5, 0x010103b0, 0x010103b1, 0x010103b2,
            0x010103b3, 0x010103b4
        };
        public static final int TwoWayView_android_alpha=51;
        public static final int TwoWayView_android_background=13;
        public static final int TwoWayView_android_choiceMode=37;
        public static final int TwoWayView_android_clickable=30;
        public static final int TwoWayView_android_contentDescription=45;
        public static final int TwoWayView_android_drawSelectorOnTop=36;
        public static final int TwoWayView_android_drawingCacheQuality=33;
        public static final int TwoWayView_android_duplicateParentState=34;
        public static final int TwoWayView_android_fadeScrollbars=48;
        public static final int TwoWayView_android_fadingEdge=24;
        public static final int TwoWayView_android_fadingEdgeLength=25;
        public static final int TwoWayView_android_filterTouchesWhenObscured=50;
        public static final int TwoWayView_android_fitsSystemWindows=22;
        public static final int TwoWayView_android_focusable=19;
        public static final int TwoWayView_android_focusableInTouchMode=20;
        public static final int TwoWayView_android_hapticFeedbackEnabled=43;
        public static final int TwoWayView_android_id=9;
        public static final int TwoWayView_android_isScrollContainer=42;
        public static final int TwoWayView_android_keepScreenOn=41;
        public static final int TwoWayView_android_layerType=63;
        public static final int TwoWayView_android_layoutDirection=67;
        public static final int TwoWayView_android_listSelector=35;
        public static final int TwoWayView_android_longClickable=31;
        public static final int TwoWayView_android_minHeight=39;
        public static final int TwoWayView_android_minWidth=38;
        public static final int TwoWayView_android_nextFocusDown=29;
        public static final int TwoWayView_android_nextFocusForward=62;
        public static final int TwoWayView_android_nextFocusLeft=26;
        public static final int TwoWayView_android_nextFocusRight=27;
        public static final int TwoWayView_android_nextFocusUp=28;
        public static final int TwoWayView_android_onClick=44;
        public static final int TwoWayView_android_orientation=8;
        public static final int TwoWayView_android_overScrollMode=49;
        public static final int TwoWayView_android_padding=14;
        public static final int TwoWayView_android_paddingBottom=18;
        public static final int TwoWayView_android_paddingEnd=69;
        public static final int TwoWayView_android_paddingLeft=15;
        public static final int TwoWayView_android_paddingRight=17;
        public static final int TwoWayView_android_paddingStart=68;
        public static final int TwoWayView_android_paddingTop=16;
        public static final int TwoWayView_android_requiresFadingEdge=64;
        public static final int TwoWayView_android_rotation=58;
        public static final int TwoWayView_android_rotationX=59;
        public static final int TwoWayView_android_rotationY=60;
        public static final int TwoWayView_android_saveEnabled=32;
        public static final int TwoWayView_android_scaleX=56;
        public static final int TwoWayView_android_scaleY=57;
        public static final int TwoWayView_android_scrollX=11;
        public static final int TwoWayView_android_scrollY=12;
        public static final int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack=5;
        public static final int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack=6;
        public static final int TwoWayView_android_scrollbarDefaultDelayBeforeFade=47;
        public static final int TwoWayView_android_scrollbarFadeDuration=46;
        public static final int TwoWayView_android_scrollbarSize=0;
        public static final int TwoWayView_android_scrollbarStyle=7;
        public static final int TwoWayView_android_scrollbarThumbHorizontal=1;
        public static final int TwoWayView_android_scrollbarThumbVertical=2;
        public static final int TwoWayView_android_scrollbarTrackHorizontal=3;
        public static final int TwoWayView_android_scrollbarTrackVertical=4;
        public static final int TwoWayView_android_scrollbars=23;
        public static final int TwoWayView_android_soundEffectsEnabled=40;
        public static final int TwoWayView_android_tag=10;
        public static final int TwoWayView_android_textAlignment=66;
        public static final int TwoWayView_android_textDirection=65;
        public static final int TwoWayView_android_transformPivotX=52;
        public static final int TwoWayView_android_transformPivotY=53;
        public static final int TwoWayView_android_translationX=54;
        public static final int TwoWayView_android_translationY=55;
        public static final int TwoWayView_android_verticalScrollbarPosition=61;
        public static final int TwoWayView_android_visibility=21;
    }
}
