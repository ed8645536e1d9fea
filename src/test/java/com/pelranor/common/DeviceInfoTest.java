/*
 * Checks the answers AndroidThirdApi.sdkThirdGetCommInfo gives for its info types, mainly the
 * "device_info" keys. Each device fact is first fixed through shadows, settings and sticky
 * broadcasts. Keys are read one call at a time, and an unknown type or key answers an empty
 * string. The GAID test resets the DeviceInfoUtils statics so the fetch starts again as in a new
 * process.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

public class DeviceInfoTest extends LobbyTestCase
{
    /**
     * Reads one key of the "device_info" type.
     */
    private static String info(String key)
    {
        return AndroidThirdApi.sdkThirdGetCommInfo("device_info", key);
    }

    @Test
    public void bootTimeIsTheElapsedRealtime()
    {
        // Moving the clock 90 seconds makes elapsedRealtime nonzero; the "x" argument plays no
        // part in the expected value.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        assertEquals(String.valueOf(SystemClock.elapsedRealtime()), AndroidThirdApi.sdkThirdGetCommInfo("bootTime", "x"));
    }

    @Test
    public void deviceInfoKeysReadTheDevice() throws Exception
    {
        ShadowBuild.setModel("DT-1");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setBrand("Welmero");
        ShadowBuild.setDevice("dt1");
        ShadowBuild.setProduct("dt1_eea");
        ShadowBuild.setFingerprint("welmero/dt1/dt1:15/release-keys");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // ADB set to 1 reads back as adb_flag "1".
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Two sensors give sensor_num "2", and because one is a step counter, sensor_step_flag is
        // "1".
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // Level 45 on a scale of 50 is 90 percent, and status CHARGING reads back as "true".
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
        // 1000 total blocks of 4096 bytes give os_internal_memory 4096000, the total size rather
        // than the 400 free or available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        PackageInfo packageInfo = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // The signature key is the MD5 of these signature bytes, computed with the same
        // GlobalMethod.md5.
        packageInfo.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        packageInfo.firstInstallTime = 1000;
        packageInfo.lastUpdateTime = 2000;
        // package_info joins the installer, the first install time and the last update time with
        // "|".
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");

        // Insertion order keeps the asserts in this order, and the key is the assert message, so a
        // failure names the key.
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("device_type", "DT-1");
        expected.put("os_version", "15");
        expected.put("os_sdk_version", "35");
        expected.put("android_id", "a1b2c3d4e5f60718");
        expected.put("device_brand", "Welmero");
        expected.put("device_name", "dt1");
        expected.put("device_product", "dt1_eea");
        expected.put("device_fingerprint", "welmero/dt1/dt1:15/release-keys");
        expected.put("cache_dir", activity.getCacheDir().getAbsolutePath());
        expected.put("sensor_num", "2");
        expected.put("sensor_step_flag", "1");
        expected.put("adb_flag", "1");
        expected.put("battery_level", "90");
        expected.put("battery_charging", "true");
        expected.put("os_internal_memory", String.valueOf(1000L * 4096));
        expected.put("net_status", "WIFI");
        expected.put("signature", GlobalMethod.md5(new byte[] {1, 2, 3}));
        expected.put("my_api_version", "1");
        expected.put("emulator_flag", "false");
        // class_info joins the activity's class name and its class loader's class name with "|".
        expected.put("class_info", "com.pelranor.lobby.lobby|" + activity.getClassLoader().getClass().getName());
        expected.put("package_info", "com.android.vending|1000|2000");
        expected.put("screen_real_height", AndroidApi.GetScreenRealHeight());
        expected.put("screen_real_width", AndroidApi.GetScreenRealWidth());
        for (Map.Entry<String, String> entry : expected.entrySet())
        {
            assertEquals(entry.getKey(), entry.getValue(), info(entry.getKey()));
        }
        // Memory size and battery capacity depend on the runtime, so only a positive number is
        // required.
        assertTrue(Long.parseLong(info("os_memory")) > 0);
        assertTrue(Double.parseDouble(info("battery_capacity")) > 0);

        // An emulator-style fingerprint changes emulator_flag to "true" on the next read.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/user/release-keys");
        assertEquals("true", info("emulator_flag"));
    }

    @Test
    public void unknownTypeAndKeyAnswerEmpty()
    {
        assertEquals("", AndroidThirdApi.sdkThirdGetCommInfo("no_such_type", "x"));
        assertEquals("", info("no_such_key"));
    }

    @Test
    public void assetFoldersByDepth()
    {
        // Robolectric lists the asset root as flat file paths; a device lists its top-level names.
        assertTrue(AndroidThirdApi.sdkThirdGetCommInfo("get_assets_all_folders", "1").contains("placeholder"));
        // Depths "2" and "-1" both reach the file below placeholder, so "-1" goes at least two
        // levels down; depth "0" or a non-number answers empty.
        assertTrue(AndroidThirdApi.sdkThirdGetCommInfo("get_assets_all_folders", "2").contains("placeholder/readme.txt"));
        assertTrue(AndroidThirdApi.sdkThirdGetCommInfo("get_assets_all_folders", "-1").contains("placeholder/readme.txt"));
        assertEquals("", AndroidThirdApi.sdkThirdGetCommInfo("get_assets_all_folders", "0"));
        assertEquals("", AndroidThirdApi.sdkThirdGetCommInfo("get_assets_all_folders", "deep"));
    }

    @Test
    public void netStatesTypeNotchAndExternalPath()
    {
        setNetwork(ConnectivityManager.TYPE_MOBILE, 13, "MOBILE", "LTE");
        // The mobile subtype 13 comes back as the type, and the test window has no display cutout,
        // so has_notch answers "0".
        assertEquals("13", AndroidThirdApi.sdkThirdGetCommInfo("get_net_states_type", ""));
        assertEquals("0", AndroidThirdApi.sdkThirdGetCommInfo("has_notch", ""));
        assertEquals(activity.getExternalFilesDir(null).getPath(), AndroidThirdApi.sdkThirdGetCommInfo("get_external_path", ""));
    }

    @Test
    public void checkFileInfoCountsLines() throws Exception
    {
        File file = new File(activity.getFilesDir(), "log.txt");
        try (FileWriter writer = new FileWriter(file))
        {
            // "win" appears on two lines, three times in all, and the answer is "win:2", so lines
            // are counted, not occurrences.
            writer.write("win win\nlose\nwin\n");
        }
        String path = file.getPath();
        String counts = AndroidThirdApi.sdkThirdGetCommInfo("check_file_info", path + "|win|lose");
        // The test does not rely on the order of the pairs, so only the length and each pair are
        // checked.
        assertEquals(("win:2|lose:1|").length(), counts.length());
        assertTrue(counts.contains("win:2|") && counts.contains("lose:1|"));
        // A word found on no line, here "draw", is left out; a path with no words, or a missing
        // file, answers empty.
        assertEquals("win:2|", AndroidThirdApi.CheckFileInfo(path + "|win|draw"));
        assertEquals("", AndroidThirdApi.CheckFileInfo(path));
        assertEquals("", AndroidThirdApi.CheckFileInfo(path + ".missing|win"));
    }

    @Test
    public void macAddrIsTheAndroidIdUntilTheGaidIsFetched() throws Exception
    {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Clearing the cached GAID and its thread makes GetMacAddr start over as in a new process.
        DeviceInfoUtils.m_strGAID = "";
        DeviceInfoUtils.m_threadGAID = null;
        // Before the GAID arrives the answer is the Android ID, and the call leaves a fetch thread
        // in m_threadGAID, which is joined before the next read.
        assertEquals("a1b2c3d4e5f60718", AndroidApi.GetMacAddr());
        DeviceInfoUtils.m_threadGAID.join();
        String gaid = info("gaid");
        assertFalse(gaid.isEmpty());
        // Once the GAID is known, the answer becomes its MD5.
        assertEquals(GlobalMethod.md5(gaid), AndroidApi.GetMacAddr());
    }

    @Test
    public void clientIdStaysTheSame()
    {
        String clientId = info("client_id");
        // 36 characters is the length of a UUID in hyphenated text form, and a second read must
        // return the same value.
        assertEquals(36, clientId.length());
        assertEquals(clientId, info("client_id"));
    }
}
