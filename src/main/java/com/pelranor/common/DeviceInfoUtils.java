/*
 * Static getters that collect device, hardware and install facts from Build fields, system
 * services, /proc files, hidden platform classes reached by reflection, package data and app
 * preferences. Most calls stand alone, but two keep state between calls: getBatteryLevel stores
 * the charging flag that getBatteryCharging later reports, and getGAID starts a single background
 * fetch whose result later calls return. getTotalMemory and getCPUModel both scan files through
 * readLineStartingWith, and EmulatorDetectHelper reads properties through getSystemProperty.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

// Device and app facts for the game. A value that can't be had is "" or -1.
public class DeviceInfoUtils
{
    private static final String MY_API_VERSION = "1";
    /**
     * Only getBatteryLevel writes this, so getBatteryCharging reports false until getBatteryLevel
     * has run at least once and got a battery broadcast.
     */
    private static boolean m_bBatteryCharging = false;
    /**
     * It is volatile because the GAID thread writes it while callers on other threads read it. It
     * stays "" if the fetch throws.
     */
    static volatile String m_strGAID = "";
    /**
     * Set on the first getGAID call and never cleared, so a fetch that fails is not tried again in
     * this process.
     */
    static Thread m_threadGAID;

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getDeviceAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static int getDeviceSDK()
    {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceAndroidID(Context context)
    {
        String strId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure gives null when the value is absent, and that case becomes "".
        return strId == null ? "" : strId;
    }

    public static String getDeviceBrand()
    {
        return Build.BRAND;
    }

    public static String getDeviceDevice()
    {
        return Build.DEVICE;
    }

    public static String getDeviceProduct()
    {
        return Build.PRODUCT;
    }

    public static String getDeviceCPUABI()
    {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI. An empty array gives
        // "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getDeviceFubgerprint()
    {
        return Build.FINGERPRINT;
    }

    public static long getBuildTime()
    {
        return Build.TIME;
    }

    public static String getCacheDir(Context context)
    {
        return context.getCacheDir().getAbsolutePath();
    }

    public static int getSensorNum(Context context)
    {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Gives -1 when the sensor service is missing; otherwise it counts sensors of every type,
        // and 0 is a possible count.
        return sensorManager == null ? -1 : sensorManager.getSensorList(Sensor.TYPE_ALL).size();
    }

    public static int getSensorStepFlag(Context context)
    {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Gives 1 only when a step counter sensor exists, and 0 otherwise, including when the
        // sensor service itself is missing.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null ? 1 : 0;
    }

    public static int getADBFlag(Context context)
    {
        // Gives 1 when USB debugging is on. The default 0 is used when the setting is absent.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }

    // The battery level in percent from the battery broadcast; it also keeps the charging state.
    public static int getBatteryLevel(Context context)
    {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just returns
        // its last Intent, so nothing has to be unregistered afterwards.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
        {
            return -1;
        }
        int iStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A FULL status sets the flag as well as CHARGING; any other status, or a missing one
        // (-1), clears it.
        m_bBatteryCharging = iStatus == BatteryManager.BATTERY_STATUS_CHARGING || iStatus == BatteryManager.BATTERY_STATUS_FULL;
        int iLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int iScale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the raw level to a percentage. For example, level 45 with scale 50 gives
        // 45*100/50 = 90. Integer division truncates, and a missing level or a zero or missing
        // scale gives -1.
        return iLevel >= 0 && iScale > 0 ? iLevel * 100 / iScale : -1;
    }

    public static boolean getBatteryCharging()
    {
        return m_bBatteryCharging;
    }

    // The battery's design capacity in mAh, from the system's power profile.
    public static double getBatteryCapacity(Context context)
    {
        try
        {
            // PowerProfile is a hidden platform class, so it is built by reflection. A missing
            // class, a changed constructor or denied access all end in the catch and give -1.
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
            // The method reached by reflection returns a boxed double, which is unboxed here.
            return (Double) powerProfile.getClass().getMethod("getBatteryCapacity").invoke(powerProfile);
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    // The total memory in bytes, from /proc/meminfo.
    public static long getTotalMemory()
    {
        // The MemTotal line looks like "MemTotal:  3825552 kB".
        String strLine = readLineStartingWith("/proc/meminfo", "MemTotal");
        if (strLine.isEmpty())
        {
            return -1;
        }
        // Removes every non-digit and converts kB to bytes. For example, "MemTotal:  3825552 kB"
        // becomes 3825552 * 1024 = 3917365248.
        return Long.parseLong(strLine.replaceAll("\\D", "")) * 1024;
    }

    public static long getTotalInternalMemory()
    {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The size of the data partition in bytes, computed as block count times block size; both
        // are longs, so large partitions do not overflow.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static String getNetStatusName(Context context)
    {
        return AndroidApi.GetNetStatusName();
    }

    public static String getCPUModel()
    {
        // A Hardware line ranks above a model name line because readLineStartingWith ranks starts
        // by their order, so Hardware wins even if model name comes earlier in the file.
        String strLine = readLineStartingWith("/proc/cpuinfo", "Hardware", "model name");
        // Keeps the text after the first colon, trimmed. A line with no colon gives indexOf -1, so
        // the start index is 0 and the whole trimmed line is kept.
        return strLine.isEmpty() ? "" : strLine.substring(strLine.indexOf(':') + 1).trim();
    }

    // In one read of the file: the first line that starts with the earliest given start found, "" when none.
    private static String readLineStartingWith(String strPath, String... starts)
    {
        String strFound = "";
        // iFound is how many of the first starts can still beat the current match. With
        // ("Hardware", "model name"), a model name line sets it to 1, so only Hardware is checked
        // after that, and a Hardware line sets it to 0.
        int iFound = starts.length;
        try (BufferedReader reader = new BufferedReader(new FileReader(strPath)))
        {
            // The scan stops at end of file, or as soon as the first start has matched, because
            // nothing can outrank it.
            for (String strLine = reader.readLine(); strLine != null && iFound > 0; strLine = reader.readLine())
            {
                // i goes up from 0, so the first start a line matches is also its best one;
                // setting iFound = i then ends this inner loop.
                for (int i = 0; i < iFound; i++)
                {
                    if (strLine.startsWith(starts[i]))
                    {
                        strFound = strLine;
                        iFound = i;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Gives "" when nothing matched or the file could not be opened. A read error partway
        // through keeps what was found before it.
        return strFound;
    }

    public static String getSystemProperty(String strKey)
    {
        try
        {
            // android.os.SystemProperties is hidden, so its static get(String) is called by
            // reflection with a null receiver.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, strKey);
            return value == null ? "" : (String) value;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // The MD5 of the app's first signing certificate.
    public static String getSignature(Context context)
    {
        try
        {
            // Only the first certificate returned with GET_SIGNATURES is hashed, so with several
            // signers the result depends on their order.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0)
            {
                return GlobalMethod.md5(info.signatures[0].toByteArray());
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }

    // The advertising id once fetched; the first call starts one background fetch and answers "" meanwhile.
    public static String getGAID(final Context context)
    {
        // The volatile field is read once, so the emptiness test and the returned value come from
        // the same read.
        String strGAID = m_strGAID;
        // A fetch starts only while no id is known and none has been started. Until the thread
        // stores an id, and for good if it fails, later calls return "".
        if (strGAID.isEmpty() && m_threadGAID == null)
        {
            m_threadGAID = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // AdvertisingIdClient blocks on Play services and must not run on the main
                        // thread, which is why this runs on its own thread.
                        m_strGAID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    }
                    catch (Exception e)
                    {
                        System.out.println("getGAID Exception: " + e.getMessage());
                    }
                }
            });
            m_threadGAID.start();
        }
        return strGAID;
    }

    public static String getMyApiVersion()
    {
        return MY_API_VERSION;
    }

    // An id made once for this install and kept in the app's preferences.
    public static String getClientID(Context context)
    {
        // This is a private preferences file. Clearing the app's data or reinstalling removes it,
        // and a new id is then made.
        SharedPreferences preferences = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String strId = preferences.getString("client_id", "");
        if (strId.isEmpty())
        {
            strId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned.
            preferences.edit().putString("client_id", strId).commit();
        }
        return strId;
    }

    // "installer|firstInstallTime|lastUpdateTime" of this app.
    public static String GetPackageInfo(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            String strInstaller = pm.getInstallerPackageName(context.getPackageName());
            // A null installer becomes an empty first field, giving
            // "|<firstInstallTime>|<lastUpdateTime>". Both times are milliseconds since the epoch.
            return (strInstaller == null ? "" : strInstaller) + "|" + info.firstInstallTime + "|" + info.lastUpdateTime;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // "activity class|class loader class".
    public static String GetClassInfo(Activity activity)
    {
        return activity.getClass().getName() + "|" + activity.getClassLoader().getClass().getName();
    }
}
