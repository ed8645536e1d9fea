/*
 * Exercises the static AndroidApi and AndroidThirdApi entry points against the lobby activity that
 * LobbyTestCase starts. Each test fixes a device fact through Robolectric shadows and checks the
 * string the bridge hands back. Numbers and flags come back as strings too. Many tests call idle()
 * because the work they trigger runs on the main looper.
 */
package com.pelranor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.pelranor.lobby.lobby;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class AndroidApiTest extends LobbyTestCase
{
    @Test
    public void gameExitFinishesTheActivity()
    {
        // The test never looks at the argument; idle() runs the posted finish before isFinishing
        // is read.
        AndroidApi.GameExit("x");
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardCopyIsReadBack() throws InterruptedException
    {
        AndroidApi.CopyTextToSysClipBoard("domino 6|6");
        // The copied text may not be readable at once, so the read is polled up to 100 times at 50
        // ms, about five seconds, before the final assert.
        for (int i = 0; i < 100 && !"domino 6|6".equals(AndroidApi.GetSysClipBoardText()); i++)
        {
            Thread.sleep(50);
        }
        assertEquals("domino 6|6", AndroidApi.GetSysClipBoardText());
    }

    @Test
    public void convertToPointedCodeChangesTheCharset()
    {
        // Each of the two characters takes 3 bytes in UTF-8 and 2 in GBK, so the result must
        // differ from the input; an unknown target charset yields null rather than throwing.
        byte[] utf8 = "中文".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals("中文".getBytes(Charset.forName("GBK")), AndroidApi.convertToPointedCode("UTF-8", "GBK", utf8));
        assertNull(AndroidApi.convertToPointedCode("UTF-8", "no-such-charset", utf8));
    }

    @Test
    public void appIdentity()
    {
        assertEquals("com.welmero.dominogl", AndroidApi.GetSelfPackageName());
        assertEquals("1.0", AndroidApi.GetSelfVersion());
        // GetAppVersionCode answers "1" both for the app's own package and for an unknown one,
        // while GetAppVersionRt answers empty for an unknown package.
        assertEquals("1", AndroidApi.GetAppVersionCode("com.welmero.dominogl"));
        assertEquals("", AndroidApi.GetAppVersionRt("no.such.app"));
        assertEquals("1", AndroidApi.GetAppVersionCode("no.such.app"));
    }

    @Test
    public void paths()
    {
        // The resource path keeps a trailing slash and the external path has none.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", AndroidApi.GetSDResPath());
        assertEquals(activity.getExternalFilesDir(null).getPath(), AndroidApi.GetExternalPath());
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void localeAndTimeZone()
    {
        // The pt-rBR qualifier makes the locale pt_BR, so the language name joins language and
        // country with an underscore.
        assertEquals("pt_BR", AndroidApi.GetSysLanguageName());
        assertEquals("BR", AndroidApi.GetCountryName());
        TimeZone old = TimeZone.getDefault();
        try
        {
            // ICU keeps its own cached default zone, and setting it to null makes it follow the
            // java.util default again; the finally block restores both, so later tests keep the
            // old zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            android.icu.util.TimeZone.setDefault(null);
            assertEquals("Asia/Tokyo", AndroidApi.GetTimeZone());
        }
        finally
        {
            TimeZone.setDefault(old);
            android.icu.util.TimeZone.setDefault(null);
        }
    }

    @Test
    public void networkStatus()
    {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
        assertEquals("WIFI", AndroidApi.GetNetStatusName());
        // Wi-Fi is reported as "10000", a mobile link as its subtype number (13 for LTE), and no
        // active network as "NO NETWORK" with type "0".
        assertEquals("10000", AndroidApi.GetNetStatusTypeToString());
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "MOBILE", "LTE");
        // A mobile link is named by its type and subtype joined with a colon.
        assertEquals("MOBILE:LTE", AndroidApi.GetNetStatusName());
        assertEquals("13", AndroidApi.GetNetStatusTypeToString());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("NO NETWORK", AndroidApi.GetNetStatusName());
        assertEquals("0", AndroidApi.GetNetStatusTypeToString());
    }

    @Test
    public void deviceFields()
    {
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setModel("Domino Tablet Pro Max");
        ShadowBuild.setBrand("Welmero");
        assertEquals("15", AndroidApi.GetOsVersion());
        // The model "Domino Tablet Pro Max" comes back as its first 15 characters, "Domino Tablet
        // P".
        assertEquals("Domino Tablet P", AndroidApi.GetDeviceUserName());
        assertEquals("Welmero", AndroidApi.GetDeviceManufacturer());
    }

    @Test
    public void dxUrlIsTheStartingIntentsData()
    {
        // The URL is empty until a lobby is launched with a VIEW intent; after that, both getters
        // return that intent's data string.
        assertEquals("", AndroidApi.GetIsDingXiang());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dominogl://room/7"));
        Robolectric.buildActivity(lobby.class, intent).setup();
        assertEquals("dominogl://room/7", AndroidApi.GetIsDingXiang());
        assertEquals("dominogl://room/7", AndroidThirdApi.sdkThirdGetCommInfo("getDxUrl", ""));
    }

    @Test
    public void orientationIsSetAndRead()
    {
        // The default configuration is portrait, reported as "1"; setting "0" requests
        // USER_LANDSCAPE and setting "1" requests PORTRAIT.
        assertEquals("1", AndroidApi.GetScreenOrientation());
        AndroidApi.SetScreenOrientation("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        // A requested orientation does not change Robolectric's configuration, so +land is applied
        // before "0" can be read back.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("0", AndroidApi.GetScreenOrientation());
        AndroidApi.SetScreenOrientation("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void screenSizes()
    {
        // w400dp by h700dp at xhdpi, density 2, gives 800 by 1400 pixels for both the usable and
        // the real size; no keyboard is shown, so its height is "0".
        assertEquals("800", AndroidApi.GetScreenWidth());
        assertEquals("1400", AndroidApi.GetScreenHeight());
        assertEquals("800", AndroidApi.GetScreenRealWidth());
        assertEquals("1400", AndroidApi.GetScreenRealHeight());
        assertEquals("0", AndroidApi.GetKeybordHeight());
    }

    @Test
    public void shortcutAddedOnceAndDeleted()
    {
        // The second add sends nothing, so the two broadcasts are one install and one uninstall.
        AndroidApi.AddShortCut();
        AndroidApi.AddShortCut();
        AndroidApi.DelShortCut();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, broadcasts.size());
        Intent add = broadcasts.get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
        assertEquals("DominoGL", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The default of true passed here makes the assert fail when the "duplicate" extra is
        // missing.
        assertFalse(add.getBooleanExtra("duplicate", true));
        Intent.ShortcutIconResource icon = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.welmero.dominogl:drawable/icon", icon.resourceName);
        Intent launch = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(activity, lobby.class), launch.getComponent());
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(1).getAction());
        assertEquals("DominoGL", broadcasts.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void batteryLevel()
    {
        // Level 30 on a scale of 60 comes back as the percentage 30 * 100 / 60 = 50.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        assertEquals("50", AndroidApi.GetDevicePower());
    }

    @Test
    public void privacyStateTellsWhetherALightSensorIsMissing()
    {
        // With argument "3" the answer is "1" while no light sensor exists and "0" once one is
        // added; argument "1" answers "-1".
        assertEquals("1", AndroidApi.GetPrivacyState("3"));
        shadowOf((android.hardware.SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertEquals("0", AndroidApi.GetPrivacyState("3"));
        assertEquals("-1", AndroidApi.GetPrivacyState("1"));
    }

    @Test
    public void openBrowser()
    {
        String store = "https://play.google.com/store/apps/details?id=com.welmero.dominogl";
        // A store link goes to the com.android.vending package and any other URL to the
        // BrowserActivity component; both carry the URL as data.
        AndroidApi.OpenBrowser(store);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", started.getPackage());
        assertEquals(store, started.getDataString());
        AndroidApi.OpenBrowser("https://example.org/news");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.browser.BrowserActivity", started.getComponent().getClassName());
        assertEquals("https://example.org/news", started.getDataString());
    }

    @Test
    public void commandsVibrateOpenAndInit()
    {
        // The second argument of start_vibrator is the duration in milliseconds.
        AndroidThirdApi.sdkThirdApiCommand("start_vibrator", "200", "", "", "", "");
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        AndroidThirdApi.sdkThirdApiCommand("intent", "market://details?id=x", "", "", "", "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=x", started.getDataString());
        // init_app starts no activity, so nothing more is queued.
        AndroidThirdApi.sdkThirdApiCommand("init_app", "", "", "", "", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void memoryAndGlInfo()
    {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 123456;
        memoryInfo.totalMem = 987654;
        shadowOf(am).setMemoryInfo(memoryInfo);
        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        // The GL version comes back as the raw reqGlEsVersion in decimal, 0x30002 = 196610, not as
        // a dotted version.
        configurationInfo.reqGlEsVersion = 0x30002;
        shadowOf(am).setDeviceConfigurationInfo(configurationInfo);
        // These three readers are private, so they are called through reflection by name; the
        // memory values are availMem and totalMem unchanged.
        assertEquals("123456", ReflectionHelpers.callStaticMethod(AndroidApi.class, "getAvailMemory"));
        assertEquals("987654", ReflectionHelpers.callStaticMethod(AndroidApi.class, "getTotalMemory"));
        assertEquals(String.valueOf(0x30002), ReflectionHelpers.callStaticMethod(AndroidApi.class, "getOpenGLVersion"));
    }
}
