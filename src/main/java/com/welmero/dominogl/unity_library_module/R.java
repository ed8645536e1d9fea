package com.welmero.dominogl.unity_library_module;

public final class R
{
  private R()
  {
  }

  public static final class style
  {
    public static int BaseUnityTheme = 2131624099;

    public static int UnityThemeSelector = 2131624238;

    public static int UnityThemeSelector_Translucent = 2131624239;

    private style()
    {
    }
  }
}
