package com.welnodex.game.rank;

/** Resource ids of the rank module. */
public final class R {
  private R() {}

  /** R.id values. */
  public static final class id {
    private id() {}

    public static final int img_country = 2131165288;
    public static final int img_user = 2131165291;
    public static final int tv_score = 2131165456;
    public static final int tv_name = 2131165455;
    public static final int location_list = 2131165315;
    public static final int top3_list = 2131165451;
    public static final int img_back = 2131165286;
    public static final int img_goto_outer = 2131165290;
    public static final int li_2 = 2131165300;
    public static final int li__1 = 2131165301;
    public static final int li_all = 2131165302;
    public static final int li_left = 2131165304;
    public static final int li_top = 2131165305;
    public static final int li_bottom = 2131165303;
    public static final int linear_top3 = 2131165310;
    public static final int scroll_all = 2131165400;
    public static final int rel_bg = 2131165386;
    public static final int img_cup = 2131165289;
    public static final int text_rank = 2131165441;
    public static final int text_name = 2131165440;
    public static final int text_score = 2131165442;
  }

  /** R.layout values. */
  public static final class layout {
    private layout() {}

    public static final int rank_game_rank_layout = 2131296324;
    public static final int rank_item_top3 = 2131296327;
    public static final int rank_item_location_normal = 2131296326;
    public static final int rank_item_location_my = 2131296325;
  }

  /** R.string values. */
  public static final class string {
    private string() {}

    public static final int rank_title = 2131427414;
  }

  /** R.style values. */
  public static final class style {
    private style() {}

    public static final int withBackground = 2131493225;
    public static final int Dialog = 2131493027;
    public static final int fulltranspatent = 2131493221;
    public static final int AppTheme = 2131492869;
  }

  /** R.xml values. */
  public static final class xml {
    private xml() {}

    public static final int network_security_config = 2131623937;
  }

  /** R.attr values. */
  public static final class attr {
    private attr() {}

    public static final int rank_civ_border_overlay = 2130837723;
    public static final int rank_arclevel = 2130837720;
    public static final int rank_borderradius = 2130837721;
    public static final int rank_type = 2130837732;
    public static final int rank_left_top_radius = 2130837728;
    public static final int rank_civ_border_color = 2130837722;
    public static final int rank_right_top_radius = 2130837731;
    public static final int rank_right_bottom_radius = 2130837730;
    public static final int rank_dividerWidth = 2130837726;
    public static final int rank_radius = 2130837729;
    public static final int rank_civ_fill_color = 2130837725;
    public static final int rank_left_bottom_radius = 2130837727;
    public static final int rank_civ_border_width = 2130837724;
    public static final int rank_arccolor = 2130837719;
  }

  /** R.drawable values. */
  public static final class drawable {
    private drawable() {}

    public static final int rank_cup = 2131099866;
    public static final int rank_button = 2131099864;
    public static final int rank_button_s = 2131099865;
    public static final int rank_nf_default = 2131099871;
    public static final int rank_back = 2131099863;
    public static final int rank_rect_corner_top = 2131099879;
    public static final int rank_rect_corner_bottom = 2131099876;
    public static final int rank_rect_corner_gray = 2131099877;
    public static final int rank_rect_corner_yellow = 2131099880;
    public static final int rank_rect_corner_blue = 2131099875;
    public static final int rank_win = 2131099882;
    public static final int rank_rect_corner_light_blue = 2131099878;
    public static final int rank_rect_cicle_yellow = 2131099874;

    public static final int rank_cup1 = 2131099867;
    public static final int rank_cup2 = 2131099868;
    public static final int rank_cup3 = 2131099869;
    public static final int rank_rect_cicle_coppery = 2131099872;
    public static final int rank_rect_cicle_silvery = 2131099873;
    public static final int rank_rect_hourly = 2131099881;
    public static final int rank_default_header = 2131099870;
  }

  /** R.styleable values. */
  public static final class styleable {
    private styleable() {}

