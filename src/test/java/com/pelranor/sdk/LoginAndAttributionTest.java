/*
 * Tests the Facebook login and logout bridge calls and the AppsFlyer event, UID and
 * deferred-attribution queries, all against the stub SDKs. Login is driven by handing the activity
 * results for the request it started and comparing the native callbacks that follow.
 */
package com.pelranor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.pelranor.common.AndroidThirdApi;
import com.pelranor.common.LobbyTestCase;
import com.pelranor.lobby.lobby;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginAndAttributionTest extends LobbyTestCase
{
    /**
     * The request code the login screen must be started with; each result below is delivered under
     * it.
     */
    private static final int LOGIN_REQUEST = 64206;

    @Test
    public void facebookLoginAnswers()
    {
        AndroidThirdApi.facebookLogin("x");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LOGIN_REQUEST, login.requestCode);
        assertEquals(Arrays.asList("public_profile"), login.intent.getStringArrayListExtra("permissions"));
        // A successful result carrying user_id and token gives code 1 with both values. A cancel
        // with null data gives 2, and an OK result carrying only "error" gives 0 with empty
        // fields.
        shadowOf(activity).callOnActivityResult(LOGIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra("user_id", "42").putExtra("token", "abc"));
        shadowOf(activity).callOnActivityResult(LOGIN_REQUEST, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(LOGIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals(Arrays.asList("native nativeCallBackFBAuthReult(1, 42, abc)", "native nativeCallBackFBAuthReult(2, , )",
                "native nativeCallBackFBAuthReult(0, , )"), natives());
    }

    @Test
    public void facebookLogoutForgetsTheToken()
    {
        AndroidThirdApi.facebookLogin("x");
        shadowOf(activity).callOnActivityResult(LOGIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra("user_id", "42").putExtra("token", "abc"));
        // The successful result stores the token as the current AccessToken, which logout then
        // clears.
        assertEquals("abc", AccessToken.getCurrentAccessToken().getToken());
        AndroidThirdApi.facebookLogingOut("x");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void afEventLogsThePairsWithKeys()
    {
        // Words after the event name pair up as key and value. In the second call the pair with an
        // empty key, "" and "ignored", is left out of the logged map.
        AndroidThirdApi.sdkThirdApiCommand("af_event", "level_up", "level", "3", "score", "90");
        AndroidThirdApi.sdkThirdApiCommand("af_event", "win", "", "ignored", "stake", "5");
        // LOGGED_EVENTS is static and may already hold other events, so only its last two entries
        // are checked.
        int last = AppsFlyerLib.LOGGED_EVENTS.size() - 1;
        assertEquals("AppsFlyer event level_up {level=3, score=90}", AppsFlyerLib.LOGGED_EVENTS.get(last - 1));
        assertEquals("AppsFlyer event win {stake=5}", AppsFlyerLib.LOGGED_EVENTS.get(last));
    }

    @Test
    public void afUidAndSdkVersion()
    {
        String uid = AndroidThirdApi.sdkThirdGetCommInfo("device_info", "af_uid");
        assertFalse(uid.isEmpty());
        // The UID is stored on first use, so a second query must return the same string.
        assertEquals(uid, AndroidThirdApi.sdkThirdGetCommInfo("device_info", "af_uid"));
        assertEquals(AppsFlyerLib.getInstance().getSdkVersion(), AndroidThirdApi.sdkThirdGetCommInfo("device_info", "af_sdk_version"));
    }

    @Test
    public void afDeferredOnlyOnTheFirstLaunch() throws Exception
    {
        JSONObject deferred = new JSONObject(AndroidThirdApi.sdkThirdGetCommInfo("device_info", "af_deferred"));
        assertTrue(deferred.getBoolean("is_first_launch"));
        assertEquals("Organic", deferred.getString("af_status"));
        // A second lobby's setup, once idled, makes af_deferred read empty. This matches the
        // AppsFlyer stub reporting is_first_launch only until its launched flag is stored.
        Robolectric.buildActivity(lobby.class).setup();
        idle();
        assertEquals("", AndroidThirdApi.sdkThirdGetCommInfo("device_info", "af_deferred"));
    }
}
