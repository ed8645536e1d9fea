package com.welmero.dominogl;

public final class R
{
  private R()
  {
  }

  public static final class string
  {
    public static int app_name = 2131558427;

    public static int check_sign_failed = 2131558428;
    public static int confirm_install = 2131558470;

    public static int confirm_install_hint = 2131558471;

    public static int facebook_app_id = 2131558472;

    public static int facebook_client_token = 2131558473;

    public static int fb_login_protocol_scheme = 2131558474;

    public static int game_view_content_description = 2131558475;

    public static int remote_call_failed = 2131558477;
    public static int unity_dynamic_module = 2131558480;

    private string()
    {
    }
  }

  public static final class xml
  {
    public static int provider_paths = 2131755011;

    private xml()
    {
    }
  }

  public static final class id
  {
    public static int btnForward = 2131230797;

    public static int loadingbar = 2131230860;

    public static int title = 2131230935;

    public static int webView = 2131230949;
    public static int webViewFrameLayout = 2131230950;
    public static int webViewRelativeLayout = 2131230951;

    public static int webviewBack = 2131230952;

    private id()
    {
    }
  }

  public static final class layout
  {
    public static int webview = 2131427390;

    private layout()
    {
    }
  }

  public static final class drawable
  {
    public static int icon = 2131165321;

    public static int lobby32 = 2131165322;

    public static int small_web_top = 2131165344;

    public static int ad_btn_other_0 = 2131165263;

    public static int ad_btn_other_1 = 2131165264;

    public static int ad_top_bar = 2131165265;

    public static int close_small_web = 2131165275;

    public static int close_small_web2 = 2131165276;

    private drawable()
    {
    }
  }

  public static final class color
  {
    public static int transparent = 2131034236;

    private color()
    {
    }
  }

  public static final class style
  {
    public static int AppTheme = 2131623941;

    public static int dialog = 2131624324;

    public static int Theme_Transparent = 2131624228;

    private style()
    {
    }
  }
}