    public static final int[] RankCustomRoundImageView = {
      attr.rank_left_bottom_radius,
      attr.rank_left_top_radius,
      attr.rank_radius,
      attr.rank_right_bottom_radius,
      attr.rank_right_top_radius
    };
    public static final int RankCustomRoundImageView_rank_left_bottom_radius = 0;
    public static final int RankCustomRoundImageView_rank_left_top_radius = 1;
    public static final int RankCustomRoundImageView_rank_radius = 2;
    public static final int RankCustomRoundImageView_rank_right_bottom_radius = 3;
    public static final int RankCustomRoundImageView_rank_right_top_radius = 4;
    public static final int[] RankHorizontalListView = {
      android.R.attr.fadingEdgeLength,
      android.R.attr.divider,
      android.R.attr.requiresFadingEdge,
      attr.rank_dividerWidth
    };
    public static final int RankHorizontalListView_rank_dividerWidth = 3;
    public static final int RankHorizontalListView_android_divider = 1;
    public static final int RankHorizontalListView_android_fadingEdgeLength = 0;
    public static final int RankHorizontalListView_android_requiresFadingEdge = 2;
    public static final int[] Arc = {
      2130837504,
      2130837505,
      attr.rank_arccolor,
      attr.rank_arclevel
    };
    public static final int Arc_ArcColor = 0;
    public static final int Arc_ArcLevel = 1;
    public static final int Arc_rank_arccolor = 2;
    public static final int Arc_rank_arclevel = 3;
    public static final int[] RankCircleImageView = {
      attr.rank_civ_border_color,
      attr.rank_civ_border_overlay,
      attr.rank_civ_border_width,
      attr.rank_civ_fill_color
    };
    public static final int RankCircleImageView_rank_civ_border_color = 0;
    public static final int RankCircleImageView_rank_civ_border_overlay = 1;
    public static final int RankCircleImageView_rank_civ_border_width = 2;
    public static final int RankCircleImageView_rank_civ_fill_color = 3;
    public static final int[] RankRoundImageViewByXfermode = {
      attr.rank_borderradius,
      attr.rank_type
    };
    public static final int RankRoundImageViewByXfermode_rank_borderradius = 0;
    public static final int RankRoundImageViewByXfermode_rank_type = 1;
  }

  /** R.color values. */
  public static final class color {
    private color() {}

    public static final int rank_color_translucent = 2130968713;
    public static final int rank_color_blue = 2130968707;
    public static final int rank_color_light_blue = 2130968711;
    public static final int rank_color_bg = 2130968704;
    public static final int rank_color_coppery_rect_bg = 2130968708;
    public static final int rank_color_yellow_rect1 = 2130968717;
    public static final int rank_color_silvery_rect_bg = 2130968712;
    public static final int rank_color_gray = 2130968709;
    public static final int rank_color_black = 2130968705;
    public static final int rank_color_black2 = 2130968706;
    public static final int rank_color_yellow_rect_bg = 2130968719;
    public static final int rank_color_transparent_black = 2130968714;
    public static final int rank_color_hourly = 2130968710;
    public static final int rank_color_yellow_rect = 2130968716;
    public static final int rank_color_yellow_rect2 = 2130968718;
    public static final int rank_color_white = 2130968715;
  }

  /** R.dimen values. */
  public static final class dimen {
    private dimen() {}

    public static final int rank_size_line_corner = 2131034322;
    public static final int rank_size_cicle = 2131034318;
    public static final int rank_size_rank_title = 2131034324;
    public static final int rank_size_height_national_flag = 2131034320;
    public static final int rank_height_cup = 2131034305;
    public static final int rank_margin_rank_title = 2131034315;
    public static final int rank_width_back = 2131034333;
    public static final int rank_size_text_rank = 2131034329;
    public static final int rank_padding_text_name = 2131034317;
    public static final int rank_size_text_normal = 2131034328;
    public static final int rank_size_corner = 2131034319;
    public static final int rank_size_height_national_flag_big = 2131034321;
    public static final int rank_size_text_big = 2131034325;
    public static final int rank_height_back = 2131034304;
    public static final int rank_margin_borad = 2131034310;
    public static final int rank_margin_reward_top = 2131034316;
    public static final int rank_height_cup_rect = 2131034306;
    public static final int rank_margin_itemx2 = 2131034313;
    public static final int rank_margin_item_top_bottom = 2131034312;
    public static final int rank_size_text_name_land = 2131034327;
    public static final int rank_width_reward = 2131034337;
    public static final int rank_width_cup = 2131034334;
    public static final int rank_size_text_name = 2131034326;
    public static final int rank_size_rank_rect_corner = 2131034323;
    public static final int rank_width_cup_rect = 2131034335;
    public static final int rank_width_header = 2131034336;
    public static final int rank_height_reward = 2131034309;
    public static final int rank_size_text_rank_title = 2131034330;
    public static final int rank_size_width_national_flag = 2131034331;
    public static final int rank_size_width_national_flag_big = 2131034332;
    public static final int rank_height_line = 2131034308;
    public static final int rank_margin_line = 2131034314;
    public static final int rank_height_header = 2131034307;
    public static final int rank_margin_item = 2131034311;
  }

  /** R.integer values. */
  public static final class integer {
    private integer() {}

    public static final int rank_name_length = 2131230725;
    public static final int rank_score_length = 2131230726;
  }
}
