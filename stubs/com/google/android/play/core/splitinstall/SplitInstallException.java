package com.google.android.play.core.splitinstall;

/** Stand-in for Play Core's split install failure: an error code from SplitInstallErrorCode. */
public class SplitInstallException extends Exception
{
    private final int errorCode;

    SplitInstallException(int errorCode)
    {
        super("Split Install Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
