package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's setup (a sign-in service, not rebuilt here). */
public final class FacebookSdk
{
    private static String applicationId;
    private static String clientToken;
    private static boolean initialized;

    public static void setApplicationId(String id)
    {
        applicationId = id;
    }

    public static void setClientToken(String token)
    {
        clientToken = token;
    }

    /**
     * Ignores context and manifest; the SDK's version reads the app id from manifest metadata.
     */
    public static void sdkInitialize(Context context)
    {
        initialized = applicationId != null && clientToken != null;
    }

    public static String getApplicationId()
    {
        if (!initialized)
        {
            throw new FacebookException("The SDK has not been initialized with an app id and a client token");
        }
        return applicationId;
    }
}
