package com.tellenia.game;

public final class R {
  private R() {}

  public static final class color {
    public static int brandBackground = 0x7f060024;
    public static int colorAccent = 0x7f060037;
    public static int colorPrimary = 0x7f060038;
    public static int colorPrimaryDark = 0x7f060039;

    private color() {}
  }

  public static final class drawable {
    public static int ic_stat_snake = 0x7f080090;
    public static int splash = 0x7f0800a3;
    public static int splash_icon = 0x7f0800a4;

    private drawable() {}
  }

  public static final class layout {
    public static int activity_main = 0x7f0c001c;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;
    public static int ic_launcher_background = 0x7f0d0001;
    public static int ic_launcher_foreground = 0x7f0d0002;
    public static int ic_launcher_monochrome = 0x7f0d0003;
    public static int ic_launcher_round = 0x7f0d0004;

    private mipmap() {}
  }

  public static final class string {
    public static int admob_app_id = 0x7f0f001c;
    public static int app_name = 0x7f0f0020;
    public static int custom_url_scheme = 0x7f0f0053;
    public static int package_name = 0x7f0f0075;
    public static int title_activity_main = 0x7f0f007f;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f100005;
    public static int AppTheme_NoActionBar = 0x7f100006;
    public static int AppTheme_NoActionBarLaunch = 0x7f100007;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f120001;
    public static int config = 0x7f120003;
    public static int data_extraction_rules = 0x7f120004;
    public static int file_paths = 0x7f120005;
    public static int network_security_config = 0x7f120007;

    private xml() {}
  }
}
