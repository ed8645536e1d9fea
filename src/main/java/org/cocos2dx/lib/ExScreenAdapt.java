/*
 * Reports whether the activity's window has a display cutout. Before API 28, or while the decor
 * view is not attached and so has no root insets, it answers "0".
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ExScreenAdapt
{
    // "1" when the game's window has a display cutout (API 28 and later), else "0".
    public static String hasNotch(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null)
            {
                return "1";
            }
        }
        return "0";
    }
}
