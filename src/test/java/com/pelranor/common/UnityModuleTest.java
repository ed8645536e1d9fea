/*
 * Drives the module install through AndroidApi and checks what it reports with
 * nativeCallBallInstallModule. The first number is a state: 1 with progress, 2 installed, 3
 * canceled, and -1 with an error text. Every install finishes within idleFor(1000). OpenActivity
 * and onActivityResult are checked for what they start and what they hand back.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelranor.lobby.lobby;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class UnityModuleTest extends LobbyTestCase
{
    /**
     * The last callback of a finished install.
     */
    private static final String INSTALLED = "native nativeCallBallInstallModule(2, null)";

    @Test
    public void installReportsProgressThenInstalled()
    {
        // Both calls answer "wait_installed" until the install has run, then "true".
        assertEquals("wait_installed", AndroidApi.CheckUnityModel());
        assertEquals("wait_installed", AndroidApi.InstallUnityModel());
        idleFor(1000);
        assertEquals(Arrays.asList("native nativeCallBallInstallModule(1, 0.5)", INSTALLED), natives());
        assertEquals("true", AndroidApi.CheckUnityModel());
        assertEquals("true", AndroidApi.InstallUnityModel());
    }

    @Test
    public void secondInstallWhileOneRunsFails()
    {
        AndroidApi.InstallUnityModel();
        AndroidApi.InstallUnityModel();
        idleFor(1000);
        // Index 0 is the first install's progress report; the overlapping request fails with -1
        // while the first install still finishes.
        assertEquals("native nativeCallBallInstallModule(-1, msg:Split Install Error(-1))", natives().get(1));
        assertEquals(INSTALLED, natives().get(2));
    }

    @Test
    public void cancelDuringAnInstall()
    {
        // With no install running, cancel answers "1". During an install it answers "0", the
        // install reports 3, no installed call follows, and the module stays uninstalled.
        assertEquals("1", AndroidApi.cancelUnityInstall());
        AndroidApi.InstallUnityModel();
        idle();
        assertEquals("0", AndroidApi.cancelUnityInstall());
        idleFor(1000);
        assertEquals("native nativeCallBallInstallModule(3, null)", natives().get(1));
        assertEquals(2, natives().size());
        assertEquals("wait_installed", AndroidApi.CheckUnityModel());
    }

    @Test
    public void deferredInstallRunsOnce()
    {
        // The deferred command installs at once without any native callback; after the preferences
        // are cleared, a second deferred call still installs nothing, so it runs only once.
        AndroidThirdApi.sdkThirdApiCommand("deferred_install_unity", "", "", "", "", "");
        assertEquals("true", AndroidApi.CheckUnityModel());
        activity.getSharedPreferences("split_install_standin", Context.MODE_PRIVATE).edit().clear().commit();
        AndroidApi.DeferredInstallUnityModule();
        assertEquals("wait_installed", AndroidApi.CheckUnityModel());
        assertEquals(0, natives().size());
    }

    @Test
    public void openActivityPlainAndDynamic()
    {
        assertEquals("true", AndroidApi.OpenActivity("com.pelranor.lobby.lobby", "hello", "false"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AndroidApi.START_UNITY_ACTIVITY, started.requestCode);
        assertEquals(lobby.class.getName(), started.intent.getComponent().getClassName());
        // The flags are exactly REORDER_TO_FRONT and the data rides in the UNITY_DATA extra; a
        // class that does not exist answers "0".
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.intent.getFlags());
        assertEquals("hello", started.intent.getStringExtra("UNITY_DATA"));
        assertEquals("0", AndroidApi.OpenActivity("com.unity3d.player.NoSuchActivity", "hello", "false"));

        // With "true", the first call installs the module and answers "wait_installed"; once the
        // module is installed, the same call starts the activity.
        assertEquals("wait_installed", AndroidApi.OpenActivity("com.pelranor.lobby.lobby", "dyn", "true"));
        idleFor(1000);
        assertEquals(INSTALLED, natives().get(1));
        assertEquals("true", AndroidApi.OpenActivity("com.pelranor.lobby.lobby", "dyn", "true"));
        assertEquals("dyn", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("UNITY_DATA"));
    }

    @Test
    public void unityScreenDataComesBack()
    {
        // Each START_UNITY_ACTIVITY result passes on its UNITY_DATA, which is empty when the extra
        // is absent. A canceled confirmation reports -1 with an error text, and a new intent
        // carrying UNITY_DATA is passed on too.
        shadowOf(activity).callOnActivityResult(AndroidApi.START_UNITY_ACTIVITY, Activity.RESULT_OK, new Intent().putExtra("UNITY_DATA", "score=9"));
        shadowOf(activity).callOnActivityResult(AndroidApi.START_UNITY_ACTIVITY, Activity.RESULT_OK, new Intent());
        shadowOf(activity).callOnActivityResult(AndroidApi.CONFIRMATION_REQUEST_DYNAMIC_FEATURE, Activity.RESULT_CANCELED, null);
        controller.newIntent(new Intent().putExtra("UNITY_DATA", "back"));
        assertEquals(Arrays.asList("native nativeUnityBackCocosData(score=9)", "native nativeUnityBackCocosData()",
                "native nativeCallBallInstallModule(-1, Error[CONFIRMATION REQUEST CANCELED]!)",
                "native nativeUnityBackCocosData(back)"), natives());
    }
}
