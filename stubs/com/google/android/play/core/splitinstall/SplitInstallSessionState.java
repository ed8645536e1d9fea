package com.google.android.play.core.splitinstall;

/** Stand-in for Play Core's split install session state. */
public class SplitInstallSessionState
{
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    SplitInstallSessionState(int status, long bytesDownloaded, long totalBytesToDownload)
    {
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public int status()
    {
        return status;
    }

    public long bytesDownloaded()
    {
        return bytesDownloaded;
    }

    public long totalBytesToDownload()
    {
        return totalBytesToDownload;
    }

    /**
     * Always 0, even for failed sessions; Play's state reports the failure's code.
     */
    public int errorCode()
    {
        return 0;
    }
}
