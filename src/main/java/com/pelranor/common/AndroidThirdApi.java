/*
 * Bridges a Cocos2d-x game and Android services through static entry points that route purchase,
 * login, lifecycle and intent events to SDK helper classes, and pass results to native code
 * through AndroidApi. IniAndroidVac must run first, because it stores the activity in
 * mainActivity, which most later calls read. googleVac and CallBackVacOver share g_iNowVacType, so
 * pay cleanup follows only a started purchase. sdkThirdGetCommInfo and sdkThirdApiCommand map
 * string keys to device queries or actions, catch exceptions and fall back to "" or nothing. Asset
 * folder listings are built by recursive traversal and cached per depth.
 */
package com.pelranor.common;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.SystemClock;

import com.pelranor.sdk.AppsFlyerApi;
import com.pelranor.sdk.FacebookSdkLogic;
import com.pelranor.sdk.GooglePay;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.ExScreenAdapt;

public class AndroidThirdApi
{
  /**
   * Asset listings keyed by depth as a string; entries are never removed, so each depth is
   * traversed at most once per process.
   */
  private static final Map<String, String> m_mapAssetsAllFolders = new HashMap<>();
  /**
   * Set only by IniAndroidVac; before that, calls such as getAssets or startActivity on it throw
   * NullPointerException.
   */
  private static Cocos2dxActivity mainActivity;
  /**
   * Working state for one traversal: the asset manager and the newline-joined result that
   * TraverseAssetsFolders appends to; GetAssetsFolders sets both before each traversal.
   */
  static AssetManager m_sAssetManager = null;
  static String m_strAssetsAllFolders = "";
  public static final int GOOGLE_PAY = 170;
  public static int GOOGLE_VAC_SUC = 1;
  public static int GOOGLE_VAC_FAIL = 0;
  public static int GOOGLE_VAC_CANCLE = 2;
  /**
   * 0 when no purchase is pending; googleVac sets it to GOOGLE_PAY and every CallBackVacOver
   * resets it to 0.
   */
  private static int g_iNowVacType = 0;

  public static void CallBackVacOver(String result)
  {
    System.out.println("CallBackVacOver:" + result + " g_iNowVacType:" + g_iNowVacType);
    // googleVac sets GOOGLE_PAY. So pay cleanup runs only after a Google purchase
    // was started. A result of "0" also deletes the stored order before the SDK is torn down.
    if (g_iNowVacType == GOOGLE_PAY)
    {
      if (result.equals("0"))
      {
        GooglePay.deletePayOrder();
      }
      GooglePay.onDestroy();
    }
    // Reset on every call, so a second CallBackVacOver without a new googleVac skips the pay
    // cleanup.
    g_iNowVacType = 0;
  }

  public static void CallBackVacResult(int result, String token, String recGuid, int type)
  {
    System.out.println("AndroidThirdApi.CallBackVacResult g_iNowVacType=" + g_iNowVacType + " iResult=" + result);
    // All four values go to native code unchanged; g_iNowVacType is only logged here, not checked.
    AndroidApi.nativeCallBackVacResult(result, token, recGuid, type);
  }

  public static void CallBackGooglePayResult(String signatureJson, String sign, String recGuid)
  {
    AndroidApi.nativeCallBackGoogleVacData(signatureJson, sign, recGuid);
  }

  public static void IniAndroidVac(Cocos2dxActivity activity)
  {
    // Stored before the SDK setup so those helpers and the later dispatch methods can read it.
    mainActivity = activity;
    FacebookSdkLogic.initFacebookSdk(mainActivity);
    FacebookSdkLogic.setFacebookRegCallback();
    GooglePay.initSdk(mainActivity);
    AppsFlyerApi.Ini(mainActivity);
    // Both results are discarded here; the same getters are queried again through
    // sdkThirdGetCommInfo.
    DeviceInfoUtils.getBatteryLevel(mainActivity);
    DeviceInfoUtils.getGAID(mainActivity);
  }

  public static void onPause()
  {
  }

  public static void onResume()
  {
  }

  public static void onStart()
  {
  }

  public static void onStop()
  {
  }

  public static void onDestroy()
  {
    // Tears down the pay SDK whatever g_iNowVacType holds, and leaves that field unchanged.
    GooglePay.onDestroy();
  }

