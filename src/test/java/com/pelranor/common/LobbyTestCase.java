/*
 * Base for the Robolectric tests. Before each test it resets static AndroidApi state, starts a
 * lobby through setup(), runs its queued main-looper work and then empties the recorded native
 * calls. Each test therefore sees only the calls it causes itself. Helpers run the looper and set
 * the active network.
 */
package com.pelranor.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelranor.lobby.lobby;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.ShadowAndroidApi;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

// The game started through lobby, as the program starts it; the native calls are read from the stand-in.
@RunWith(RobolectricTestRunner.class)
public abstract class LobbyTestCase
{
    protected ActivityController<lobby> controller;
    protected lobby activity;

    @Before
    public void startLobby()
    {
        // Static fields outlive a test: give them the values that a new process starts with.
        AndroidApi.m_strSdPath = "";
        AndroidApi.m_splitManager = null;
        AndroidApi.m_iSessionID = 0;
        // These fields are private, so reflection sets them.
        ReflectionHelpers.setStaticField(AndroidApi.class, "m_bCanDeferredInstallUnityModule", true);
        ReflectionHelpers.setStaticField(AndroidApi.class, "myWebView", null);
        controller = Robolectric.buildActivity(lobby.class).setup();
        activity = controller.get();
        idle();
        ShadowAndroidApi.CALLS.clear();
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int millis)
    {
        // This also advances the looper clock, so tasks posted with a delay of up to millis run as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> natives()
    {
        // Returns a copy, so later native calls do not change a list a test already holds.
        return new ArrayList<String>(ShadowAndroidApi.CALLS);
    }

    protected void setNetwork(int type, int subtype, String typeName, String subtypeName)
    {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no names, so the type and subtype names are written into the private
        // fields that getTypeName and getSubtypeName return.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
