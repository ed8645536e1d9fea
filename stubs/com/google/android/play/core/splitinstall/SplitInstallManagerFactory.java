package com.google.android.play.core.splitinstall;

import android.content.Context;

/** Stand-in for Play Core's factory of the split install manager. */
public class SplitInstallManagerFactory
{
    public static SplitInstallManager create(Context context)
    {
        return new SplitInstallManager(context.getApplicationContext());
    }
}