  public static void closeGoogleVac(String result)
  {
    System.out.println("closeGoogleVac strResult=" + result);
    // Same path as a direct CallBackVacOver; for example "0" after googleVac deletes the order,
    // then destroys the pay SDK.
    CallBackVacOver(result);
  }

  public static void googleVac(String productId, String orderGuid)
  {
    // Set before the pay flow starts so that a CallBackVacOver arriving from it sees GOOGLE_PAY.
    g_iNowVacType = GOOGLE_PAY;
    GooglePay.startSdkPay(productId, orderGuid);
  }

  public static void facebookLogin(String param)
  {
    System.out.println("facebookLogin");
    FacebookSdkLogic.loginFacebook();
  }

  public static void facebookLogingOut(String param)
  {
    System.out.println("facebookLogingOut");
    FacebookSdkLogic.logOutFacebook();
  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Every activity result goes to both helpers, the Facebook helper first.
    FacebookSdkLogic.onActivityResult(requestCode, resultCode, data);
    GooglePay.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The extra is read from the new intent that the activity was given. A missing extra
   * is sent to native code as "". If the native library is not linked, the call is silently
   * dropped.
   */
  public static void onNewIntent(Intent intent)
  {
    try
    {
      String unityData = intent.getStringExtra("UNITY_DATA");
      System.out.println("cocos AndroidThirdApi.onNewIntent UNITY_DATA:" + unityData);
      if (unityData == null)
        unityData = "";
      AndroidApi.nativeUnityBackCocosData(unityData);
    }
    catch (UnsatisfiedLinkError e)
    {
    }
  }

  public static String sdkThirdGetCommInfo(String type, String key)
  {
    // Stays "" for an unknown type or key, and when any exception is caught, such as a null type
    // or key.
    String result = "";
    try
    {
      // Matching is case-insensitive, so "BOOTTIME" also works; elapsedRealtime counts
      // milliseconds since boot, sleep included.
      if (type.equalsIgnoreCase("bootTime"))
        result = String.valueOf(SystemClock.elapsedRealtime());
      else if (type.equalsIgnoreCase("device_info"))
      {
        // key is read only inside this branch; a null key throws NullPointerException here, which
        // is caught and yields "".
        if (key.equalsIgnoreCase("device_type"))
          result = DeviceInfoUtils.getDeviceModel();
        else if (key.equalsIgnoreCase("os_version"))
          result = DeviceInfoUtils.getDeviceAndroidVersion();
        else if (key.equalsIgnoreCase("os_sdk_version"))
          result = String.valueOf(DeviceInfoUtils.getDeviceSDK());
        else if (key.equalsIgnoreCase("android_id"))
          result = DeviceInfoUtils.getDeviceAndroidID(mainActivity);
        else if (key.equalsIgnoreCase("device_brand"))
          result = DeviceInfoUtils.getDeviceBrand();
        else if (key.equalsIgnoreCase("device_name"))
          result = DeviceInfoUtils.getDeviceDevice();
        else if (key.equalsIgnoreCase("device_product"))
          result = DeviceInfoUtils.getDeviceProduct();
        else if (key.equalsIgnoreCase("device_cpu_abi"))
          result = DeviceInfoUtils.getDeviceCPUABI();
        else if (key.equalsIgnoreCase("device_fingerprint"))
          result = DeviceInfoUtils.getDeviceFubgerprint();
        else if (key.equalsIgnoreCase("cache_dir"))
          result = DeviceInfoUtils.getCacheDir(mainActivity);
        else if (key.equalsIgnoreCase("sensor_num"))
          result = String.valueOf(DeviceInfoUtils.getSensorNum(mainActivity));
        else if (key.equalsIgnoreCase("sensor_step_flag"))
          result = String.valueOf(DeviceInfoUtils.getSensorStepFlag(mainActivity));
        else if (key.equalsIgnoreCase("adb_flag"))
          result = String.valueOf(DeviceInfoUtils.getADBFlag(mainActivity));
        else if (key.equalsIgnoreCase("battery_level"))
          result = String.valueOf(DeviceInfoUtils.getBatteryLevel(mainActivity));
        else if (key.equalsIgnoreCase("battery_charging"))
          result = String.valueOf(DeviceInfoUtils.getBatteryCharging());
        else if (key.equalsIgnoreCase("battery_capacity"))
          result = String.valueOf(DeviceInfoUtils.getBatteryCapacity(mainActivity));
        else if (key.equalsIgnoreCase("os_memory"))
          result = String.valueOf(DeviceInfoUtils.getTotalMemory());
        else if (key.equalsIgnoreCase("os_internal_memory"))
          result = String.valueOf(DeviceInfoUtils.getTotalInternalMemory());
        else if (key.equalsIgnoreCase("net_status"))
          result = DeviceInfoUtils.getNetStatusName(mainActivity);
        else if (key.equalsIgnoreCase("cpu_model"))
          result = DeviceInfoUtils.getCPUModel();
        else if (key.equalsIgnoreCase("build_time"))
          result = String.valueOf(DeviceInfoUtils.getBuildTime());
        else if (key.equalsIgnoreCase("ro_simulated_phone"))
          result = DeviceInfoUtils.getSystemProperty("ro.simulated.phone");
        else if (key.equalsIgnoreCase("ro_build_characteristics"))
          result = DeviceInfoUtils.getSystemProperty("ro.build.characteristics");
        else if (key.equalsIgnoreCase("af_uid"))
          result = AppsFlyerApi.getUID();
        else if (key.equalsIgnoreCase("signature"))
          result = DeviceInfoUtils.getSignature(mainActivity);
        else if (key.equalsIgnoreCase("af_sdk_version"))
          result = AppsFlyerApi.getSdkVersion();
        else if (key.equalsIgnoreCase("gaid"))
          result = DeviceInfoUtils.getGAID(mainActivity);
        else if (key.equalsIgnoreCase("my_api_version"))
          result = DeviceInfoUtils.getMyApiVersion();
        else if (key.equalsIgnoreCase("client_id"))
          result = DeviceInfoUtils.getClientID(mainActivity);
        else if (key.equalsIgnoreCase("emulator_flag"))
          result = String.valueOf(EmulatorDetectHelper.getInstance().detectEmulator());
        else if (key.equalsIgnoreCase("package_info"))
          result = DeviceInfoUtils.GetPackageInfo(mainActivity);
        else if (key.equalsIgnoreCase("class_info"))
          result = DeviceInfoUtils.GetClassInfo(mainActivity);
        else if (key.equalsIgnoreCase("screen_real_height"))
          result = AndroidApi.GetScreenRealHeight();
        else if (key.equalsIgnoreCase("screen_real_width"))
          result = AndroidApi.GetScreenRealWidth();
        else if (key.equalsIgnoreCase("af_deferred"))
          result = AppsFlyerApi.getDeferred();
      }
      else if (type.equalsIgnoreCase("get_assets_all_folders"))
      {
        // key must be a decimal integer; "abc" throws NumberFormatException, which is caught and
        // gives "". With "2", root entries and their direct children are listed.
        result = GetAssetsFolders(Integer.parseInt(key));
      }
      else if (type.equalsIgnoreCase("get_net_states_type"))
      {
        result = AndroidApi.GetNetStatusTypeToString();
      }
      else if (type.equalsIgnoreCase("has_notch"))
      {
        result = ExScreenAdapt.hasNotch(mainActivity);
      }
      else if (type.equalsIgnoreCase("get_external_path"))
      {
        result = AndroidApi.GetExternalPath();
      }
      else if (type.equalsIgnoreCase("check_file_info"))
      {
        // key uses the "path|word1|word2" format described on CheckFileInfo.
        result = CheckFileInfo(key);
      }
      else if (type.equalsIgnoreCase("getDxUrl"))
      {
        result = AndroidApi.GetIsDingXiang();
      }
    }
    catch (Exception e)
    {
      System.out.println("GetCommInfo Error----- " + e.getMessage());
    }
    return result;
  }

  public static void sdkThirdApiCommand(String command, String param1, String param2, String param3, String param4, String param5)
  {
    try
    {
      if (command.equalsIgnoreCase("af_event"))
      {
        // All five parameters are forwarded untouched.
        AppsFlyerApi.trackEvent(param1, param2, param3, param4, param5);
      }
      // "init_app" is accepted but does nothing
      else if (!command.equalsIgnoreCase("init_app"))
      {
        if (command.equalsIgnoreCase("deferred_install_unity"))
          AndroidApi.DeferredInstallUnityModule();
        else if (command.equalsIgnoreCase("intent"))
        {
          // param1 is parsed as a URI; if no app can handle it, startActivity throws
          // ActivityNotFoundException, which is caught and logged. An unknown command falls
          // through with no effect.
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(param1));
          mainActivity.startActivity(intent);
        }
        else if (command.equalsIgnoreCase("start_vibrator"))
          AndroidApi.StartVibrator(param1);
      }
    }
    catch (Exception e)
    {
      System.out.println("sdkThirdApiCommand Error----- " + e.getMessage());
    }
  }

