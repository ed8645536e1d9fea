/*
 * Decides whether the app runs on an emulator using three checks in turn: Build strings, then
 * known device files, then system properties read through DeviceInfoUtils.getSystemProperty. The
 * first check that matches ends the test. The lazily made singleton holds no state, so every
 * detectEmulator call checks again.
 */
package com.pelranor.common;

import android.os.Build;

import java.io.File;

public class EmulatorDetectHelper
{
    /**
     * If any one of these paths exists, detectByFiles returns true.
     */
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/goldfish_pipe"};
    private static EmulatorDetectHelper instance;

    /**
     * synchronized so that two threads calling it first together cannot make two instances.
     */
    public static synchronized EmulatorDetectHelper getInstance()
    {
        if (instance == null)
        {
            instance = new EmulatorDetectHelper();
        }
        return instance;
    }

    // True when the Build fields, or the files and system properties that emulators leave, say so.
    public boolean detectEmulator()
    {
        return detectByBuild() || detectByFiles() || detectByProperties();
    }

    private boolean detectByBuild()
    {
        // Any single match is enough, except that BRAND and DEVICE must both start with "generic".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("vbox86p")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    private boolean detectByFiles()
    {
        for (String strPath : EMULATOR_FILES)
        {
            if (new File(strPath).exists())
            {
                return true;
            }
        }
        return false;
    }

    private boolean detectByProperties()
    {
        String strHardware = DeviceInfoUtils.getSystemProperty("ro.hardware");
        // True when ro.kernel.qemu is "1" or ro.hardware is goldfish or ranchu. A failed read
        // gives "", which counts as no emulator.
        return DeviceInfoUtils.getSystemProperty("ro.kernel.qemu").equals("1")
                || strHardware.equals("goldfish") || strHardware.equals("ranchu");
    }
}
