package com.example.photoswooper;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;

    public static int ic_launcher_background = 0x7f050060;

    public static int white = 0x7f050309;

    private color() {}
  }

  public static final class dimen {
    public static int medium_icon = 0x7f060246;

    public static int padding_large = 0x7f06031c;

    public static int padding_medium = 0x7f06031d;

    public static int padding_small = 0x7f06031e;

    public static int padding_xlarge = 0x7f06031f;

    public static int padding_xsmall = 0x7f060320;

    public static int small_icon = 0x7f060321;

    public static int xsmall_icon = 0x7f06032a;

    private dimen() {}
  }

  public static final class drawable {
    public static int arrows_clockwise = 0x7f070077;

    public static int bookmark_simple = 0x7f07007a;

    public static int books = 0x7f07007b;

    public static int calendar = 0x7f070084;

    public static int calendar_dot = 0x7f070085;

    public static int calendar_dots = 0x7f070086;

    public static int caret_down = 0x7f070087;

    public static int caret_left = 0x7f070088;

    public static int caret_right = 0x7f070089;

    public static int chart = 0x7f07008a;

    public static int check = 0x7f07008b;

    public static int file_not_found_cat = 0x7f070091;

    public static int film_strip = 0x7f070092;

    public static int frame_corners = 0x7f070093;

    public static int gear = 0x7f070094;

    public static int hard_drives = 0x7f070095;

    public static int images = 0x7f0700a8;

    public static int info = 0x7f0700aa;

    public static int map = 0x7f0700b6;

    public static int palette = 0x7f0700f4;

    public static int share_network = 0x7f0700f5;

    public static int shuffle = 0x7f0700f6;

    public static int text_aa = 0x7f0700f8;

    public static int trash = 0x7f0700fb;

    public static int undo = 0x7f0700fc;

    public static int x = 0x7f0700fd;

    private drawable() {}
  }

  public static final class font {
    public static int baloo = 0x7f080000;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_background = 0x7f0e0001;

    public static int ic_launcher_foreground = 0x7f0e0002;

    public static int ic_launcher_round = 0x7f0e0003;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f10001c;

    public static int cancel_delete = 0x7f10002c;

    public static int confirm = 0x7f100033;

    public static int confirm_delete = 0x7f100034;

    public static int dynamic_theme = 0x7f100038;

    public static int dynamic_theme_desc = 0x7f100039;

    public static int num_photos_per_stack = 0x7f1000e3;

    public static int permanently_delete = 0x7f1000e9;

    public static int permanently_delete_desc = 0x7f1000ea;

    public static int reduce_animations = 0x7f1000ed;

    public static int reduce_animations_desc = 0x7f1000ee;

    public static int review_fewer = 0x7f1000f0;

    public static int settings = 0x7f1000f4;

    public static int show_review_dialog_again = 0x7f1000f5;

    public static int show_settings = 0x7f1000f6;

    public static int show_stats = 0x7f1000f7;

    public static int statistics = 0x7f1000fe;

    public static int system_font = 0x7f100101;

    public static int system_font_desc = 0x7f100102;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_PhotoSwooper = 0x7f110078;

    public static int Theme_PhotoSwooper = 0x7f11027a;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    private xml() {}
  }
}
