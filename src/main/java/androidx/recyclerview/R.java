package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {

        public static final int fastScrollEnabled = 2130837634;

        public static final int fastScrollHorizontalThumbDrawable = 2130837635;

        public static final int fastScrollHorizontalTrackDrawable = 2130837636;

        public static final int fastScrollVerticalThumbDrawable = 2130837637;

        public static final int fastScrollVerticalTrackDrawable = 2130837638;

        public static final int font = 2130837642;

        public static final int fontProviderAuthority = 2130837644;

        public static final int fontProviderCerts = 2130837645;

        public static final int fontProviderFetchStrategy = 2130837646;

        public static final int fontProviderFetchTimeout = 2130837647;

        public static final int fontProviderPackage = 2130837648;

        public static final int fontProviderQuery = 2130837649;

        public static final int fontStyle = 2130837650;

        public static final int fontWeight = 2130837652;

        public static final int layoutManager = 2130837674;

        public static final int reverseLayout = 2130837741;

        public static final int spanCount = 2130837755;

        public static final int stackFromEnd = 2130837761;

        private attr() {
        }
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class color {

        public static final int notification_action_color_filter = 2130968694;

        public static final int notification_icon_bg_color = 2130968695;

        public static final int ripple_material_light = 2130968721;

        public static final int secondary_text_default_material_light = 2130968723;

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131034193;

        public static final int compat_button_inset_vertical_material = 2131034194;

        public static final int compat_button_padding_horizontal_material = 2131034195;

        public static final int compat_button_padding_vertical_material = 2131034196;

        public static final int compat_control_corner_material = 2131034197;

        public static final int fastscroll_default_thickness = 2131034230;

        public static final int fastscroll_margin = 2131034231;

        public static final int fastscroll_minimum_range = 2131034232;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034275;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034276;

        public static final int item_touch_helper_swipe_escape_velocity = 2131034277;

        public static final int notification_action_icon_size = 2131034289;

        public static final int notification_action_text_size = 2131034290;

        public static final int notification_big_circle_margin = 2131034291;

        public static final int notification_content_margin_start = 2131034292;

        public static final int notification_large_icon_height = 2131034293;

        public static final int notification_large_icon_width = 2131034294;

        public static final int notification_main_column_padding_top = 2131034295;

        public static final int notification_media_narrow_margin = 2131034296;

        public static final int notification_right_icon_size = 2131034297;

        public static final int notification_right_side_padding_top = 2131034298;

        public static final int notification_small_icon_background_padding = 2131034299;

        public static final int notification_small_icon_size_as_large = 2131034300;

        public static final int notification_subtext_size = 2131034301;

        public static final int notification_top_pad = 2131034302;

        public static final int notification_top_pad_large_text = 2131034303;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int notification_action_background = 2131099848;

        public static final int notification_bg = 2131099849;

        public static final int notification_bg_low = 2131099850;

        public static final int notification_bg_low_normal = 2131099851;

        public static final int notification_bg_low_pressed = 2131099852;

        public static final int notification_bg_normal = 2131099853;

        public static final int notification_bg_normal_pressed = 2131099854;

        public static final int notification_icon_background = 2131099855;

        public static final int notification_template_icon_bg = 2131099856;

        public static final int notification_template_icon_low_bg = 2131099857;

        public static final int notification_tile_bg = 2131099858;

        public static final int notify_panel_notification_icon_bg = 2131099859;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_container = 2131165197;

        public static final int action_divider = 2131165199;

        public static final int action_image = 2131165200;

        public static final int action_text = 2131165206;

        public static final int actions = 2131165207;

        public static final int async = 2131165220;

        public static final int blocking = 2131165223;

        public static final int chronometer = 2131165240;

        public static final int forever = 2131165274;

        public static final int icon = 2131165280;

        public static final int icon_group = 2131165281;

        public static final int info = 2131165292;

        public static final int italic = 2131165293;

        public static final int item_touch_helper_previous_elevation = 2131165294;

        public static final int line1 = 2131165307;

        public static final int line3 = 2131165308;

        public static final int normal = 2131165370;

        public static final int notification_background = 2131165371;

        public static final int notification_main_column = 2131165372;

        public static final int notification_main_column_container = 2131165373;

        public static final int right_icon = 2131165391;

        public static final int right_side = 2131165392;

        public static final int tag_transition_group = 2131165432;

        public static final int text = 2131165435;

        public static final int text2 = 2131165436;

        public static final int time = 2131165445;

        public static final int title = 2131165446;

        private id() {
        }
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131230727;

        private integer() {
        }
    }

    public static final class layout {

        public static final int notification_action = 2131296316;

        public static final int notification_action_tombstone = 2131296317;

        public static final int notification_template_custom_big = 2131296318;

        public static final int notification_template_icon_group = 2131296319;

        public static final int notification_template_part_chronometer = 2131296320;

        public static final int notification_template_part_time = 2131296321;

        private layout() {
        }
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131427423;

        private string() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131493104;

        public static final int TextAppearance_Compat_Notification_Info = 2131493105;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131493106;

        public static final int TextAppearance_Compat_Notification_Time = 2131493107;

        public static final int TextAppearance_Compat_Notification_Title = 2131493108;

        public static final int Widget_Compat_NotificationActionContainer = 2131493216;

        public static final int Widget_Compat_NotificationActionText = 2131493217;

        private style() {
        }
    }

    public static final class styleable {

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int RecyclerView_android_descendantFocusability = 1;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_fastScrollEnabled = 2;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;

        public static final int RecyclerView_layoutManager = 7;

        public static final int RecyclerView_reverseLayout = 8;

        public static final int RecyclerView_spanCount = 9;

        public static final int RecyclerView_stackFromEnd = 10;

        public static final int[] FontFamily = {
                2130837644, 2130837645, 2130837646, 2130837647,
                2130837648, 2130837649
        };

        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130837642, 2130837650, 2130837651,
                2130837652, 2130837815
        };

        public static final int[] RecyclerView = {
                16842948, 16842993, 2130837634, 2130837635,
                2130837636, 2130837637, 2130837638, 2130837674,
                2130837741, 2130837755, 2130837761
        };

        private styleable() {
        }
    }
}
