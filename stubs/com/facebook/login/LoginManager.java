package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt here). Login starts the
 * login screen for a result (request code 64206). Its answer: RESULT_OK with extras user_id and
 * token, RESULT_CANCELED, or RESULT_OK with an extra error.
 */
public class LoginManager
{
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance()
    {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
    {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback()
        {
            @Override
            public void onActivityResult(int resultCode, Intent data)
            {
                if (resultCode == Activity.RESULT_CANCELED)
                {
                    callback.onCancel();
                }
                else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user_id") && data.hasExtra("token"))
                {
                    AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
                else
                {
                    callback.onError(new FacebookException(data == null ? "Login failed" : data.getStringExtra("error")));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putExtra("client_id", FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only clears the current access token; the SDK's logOut also clears the current profile.
     */
    public void logOut()
    {
        AccessToken.setCurrentAccessToken(null);
    }
}
