package com.facebook;

/** Stand-in for the Facebook SDK's access token: the user's id and the token, and the current one. */
public class AccessToken
{
    private static AccessToken currentAccessToken;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId)
    {
        this.token = token;
        this.userId = userId;
    }

    public String getToken()
    {
        return token;
    }

    public String getUserId()
    {
        return userId;
    }

    public static AccessToken getCurrentAccessToken()
    {
        return currentAccessToken;
    }

    /**
     * Only stores the token here; Facebook's SDK also caches it and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken)
    {
        currentAccessToken = accessToken;
    }
}
