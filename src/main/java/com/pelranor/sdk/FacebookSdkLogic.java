/*
 * Wraps Facebook login. initFacebookSdk sets the app id and client token from resources, starts
 * the SDK and makes the CallbackManager the other methods need, so it must run first.
 * setFacebookRegCallback registers the handler that reports the outcome to the game, and
 * loginFacebook asks only for public_profile. The activity's results must reach onActivityResult
 * so the CallbackManager can finish the login and call that handler.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidThirdApi;
import com.welmero.dominogl.R;

import java.util.Arrays;

// Facebook login for the game: it answers through nativeCallBackFBAuthReult with 1, 2 or 0.
public class FacebookSdkLogic
{
    private static Activity m_activity;
    private static CallbackManager m_callbackManager;

    public static void initFacebookSdk(Activity activity)
    {
        m_activity = activity;
        // The id and token have to be set before sdkInitialize reads them.
        FacebookSdk.setApplicationId(activity.getString(R.string.facebook_app_id));
        FacebookSdk.setClientToken(activity.getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        m_callbackManager = CallbackManager.Factory.create();
    }

    public static void setFacebookRegCallback()
    {
        // Uses m_callbackManager, so it must follow initFacebookSdk, and it must run before
        // loginFacebook for the result to reach the game.
        LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // Sends the user id and the access token string of the new login.
                AndroidApi.nativeCallBackFBAuthReult(AndroidThirdApi.GOOGLE_VAC_SUC, loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel()
            {
                // Cancel and error both send an empty user id and token; only the status differs.
                AndroidApi.nativeCallBackFBAuthReult(AndroidThirdApi.GOOGLE_VAC_CANCLE, "", "");
            }

            @Override
            public void onError(FacebookException error)
            {
                System.out.println("FacebookSdkLogic login error: " + error.getMessage());
                AndroidApi.nativeCallBackFBAuthReult(AndroidThirdApi.GOOGLE_VAC_FAIL, "", "");
            }
        });
    }

    public static void loginFacebook()
    {
        LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList("public_profile"));
    }

    public static void logOutFacebook()
    {
        LoginManager.getInstance().logOut();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Throws if initFacebookSdk has not made the CallbackManager yet.
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