  /**
   * Expects "path|word1|word2|..." and returns "word:count|" for each word found in the file's lines.
   */
  public static String CheckFileInfo(String fileInfo)
  {
    // Stays "" on any failure, such as a missing file or a null argument.
    String result = "";
    BufferedReader reader = null;
    try
    {
      // split drops trailing empty strings: "a.txt|foo|bar" gives path "a.txt" and words "foo" and
      // "bar"; a bare path gives no words and an empty result.
      String[] parts = fileInfo.split("\\|");
      String filePath = parts[0];
      Map<String, Integer> counts = new HashMap<>();
      reader = new BufferedReader(new FileReader(filePath));
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        for (int i = 1; i < parts.length; i++)
        {
          String word = parts[i];
          // Counts matching lines, not occurrences, so a line "foo foo" adds 1. A word listed
          // twice is counted twice per line, and an empty word such as the one from "a||b" matches
          // every line.
          if (!line.contains(word))
            continue;
          Integer count = counts.get(word);
          int current = 0;
          if (count != null)
            current = count;
          counts.put(word, current + 1);
        }
      }
      // HashMap order makes the word order arbitrary, and words never found are left out; two
      // lines containing "foo" give "foo:2|".
      Iterator<String> iterator = counts.keySet().iterator();
      while (iterator.hasNext())
      {
        String word = iterator.next();
        result = result + word + ":" + counts.get(word) + "|";
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      // Closes the reader on both success and failure; an error from close is ignored.
      if (reader != null)
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
        }
    }
    return result;
  }

  public static String GetAssetsFolders(int depth)
  {
    // Every negative depth becomes -1, so all of them share one cache entry and mean unlimited
    // depth.
    if (depth < 0)
      depth = -1;
    String cacheKey = Integer.toString(depth);
    // A cached listing is returned without touching the asset manager.
    if (m_mapAssetsAllFolders.containsKey(cacheKey))
      return m_mapAssetsAllFolders.get(cacheKey);
    // Must be cleared because the traversal only appends to this shared string.
    m_strAssetsAllFolders = "";
    m_sAssetManager = mainActivity.getAssets();
    // The empty path stands for the asset root.
    TraverseAssetsFolders("", depth);
    m_mapAssetsAllFolders.put(cacheKey, m_strAssetsAllFolders);
    return m_strAssetsAllFolders;
  }

  // A negative depth never reaches 0, so the whole asset tree is listed.
  public static void TraverseAssetsFolders(String path, int depth)
  {
    // Depth 0 stops here, so depth 1 lists only root entries, because their children are visited
    // with depth 0.
    if (depth != 0)
    {
      try
      {
        // A plain file lists as an empty array, so the recursion ends at files.
        String[] entries = m_sAssetManager.list(path);
        if ((entries != null) && (entries.length > 0))
        {
          for (int k = 0; k < entries.length; k++)
          {
            String entryPath;
            // Root entries get no leading slash, giving "a", then "a/b" one level down.
            if ("".equals(path))
              entryPath = entries[k];
            else
              entryPath = path + "/" + entries[k];
            // A newline goes only between entries, so there is none before the first or after the
            // last.
            if (m_strAssetsAllFolders.length() > 0)
              m_strAssetsAllFolders += "\n" + entryPath;
            else
              m_strAssetsAllFolders += entryPath;
            // Depth-first: each folder is followed by all its descendants before its next sibling.
            TraverseAssetsFolders(entryPath, depth - 1);
          }
        }
      }
      catch (Exception e)
      {
        // A failed listing only loses that subtree; the loop in the caller goes on with the next
        // entry.
        e.printStackTrace();
      }
    }
  }
}
