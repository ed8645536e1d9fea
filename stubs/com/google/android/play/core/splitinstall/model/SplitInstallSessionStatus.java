package com.google.android.play.core.splitinstall.model;

/** Stand-in for Play Core's split install session states, with the library's documented values. */
public final class SplitInstallSessionStatus
{
    /**
     * Lacks Play's PENDING, DOWNLOADED, INSTALLING, CANCELING and other states.
     */
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADING = 2;
    public static final int INSTALLED = 5;
    public static final int FAILED = 6;
    public static final int CANCELED = 7;
    public static final int REQUIRES_USER_CONFIRMATION = 8;

    private SplitInstallSessionStatus()
    {
    }
}
