/*
 * Connects a Cocos2d-x game to Android services through static methods that take and return
 * strings. They read device, network, screen, locale and package details, and handle the
 * clipboard, launcher shortcuts, vibration and browser intents. They also start and track an
 * on-demand dynamic feature module through the Play Core split-install API. IniAndroidApi must run
 * first, because it stores the activity in mainActivity and builds the GCMsgHandler that every
 * message-posting method uses; a call made before it fails on null. UI work (dialogs, web view
 * show and teardown, toasts, exit) is posted as a Message and runs on that handler's looper.
 * Asynchronous results go back through the native methods, chiefly nativeCallBallInstallModule and
 * nativeUnityBackCocosData.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.welmero.dominogl.R;
import com.pelranor.lobby.lobby;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AndroidApi {
    /**
     * Set only by IniAndroidApi; almost every method dereferences it without a null check, so it
     * must be set before any other call.
     */
    public static Cocos2dxActivity mainActivity;
    /**
     * Created lazily by the SHOW_WEB_VIEW_MSG case and set back to null by WEB_VIEW_QUIT_MSG;
     * CallBackJSFunc and onActivityResult check it for null before use.
     */
    private static MyWebView myWebView;
    /**
     * Cache for GetSDResPath; an empty string means the path has not been computed yet.
     */
    public static String m_strSdPath = "";
    public static final int ON_ACT_WEB_IMG_FROM_ALBUM = 6;
    /**
     * Built by IniAndroidApi; GameExit and OpenWebViewByScheme post to it, and the GCMsgHandler
     * cases below handle what they receive.
     */
    public static Handler handlerMsg;
    /**
     * Values used as Message.what for GCMsgHandler; SHOW_UPDATE_DLG_MSG and SHOW_DOWNLOAD_DLG_MSG
     * reach cases that do nothing.
     */
    public static final int SHOW_COUTION_DLG_MSG = 161;
    public static final int SHOW_DOWNLOAD_DLG_MSG = 162;
    public static final int SHOW_WEB_VIEW_MSG = 163;
    public static final int GAME_EXIT_MSG = 164;
    public static final int WEB_VIEW_QUIT_MSG = 165;
    public static final int SHOW_TIPS_MSG = 166;
    public static final int SHOW_UPDATE_DLG_MSG = 167;
    /**
     * Request codes that onActivityResult matches: one for the split-install confirmation dialog,
     * one for the activity started by OpenActivity.
     */
    public static final int CONFIRMATION_REQUEST_DYNAMIC_FEATURE = 17;
    public static final int START_UNITY_ACTIVITY = 18;
    public static final int GET_APP_VERSION = 195;
    /**
     * States passed as the first argument of nativeCallBallInstallModule by the split-install
     * listener, the failure listeners and onActivityResult.
     */
    public static final int INSTALL_MODULE_ERROR = -1;
    public static final int INSTALL_MODULE_LOADING = 1;
    public static final int INSTALL_MODULE_INSTALLED = 2;
    public static final int INSTALL_MODULE_CANCEL = 3;
    /**
     * WEB_VIEW_PARAM forwards a string to native code; WEB_VIEW_OPEN_URL carries a URL to open
     * with ACTION_VIEW.
     */
    public static final int WEB_VIEW_PARAM = 178;
    public static final int WEB_VIEW_OPEN_URL = 179;

    /**
     * exitParam is not read; the exit steps are posted so that finish and the process kill run on
     * the handler's looper thread rather than on the caller's thread.
     */
    public static void GameExit(String exitParam)
    {
        Message msg = new Message();
        msg.what = GAME_EXIT_MSG;
        handlerMsg.sendMessage(msg);
    }

    /**
     * Read by the worker thread when it runs, not captured at call time, so it holds whatever the
     * most recent CopyTextToSysClipBoard call stored.
     */
    static String m_strClipCopyText;
    public static void CopyTextToSysClipBoard(String szText)
    {
        m_strClipCopyText = szText;
        // The copy runs on a new thread. Looper.prepare is called there but Looper.loop never is,
        // so the thread ends right after setting the clip.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Looper.prepare();
                ClipboardManager cmb = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", m_strClipCopyText));
            }
        });
        thread.start();
    }

	/**
	 * Reset at the start of every GetSysClipBoardText call and holds its last result.
	 */
	static String m_strGetClipText;
	// Touches the clipboard service once on a thread with a Looper.
	public static void StartSysClipBoard()
    {
		Thread thread = new Thread(new Runnable()
        {
			@Override
			public void run()
            {
				Looper.prepare();
				mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			}
		});
		thread.start();
	}
	public static String GetSysClipBoardText()
    {
		// Only the first item of the primary clip is read. coerceToText turns a URI or intent item
		// into text, so non-text clips still give a string.
		ClipboardManager cmb = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        m_strGetClipText = null;
        if (clipData != null && clipData.getItemCount() > 0)
        {
            m_strGetClipText = clipData.getItemAt(0).coerceToText(mainActivity).toString();
        }
		// Null only when there is no clip or the clip has no items; the method then returns an
		// empty string and never returns null.
		if(m_strGetClipText==null) {
			m_strGetClipText = "";
			System.out.println("GetSysClipBoardText 11 m_strGetClipText=null");
		}
		else
        {
			System.out.println("GetSysClipBoardText 12 m_strGetClipText=" + m_strGetClipText);
		}
		return m_strGetClipText;
	}

    /**
     * Builds a javascript: URL that calls the function named by strUrl. For example, "onPay" with
     * 1, 0, 1, 2 and "ok" loads javascript:onPay(1,0,1,2,'ok'); where szParams is placed between
     * single quotes. Nothing happens when no web view is open, strUrl is null or iStatus is zero
     * or negative.
     */
    public static void CallBackJSFunc(String strUrl,final  int iStatus,final int iCurIndex,final int iResult,final int iCodeType,String szParams)
    {
        System.out.println("CallBackJSFunc: " + strUrl);
        if(myWebView!=null&&myWebView.GetWebView()!=null)
        {
            if(strUrl!=null&&iStatus>0)
            {
                final String st1="javascript:";
                String st = st1+strUrl+"("+iStatus+","+iCurIndex+","+iResult+","+iCodeType+",'"+szParams+"');";
                System.out.println("CallBackJSFunc: " + st);
                myWebView.GetWebView().loadUrl(st);
            }
        }
    }

	/**
	 * Decodes the bytes with charset strOldType and re-encodes them with strCodeType; for example,
	 * "ä" as two UTF-8 bytes becomes the single byte 0xE4 in ISO-8859-1. An unknown charset name
	 * or a null array is caught, and the method then returns null.
	 */
	public static byte[] convertToPointedCode(String strOldType,String strCodeType,byte[] bytesArray)
    {
		System.out.println("convertToPointedCode:strOldType="+strOldType+",strCodeType="+strCodeType);
		byte[] tempbytes=null;
		try {
			tempbytes = (new String(bytesArray, strOldType)).getBytes(strCodeType); //utf-8 ,GB2312
		}
        catch (Exception e)
		{
			e.printStackTrace();
		}
		return tempbytes;
	}


    public static String GetSelfPackageName()
    {
        return mainActivity.getPackageName();
    }

    /**
     * versionName of this app's own package, or an empty string when the lookup fails; AddShortCut
     * builds its preference key from this value.
     */
    public static String GetSelfVersion()
    {
        return GetAppVersionRt(mainActivity.getPackageName());
	}

	/**
	 * The first call stores the Cocos2d-x writable path with a slash appended, and later calls
	 * return that cached string. IniAndroidApi calls it once, so the cache is normally filled
	 * before native code asks.
	 */
	public static String GetSDResPath()
    {
		if(m_strSdPath.length()>0) {
            return m_strSdPath;
        }
		m_strSdPath = Cocos2dxHelper.getCocos2dxWritablePath();
		m_strSdPath = m_strSdPath+"/";
		System.out.println("GetSDResPath:strPath="+m_strSdPath+","+mainActivity.getApplicationInfo().packageName);
		return  m_strSdPath;
	}

	public static String GetSysLanguageName()
    {
		Locale locale = Locale.getDefault();
		// Locale.toString marks a script with '#', for example "zh_CN_#Hans"; removing '#' gives
		// "zh_CN_Hans", while a plain locale stays as it is, for example "en_US".
		String sysLanguage = locale.toString().replace("#", "");
		System.out.println("GetSysLanguageName():"+sysLanguage);
		return sysLanguage;
	}

	public static String GetCountryName()
    {
		Locale locale = Locale.getDefault();
		// Two-letter region code such as "US", or an empty string when the default locale has no
		// country.
		String countryName = locale.getCountry().replace("#", "");
		System.out.println("GetCountryName():"+countryName);
		return countryName;
	}
	/**
	 * Returns a zone ID such as "America/New_York". It uses the ICU TimeZone on API 24 and above
	 * and java.util.TimeZone below that, and returns the literal "NULL" if either call throws.
	 */
	public static String GetTimeZone()
    {
        String strTimeZone="NULL";
        try
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                android.icu.util.TimeZone timeZone = android.icu.util.TimeZone.getDefault();
                strTimeZone = timeZone.getID();
            }
            else
            {
                java.util.TimeZone timeZone = java.util.TimeZone.getDefault();
                strTimeZone = timeZone.getID();
            }
        }
        catch (Exception ex)
        {
        }
        return strTimeZone;
    }

	/**
	 * Wrapper that logs and swallows any exception from GetWifiMac, returning an empty string in
	 * that case.
	 */
	public static String GetMacAddr()
    {
		System.out.println("GetMacAddr");
		String macAddress="";
		try
        {
			macAddress = GetWifiMac();
			System.out.println( "GetMacAddr2 = " + macAddress );
		}
        catch (Exception e1)
        {
			System.out.println("GetMacAddr  Exception: "+ e1.getMessage());
		}
		return macAddress;
	}
	/**
	 * Tries three sources in order and returns the first that gives a value. First, the hardware
	 * address of the interface named "p2p0". Second, GlobalMethod.md5 of the advertising ID from
	 * DeviceInfoUtils. Third, Settings.Secure "android_id", cut to 30 characters. An exception in
	 * either of the first two steps is logged and the next source is tried.
	 */
	public static String GetWifiMac()
    {
        System.out.println("GetWifiMac");
        String macSerial = "";
        try{
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif :all) {
                if (nif.getName().equalsIgnoreCase("p2p0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null) {
                        //转换为16进制大写的mac
                        StringBuilder res1 = new StringBuilder();
                        for (int i = 0; i < macBytes.length; i++) {
                            // %02X on a byte prints two uppercase hex digits, including for
                            // negative bytes: (byte)-86 gives "AA", so six bytes produce
                            // "02:1A:..:AA:" before the trim below.
                            res1.append(String.format("%02X:", macBytes[i]));
                        }
                        if (res1.length() > 0) {
                            // Removes the trailing colon that the loop leaves, for example
                            // "02:1A:" becomes "02:1A".
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        macSerial = res1.toString();
                        return macSerial;
                    }
                }

            }

        }
        catch(Exception ex){
            System.out.println("GetWifiMac  Exception: "+ ex.getMessage());
        }
        try {
            String strGAID = DeviceInfoUtils.getGAID(mainActivity);

            System.out.println("GetWifiMac2  strGAID: " + strGAID);
            // A null ID throws here; the catch below handles it, and the code falls through to the
            // android_id source.
            if (strGAID.length() > 0) {
                String strSaveToString = GlobalMethod.md5(strGAID);
                if (strSaveToString.length() > 0) {
                    macSerial = strSaveToString;
                    return macSerial;
                }
            }
        } catch (Exception ex) {
            System.out.println("GetWifiMac2  Exception: " + ex.getMessage());
        }
        System.out.println("GetWifiMac 2 = " + macSerial);
        // Reached only when neither the p2p0 address nor the hashed ID gave a value.
        if(macSerial.length()==0) {
            macSerial = Settings.Secure.getString(mainActivity.getApplicationContext().getContentResolver(), "android_id");
            if(macSerial.length()>30){
                macSerial = macSerial.substring(0,30);
            }
            System.out.println("GetWifiMac 3 = " + macSerial);
        }

        return macSerial;

    }


    /**
     * Returns "WIFI" for Wi-Fi and "NO NETWORK" when there is no connected active network. Any
     * other connection gives typeName:subtypeName, for example "MOBILE:LTE". An empty type name
     * leaves only the subtype name, and "3G/GPRS" is used only when both names are empty; "MOBILE"
     * with an empty subtype gives "MOBILE:".
     */
    public static String GetNetStatusName()
    {
        String strNetStatus="";
        ConnectivityManager connectivity = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected())
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                strNetStatus="WIFI";
            }
            else
            {
                String strNetType = info.getTypeName();
                if(strNetType.isEmpty())
                {
                    strNetStatus = info.getSubtypeName();
                }
                else
                {
                    strNetStatus = strNetType+":"+info.getSubtypeName();
                }
                if(strNetStatus.isEmpty())
                {
                    strNetStatus = "3G/GPRS";
                }
            }
        }
        else
        {
            strNetStatus="NO NETWORK";
        }
        System.out.println( " cocos GetNetStatusName : " + strNetStatus);
        return strNetStatus;
    }

    public static String GetNetStatusTypeToString()
    {
        ConnectivityManager connectivity = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        String strNetTypeSubType = "0";
        if (info != null && info.isAvailable() && info.isConnected())
        {
            // Packs type and subtype into one number as type * 10000 + subtype: TYPE_WIFI (1) with
            // subtype 0 gives "10000", and TYPE_MOBILE (0) with NETWORK_TYPE_LTE (13) gives "13".
            // The method returns "0" when nothing is connected.
            int iNetType = info.getType()*10000;
            int iNetSubType = info.getSubtype();
            strNetTypeSubType = String.valueOf(iNetType+iNetSubType);
        }
        System.out.println( " cocos GetNetTypeToString : " + strNetTypeSubType);
        return strNetTypeSubType;
    }

    /**
     * Path of the app's external files directory, or an empty string when getExternalFilesDir
     * returns null and the resulting exception is caught.
     */
    public static String GetExternalPath()
    {
        String strRet="";
        try
        {
            File file= mainActivity.getExternalFilesDir(null);
            strRet = file.getPath();
        }
        catch (Exception e)
        {
        }
        return strRet;
    }

    public static String GetOsVersion()
    {
        // The release string is cut to at most 31 characters; GetDeviceUserName and
        // GetDeviceManufacturer cut the model and brand to 15.
        String strRet=android.os.Build.VERSION.RELEASE;
        if(strRet.length()>31)
        {
            strRet = strRet.substring(0,31);
        }
        return strRet;
    }
    public static String GetDeviceUserName()
    {
        String strRet = android.os.Build.MODEL; //设备的用户可见名称。
        if(strRet.length()>15)
        {
            strRet = strRet.substring(0,15);
        }
        return strRet;
    }
    /**
     * Returns the static lobby.strDXUrl unchanged.
     */
    public static String GetIsDingXiang()
    {
        return lobby.strDXUrl;
    }

    public static String GetDeviceManufacturer()
    {
        String strRet = android.os.Build.BRAND;//设备品牌
        if(strRet.length()>15)
        {
            strRet = strRet.substring(0,15);
        }
        return strRet;
    }

    /**
     * Width and height are passed as empty strings; in the SHOW_WEB_VIEW_MSG case an empty size
     * selects the InitInfo form that takes the landscape flag instead of a size.
     */
    public static void OpenWebView(final String strUrl,final String strTitle,final String strNeedLandscape)
    {
        System.out.println("OpenWebView   "+ strUrl+"  "+strTitle+" "+strNeedLandscape);
        WebViewDlgMsg.ShowWebViewDlg(mainActivity, strTitle, strUrl,strNeedLandscape,"","");
    }
    /**
     * Only posts the URL; the WEB_VIEW_OPEN_URL case in GCMsgHandler starts the intent on the
     * handler's thread.
     */
    public static void OpenWebViewByScheme(final String strUrl)
    {
        Message msg = new Message();
        msg.what = WEB_VIEW_OPEN_URL;
        msg.obj = strUrl;
        handlerMsg.sendMessage(msg);
    }

    /**
     * The landscape flag is fixed to "0". The sized InitInfo form is used only when both strWidth
     * and strHeight are non-empty; otherwise the full-size form is used.
     */
    public static void OpenWebViewWithSize(final String strUrl,final String strTitle,final String strWidth,final String strHeight)
    {
        System.out.println("OpenWebViewWithSize   "+ strUrl+"  "+strTitle+" " +strWidth+" "+strHeight);
        WebViewDlgMsg.ShowWebViewDlg(mainActivity, strTitle, strUrl,"0",strWidth,strHeight);
    }
    /**
     * "0" requests user-rotatable landscape, "1" requests portrait, and other numbers are ignored;
     * text that is not a number throws NumberFormatException to the caller.
     */
    public static void SetScreenOrientation(final String strOrientation)
    {
        final int iOrientation=Integer.valueOf(strOrientation);
        if(iOrientation==0)
        {
            // The orientation is set only when it differs from the one already requested, so
            // repeated calls with the same value do not request it again.
            if( mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
                mainActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        else if(iOrientation==1)
        {
            if( mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * getMetrics gives the area available to the app, without system decorations. The Real
     * variants below use getRealMetrics, which gives the full physical display.
     */
    public static String GetScreenHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }
    public static String GetScreenRealHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)mainActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }
    public static String GetScreenWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }
    public static String GetScreenRealWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)mainActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }
    /**
     * Full usable height minus the visible frame height. For example, a height of 2000 with a
     * visible frame from top 80 to bottom 1200 gives 2000 - 1120 = 880.
     */
    public static String GetKeybordHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect r = new Rect();
        mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return String.valueOf(dm.heightPixels-(r.bottom-r.top));
    }
    /**
     * "1" when the screen is taller than it is wide, "0" otherwise, including a square screen;
     * WEB_VIEW_QUIT_MSG compares this with the stored orientation.
     */
    public static String GetScreenOrientation()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (dm.heightPixels>dm.widthPixels)?"1":"0";
    }

    /**
     * Runs the shortcut request at most once per app version. The preference key is
     * "int_key_shortcut" plus GetSelfVersion, for example "int_key_shortcut1.2.0". It is set to 1
     * before the broadcast is sent, so a later call for the same version returns early even if no
     * shortcut was created. A preferences error is only logged, and the method carries on.
     */
    public static void AddShortCut()
    {
        try
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            String strTmp = "int_key_shortcut"+GetSelfVersion();
            int iHasShortcut = settings.getInt(strTmp, 0);
            if (iHasShortcut != 0)
            {
                return;
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(strTmp, 1);
            // commit writes the preference synchronously, so the flag is stored before the
            // broadcast below.
            editor.commit();
        }
        catch (Exception e)
        {
            System.out.println("AddShortCut  error");
            e.printStackTrace();
        }
        // Also skips the request when the launcher's favorites already hold an entry titled with
        // the app's label.
        if (hasShortcut(mainActivity))
        {
            return;
        }

        // getIdentifier returns 0 when no resource matches; the icon id is used as returned, while
        // a missing app_name stops the request below.
        int iconResId =mainActivity.getResources().getIdentifier("icon", "drawable", GetSelfPackageName());
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        int resId = mainActivity.getResources().getIdentifier("app_name", "string", mainActivity.getPackageName());
        String stringId = null;
        if (resId > 0)
        {
             stringId = mainActivity.getResources().getString(resId);
		}

        if(stringId!=null)
        {
            shortcutintent.putExtra("android.intent.extra.shortcut.NAME",stringId);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mainActivity, iconResId));
            shortcutintent.putExtra("duplicate", false); // 不允许重复创建

            // The shortcut target is a MAIN/LAUNCHER intent for mainActivity's own class, so the
            // shortcut opens the app the way the launcher icon does.
            Intent intent0 = new Intent(Intent.ACTION_MAIN);
            intent0.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent0.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent0.addCategory(Intent.CATEGORY_LAUNCHER);
            intent0.setClass(mainActivity, mainActivity.getClass());

            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent0);
            mainActivity.sendBroadcast(shortcutintent);
        }
    }

    /**
     * Sends the uninstall broadcast with the same name and MAIN/LAUNCHER target intent that
     * AddShortCut builds, so the launcher can match the entry; it returns without sending when
     * app_name is missing.
     */
    public static void DelShortCut()
    {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        int resId = mainActivity.getResources().getIdentifier("app_name", "string",
                mainActivity.getPackageName());
        String stringId = null;
        if (resId > 0) {
            stringId = mainActivity.getResources().getString(resId);
        }
        if(stringId == null){
            return ;
        }

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, stringId);
        Intent intent0 = new Intent(Intent.ACTION_MAIN);
        intent0.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent0.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent0.addCategory(Intent.CATEGORY_LAUNCHER);
        intent0.setClass(mainActivity, mainActivity.getClass());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent0);
        mainActivity.sendBroadcast(shortcut);
    }
    // 根据设备当前的"设置/程序"中有关本程序的定义, 决定是否存在快捷键
    public static boolean hasShortcut(Context context)
    {
        // Finds a launcher content provider through its settings permission and queries its
        // favorites for rows titled with the app label. It returns false when no provider is found
        // or the query throws. If the label lookup fails, title stays null and is passed as the
        // selection argument.
        boolean result = false;
        String title = null;
        try
        {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(ai).toString();
        }
        catch (Exception e)
        {
        }
		// The read permission is tried first and the write permission only when no provider
		// declares the read one.
		String cp = getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
		if (cp == null)
		{
			cp = getAuthorityFromPermission(context, "com.android.launcher.permission.WRITE_SETTINGS");
		}
		if (cp == null)
		{
			System.out.println("hasShortcut:title:no authority");
			return result;
		}
		final Uri CONTENT_URI = Uri.parse("content://"+cp+"/favorites?notify=true");
		Cursor c = null;
		try
		{
			ContentResolver cr = context.getContentResolver();
			c = cr.query(CONTENT_URI, null, "title=?",new String[] { title }, null);
			// True when at least one favorites row has the label as its title.
			result = null != c && c.getCount() > 0;
		}
		catch (Exception ex)
		{
		}
		finally
		{
			// The cursor is closed in finally, so it is closed even when reading the count throws.
			if (c != null)
			{
				c.close();
			}
		}
		return result;
	}


    /**
     * Scans the providers of every installed package and returns the authority of the first one
     * whose read or write permission equals the given string. It returns null when the permission
     * is null, the package list is null or nothing matches.
     */
    static  String getAuthorityFromPermission(Context context, String permission)
    {
        if (permission == null)
        {
            return null;
        }
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos == null)
        {
            return null;
        }
        Iterator<PackageInfo> packIterator = packInfos.iterator();
        while (packIterator.hasNext())
        {
            PackageInfo info = packIterator.next();
            ProviderInfo[] ps = info.providers;
            if (ps != null)
            {
                for (ProviderInfo provider : ps)
                {
                    if (permission.equals(provider.readPermission)||permission.equals(provider.writePermission))
                    {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }
    //电量查询
    public static String GetDevicePower()
    {
        // Registers a one-shot receiver for the sticky battery broadcast and then reads
        // DeviceInfoUtils.getBatteryLevel. The receiver's onReceive is dispatched later on the
        // main thread. So the value returned is getBatteryLevel's result when it is non-negative,
        // and otherwise iLevel as an earlier receiver left it (-1 before any).
        BroadcastReceiver batteryReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Unregisters before reading the intent, so each receiver handles exactly one
                // broadcast and does not stay registered.
                context.unregisterReceiver(this);
                int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                if(current>=0&&total>0) {
                    // Integer percentage: level 87 of scale 100 gives 87, and level 1 of scale 3
                    // gives 33. Missing extras (-1) or a zero scale leave iLevel unchanged.
                    int percent = current * 100 / total;
                    System.out.println("level: " + percent);
                    iLevel = percent;
                }
            }

        };
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mainActivity.registerReceiver(batteryReceiver, batteryFilter);
        int iPercent = DeviceInfoUtils.getBatteryLevel(mainActivity);
        if (iPercent >= 0)
        {
            iLevel = iPercent;
        }
        return String.valueOf(iLevel);
    }
    /**
     * Only code 3 is handled: it returns "1" when the device has no light sensor and "0" when it
     * has one. Every other code returns "-1", and text that is not a number throws
     * NumberFormatException.
     */
    public static String GetPrivacyState(String strPrivacy)
    {
        String strRet="-1";
        int iPrivacy =Integer.valueOf(strPrivacy);
        if(iPrivacy==3) {
            SensorManager mSensorManager;
            mSensorManager = (SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE);
            Sensor mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            strRet = mLightSensor == null ? "1" : "0";
        }
        return strRet;
    }

    public static String onSavePicture(String strWebViewNum)
    {
        return "1";
    }

    /**
     * Last known battery percentage, -1 until one is read; written by GetDevicePower and by the
     * receivers it registers.
     */
    public static int iLevel = -1;
    /**
     * An exact match with this app's store listing URL opens it in the Play Store app; any other
     * URL goes to the explicit com.android.browser component. If starting either one throws, for
     * example because that package is missing, a plain ACTION_VIEW lets the system choose a
     * handler; a second failure is ignored.
     */
    public static void OpenBrowser(String strUrl)
    {
        try
        {
            if(strUrl.equals("https://play.google.com/store/apps/details?id="+GetSelfPackageName()))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(strUrl));
                intent.setPackage("com.android.vending");
                mainActivity.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(strUrl));
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                mainActivity.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            try
            {
                Uri uri = Uri.parse(strUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            }
            catch (Exception e1)
            {
            }
        }
    }
    /**
     * versionName of the given package. It is an empty string when the package is not found (the
     * exception is caught) and null when the package declares no versionName.
     */
    public static String GetAppVersionRt(String strPackageName)
    {
        String verion = "";
        try
        {
            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(strPackageName, 0);
            if(packageInfo!=null)
            {
                verion = packageInfo.versionName;
            }
        }
        catch (Exception e)
        {

        }
        return verion;
	}
    /**
     * versionCode of the given package as a decimal string, or "1" when the lookup throws.
     */
    public static String GetAppVersionCode(String strPackageName)
    {
        int iVersionCode = 1;
        try
        {
            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(strPackageName, 0);
            if(packageInfo!=null)
            {
                iVersionCode = packageInfo.versionCode;
                return iVersionCode+"";
            }
        }
        catch (Exception e)
        {

        }
        return "1";
    }

    /**
     * Registered by OpenActivity and InstallUnityModel before they start an install. It turns
     * session states into nativeCallBallInstallModule calls and does not filter by session ID, so
     * it reports every session the shared manager reports.
     */
    static private final SplitInstallStateUpdatedListener splitInstallStateUpdatedListener = new SplitInstallStateUpdatedListener()
    {
        @Override
        public void onStateUpdate(SplitInstallSessionState state)
        {
            System.out.println("cocos SplitInstallStateUpdatedListener : " + state.status());
            switch (state.status())
            {
                case SplitInstallSessionStatus.DOWNLOADING:
                    // Fraction from 0 to 1: 5,000,000 of 20,000,000 bytes gives 0.25. While the
                    // total is still 0, float division gives NaN, which is sent as "NaN".
                    float fProgress = state.bytesDownloaded() * 1.0f / state.totalBytesToDownload();
                    System.out.println("cocos SplitInstallStateUpdatedListener : download : " + fProgress);
                    nativeCallBallInstallModule(INSTALL_MODULE_LOADING, String.valueOf(fProgress));
                    break;
                /**
                 * model install was success
                 */
                case SplitInstallSessionStatus.INSTALLED :
                    nativeCallBallInstallModule(INSTALL_MODULE_INSTALLED, "null");
                    break;
                /**
                 * model install needs the user to confirm
                 */
                case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                    try
                    {
                        // Shows the install confirmation for this session; its result returns to
                        // onActivityResult under CONFIRMATION_REQUEST_DYNAMIC_FEATURE.
                        m_splitManager.startConfirmationDialogForResult(state, mainActivity, CONFIRMATION_REQUEST_DYNAMIC_FEATURE);
                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        e.printStackTrace();
                        nativeCallBallInstallModule(INSTALL_MODULE_ERROR, "Error["+e.getMessage()+"]");
                    }
                    break;

                /**
                 * model install was cancel , for example : alart dialog cancel :
                 */
                case SplitInstallSessionStatus.CANCELED:
                    nativeCallBallInstallModule(INSTALL_MODULE_CANCEL, "null");
                    break;
                /**
                 * model install failed
                 */
                case SplitInstallSessionStatus.FAILED:
                    // The message wraps GetErrMsgByErrCode, for example "Error[FAILED:Split
                    // Install Error(n): Network error: unable to obtain split details.]!".
                    nativeCallBallInstallModule(INSTALL_MODULE_ERROR, "Error[FAILED:"+GetErrMsgByErrCode(state.errorCode())+"]!");
                    break;
                /**
                 * other error
                 */
                case SplitInstallSessionStatus.UNKNOWN:
                    nativeCallBallInstallModule(INSTALL_MODULE_ERROR, "Error["+"UNKNOWN:"+GetErrMsgByErrCode(state.errorCode())+"]!");
                    break;
                // States such as PENDING, DOWNLOADED and INSTALLING are only logged and not
                // reported to native code.
                default:
                    break;
            }
        }
    };



    /**
     * dur is a duration in milliseconds as text; text that is not a number throws
     * NumberFormatException, and a device without a vibrator is skipped silently.
     */
    static void StartVibrator(String dur)
    {
        int mill = Integer.parseInt(dur);
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(mill);
                System.out.println("StartVibrator");
            }
        }
    }

    public static void onResum()
    {
    }

    /**
     * Declared native, so their bodies come through JNI from the game's native library, which must
     * be loaded before any of them is called.
     */
    public native static void nativeWebViewClose();
    public native static void nativeSendSetUserNameAndPwdReq(String strUserName,String strUserPwd);
    public native static void nativeSendUserData(String strData);
    public native static void nativeSendShareLogByPlatformType(int iType,int iPlatform,String strData);
    public native static void nativeCallBackFBAuthReult(int iResult,String strUserId,String strToken);
    public native static void nativeCallBackImageTake(int iResult);
    public native static void nativeCallBackIntentMsg(String strAction,String strName,String strData);
    public native static void nativeCallBackVacResult(int iResult, String strToken, String strRecGuid, int iType);
    public native static void nativeCallBackGoogleVacData(String strSigntureJson, String strSign, String strRecGuid);
    public static void CallBackSavePicture(String strWebViewNum,int iResult)
    {
    }
    /**
     * Must run before every other method here. new Handler() with no Looper binds to the calling
     * thread's Looper, so this must be called on a thread that has one, normally the UI thread,
     * for dialogs and toasts to work. It also fills the path cache, keeps the screen on while the
     * window is shown and starts the clipboard thread.
     */
    static public void IniAndroidApi(Cocos2dxActivity activity)
    {
        mainActivity = activity;
        handlerMsg = new GCMsgHandler(mainActivity);
        GetSDResPath();
        activity.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			StartSysClipBoard();

    }

    /**
     * Handles activity results for requests this class started. The web view, if one is open, sees
     * every result first. A cancelled install confirmation is reported as an error. A successful
     * result from the activity started by OpenActivity passes its "UNITY_DATA" extra to native
     * code, with an empty string when the extra is absent.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        System.out.println("cocos AndroidApi onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        if (myWebView != null)
        {
            myWebView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == CONFIRMATION_REQUEST_DYNAMIC_FEATURE)
        {
            // Only cancellation is reported here; after a confirmation the split-install listener
            // reports the next states.
            if (resultCode == Activity.RESULT_CANCELED)
            {
                nativeCallBallInstallModule(INSTALL_MODULE_ERROR, "Error[CONFIRMATION REQUEST CANCELED]!");
            }
        }
        else if (requestCode == START_UNITY_ACTIVITY && resultCode == Activity.RESULT_OK)
        {
            String strUnityData = data.getStringExtra("UNITY_DATA");
            System.out.println("cocos AndroidApi.onActivityResult UNITY_DATA:" + strUnityData);
            nativeUnityBackCocosData(strUnityData == null ? "" : strUnityData);
        }
    }

	public native static void nativeCallBackWebViewReturnParam(String strParam);
    /**
     * Dispatches posted messages by what on the looper it was created on; the cases use the static
     * mainActivity and myWebView.
     */
    static class GCMsgHandler extends Handler
    {
        WeakReference<Cocos2dxActivity> mActivity;
        GCMsgHandler(Cocos2dxActivity activity)
        {
            mActivity = new WeakReference<Cocos2dxActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case WEB_VIEW_PARAM:
                    nativeCallBackWebViewReturnParam((String) msg.obj);
                    break;
                case SHOW_COUTION_DLG_MSG:
                {
                    // obj must be a CoutionDlgMsg. The single confirm button has a null listener,
                    // so a tap only closes the dialog; touches outside do not close it.
                    CoutionDlgMsg coutionDlgMsg = (CoutionDlgMsg) msg.obj ;
                    AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
                            .setTitle(coutionDlgMsg.strTitle)
                            .setMessage(coutionDlgMsg.strMsg)
                            .setPositiveButton(coutionDlgMsg.strBtnConfirm, null).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    break;
                }
                case SHOW_UPDATE_DLG_MSG:
                {
                    break;
                }
                case SHOW_DOWNLOAD_DLG_MSG:
                {
                    break;
                }
                case SHOW_WEB_VIEW_MSG:

                    System.out.println("SHOW_WEB_VIEW_MSG:strNeedRotate="+WebViewDlgMsg.m_strNeedLandscape
                    +",strWidth=("+WebViewDlgMsg.m_strWidth.length()+")"+WebViewDlgMsg.m_strWidth+
                            ",strHeight=("+WebViewDlgMsg.m_strHeight.length()+")"+WebViewDlgMsg.m_strHeight);
                    // The full-size form is used when the landscape flag is "1" or either size is
                    // empty. The sized form is used only when the flag is something else and both
                    // sizes are set, for example "0", "800" and "600".
                    if(WebViewDlgMsg.m_strNeedLandscape.equalsIgnoreCase("1")||WebViewDlgMsg.m_strWidth.length()==0||WebViewDlgMsg.m_strHeight.length()==0)
                    {
                        MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle,WebViewDlgMsg.m_strNeedLandscape);
                    }
                    else
                    {
                        MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle, WebViewDlgMsg.m_strWidth, WebViewDlgMsg.m_strHeight);

                    }
                    // The existing instance is reused; a new one is made only on the first show or
                    // after a quit has set the field to null.
                    if(myWebView==null)
                    {
                        myWebView = new MyWebView(mainActivity);
                    }
                    myWebView.show();
                    break;
                case GAME_EXIT_MSG:
                {
                    System.out.println("here exit");
                    // finish() is requested first, then the process is killed by its own pid.
                    mainActivity.finish();
                    Process.killProcess(Process.myPid());
                    ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
                        am.restartPackage(GetSelfPackageName());
                    } else {
                        am.killBackgroundProcesses(GetSelfPackageName());
                    }
                    break;
                }
                // Tears down in order: restore the orientation stored before the web view opened,
                // detach and destroy the WebView, dismiss the dialog, clear the field so the next
                // show builds a new one, then tell native code the view closed. Nothing happens
                // when no web view exists.
                case WEB_VIEW_QUIT_MSG:
                {

                    if(myWebView!=null)
                    {
                        // m_strOldScreen "1" means portrait was in use and "0" landscape; for
                        // example "1" while the screen is now wider than tall requests portrait
                        // again.
                        if(WebViewDlgMsg.m_strOldScreen.equalsIgnoreCase("1")&&GetScreenOrientation().equalsIgnoreCase("0"))
                        {
                            mainActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else if(WebViewDlgMsg.m_strOldScreen.equalsIgnoreCase("0")&&GetScreenOrientation().equalsIgnoreCase("1"))
                        {
                            mainActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        if (myWebView.GetWebView() != null)
                        {
                            // The WebView is removed from its parent first, so the later destroy
                            // runs on a view no longer in the view tree.
                            ViewParent parent = myWebView.GetWebView().getParent();
                            if (parent != null)
                            {
                                ((ViewGroup) parent).removeView(myWebView.GetWebView());
                            }
                            myWebView.GetWebView().stopLoading();
                            myWebView.GetWebView().getSettings().setJavaScriptEnabled(false);
                            myWebView.GetWebView().clearHistory();
                            myWebView.GetWebView().clearView();
                            myWebView.GetWebView().removeAllViews();
                            try
                            {
                                myWebView.GetWebView().destroy();
                            }
                            catch (Exception ex)
                            {
                                // If destroy throws, the web view's bQuitReqIsSend flag is
                                // cleared; dismissal, clearing the field and the native close call
                                // still follow.
                                myWebView.bQuitReqIsSend = false;
                            }
                        }
                        System.out.println("dismiss webView");
                        myWebView.dismiss();
                        myWebView = null;
                        nativeWebViewClose();
                    }
                    break;
                }
                case SHOW_TIPS_MSG:
                {
                    // obj carries the toast text, shown for the short duration.
                    String strTips = (String) msg.obj;
                    Toast.makeText(mainActivity, strTips, Toast.LENGTH_SHORT).show();
                    break;
                }
                case WEB_VIEW_OPEN_URL:
                {
                    // The app that owns the URL's scheme opens it; a URL that nothing opens is only logged.
                    try
                    {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
                    }
                    catch (Exception e)
                    {
                        System.out.println("OpenWebViewByScheme: no app opens " + msg.obj);
                    }
                    break;
                }
            }
        }
    }
    /**
     * Prefixes the raw code and adds a description for known split-install error codes. Any other
     * code, such as 0, gets only the prefix, for example "Split Install Error(0)".
     */
    private static String GetErrMsgByErrCode(int intErrCode)
    {
        String strMsg = "Split Install Error(" + intErrCode + ")";
        switch (intErrCode)
        {
            case SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED:
                strMsg = strMsg + ": Too many sessions are running for current app, existing sessions must be resolved first.";
                break;

            case SplitInstallErrorCode.MODULE_UNAVAILABLE:
                strMsg = strMsg + ": A requested module is not available (to this user/device, for the installed apk).";
                break;

            case SplitInstallErrorCode.INVALID_REQUEST:
                strMsg = strMsg + ": Request is otherwise invalid.";
                break;

            case SplitInstallErrorCode.SESSION_NOT_FOUND:
                strMsg = strMsg + ": Requested session is not found.";
                break;

            case SplitInstallErrorCode.API_NOT_AVAILABLE:
                strMsg = strMsg + ": Split Install API is not available.";
                break;

            case SplitInstallErrorCode.NETWORK_ERROR:
                strMsg = strMsg + ": Network error: unable to obtain split details.";
                break;

            case SplitInstallErrorCode.ACCESS_DENIED:
                strMsg = strMsg + ": Download not permitted under current device circumstances (e.g. in background).";
                break;

            case SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION:
                strMsg = strMsg + ": Requested session contains modules from an existing active session and also new modules.";
                break;

            case SplitInstallErrorCode.SERVICE_DIED:
                strMsg = strMsg + ": Service handling split install has died.";
                break;

            case SplitInstallErrorCode.INSUFFICIENT_STORAGE:
                strMsg = strMsg + ": Install failed due to insufficient storage.";
                break;

            case SplitInstallErrorCode.SPLITCOMPAT_VERIFICATION_ERROR:
                strMsg = strMsg + ": Signature verification error when invoking SplitCompat.";
                break;

            case SplitInstallErrorCode.SPLITCOMPAT_EMULATION_ERROR:
                strMsg = strMsg + ": Error in SplitCompat emulation.";
                break;

            case SplitInstallErrorCode.SPLITCOMPAT_COPY_ERROR:
                strMsg = strMsg + ": Error in copying files for SplitCompat.";
                break;

            case SplitInstallErrorCode.PLAY_STORE_NOT_FOUND:
                strMsg = strMsg + ": The Play Store app is either not installed or not the official version.";
                break;

            case SplitInstallErrorCode.APP_NOT_OWNED:
                strMsg = strMsg + ": The app is not owned by any user on this device. An app is \"owned\" if it has been acquired from Play.";
                break;

            case SplitInstallErrorCode.INTERNAL_ERROR:
                strMsg = strMsg + ": Unknown error processing split install.";
                break;

            default:
                break;
        }
        return strMsg;
    }

    /**
     * Created lazily by whichever module method runs first and then shared, so cancelUnityInstall
     * reaches the session that OpenActivity or InstallUnityModel started.
     */
    static SplitInstallManager m_splitManager;
    /**
     * True until the first deferred request or immediate install; once false,
     * DeferredInstallUnityModule does nothing for the rest of the process.
     */
    static private boolean m_bCanDeferredInstallUnityModule = true;
    /**
     * Hold the activity name and data of the last OpenActivity call that had to wait for the
     * module to install.
     */
    static String m_strActivityName_FDT = "";
    static String m_strData_FDT = "";
    /**
     * Session ID from the latest successful startInstall, 0 before any; cancelUnityInstall cancels
     * this ID.
     */
    public static int m_iSessionID = 0;
    /**
     * Asks for a background install of the module named by R.string.unity_dynamic_module, at most
     * once per process. The flag is cleared before the installed check, so even a call that finds
     * the module present is not repeated.
     */
    public static void DeferredInstallUnityModule()
    {
        if (!m_bCanDeferredInstallUnityModule)
        {
            return;
        }
        m_bCanDeferredInstallUnityModule = false;
        final String UNITY_MODULE_NAME = mainActivity.getResources().getString(R.string.unity_dynamic_module);

        if (m_splitManager == null)
        {
            m_splitManager = SplitInstallManagerFactory.create(mainActivity);
        }
        if (m_splitManager.getInstalledModules().contains(UNITY_MODULE_NAME))
        {
            return;
        }
        m_splitManager.deferredInstall(Arrays.asList(UNITY_MODULE_NAME));
    }

    /**
     * Returns "true" when the activity was started now and "wait_installed" when the module
     * install was requested. It returns "0" when an exception such as ClassNotFoundException
     * occurs before that point. A non-dynamic activity starts at once. A dynamic one starts only
     * if the module is already installed; otherwise install progress reaches native code through
     * the listener, and this method does not start the activity afterwards.
     */
    public static String OpenActivity(String strActivityName, String strData, String strIsDynamicFeature)
    {
        System.out.println("cocos OpenActivity,strActivityName=" + strActivityName + ", strIsDynamicFeature=" + strIsDynamicFeature + ", szData=" + strData);

        // Only "true" in any case counts as dynamic; a null strIsDynamicFeature throws here,
        // outside the try block.
        boolean bIsDynamicFeature = strIsDynamicFeature.equalsIgnoreCase("true");
        String strRet = "0";
        try
        {
            if (!bIsDynamicFeature)
            {
                Intent mainIntent = new Intent(mainActivity, Class.forName(strActivityName));
                // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
                // stacking a new one; its result arrives under START_UNITY_ACTIVITY.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mainIntent.putExtra("UNITY_DATA",strData);//保存数据
                mainActivity.startActivityForResult(mainIntent, START_UNITY_ACTIVITY);
                return "true";
            }
            if (m_splitManager == null)
            {
                m_splitManager = SplitInstallManagerFactory.create(mainActivity);
            }
            final String UNITY_MODULE_NAME = mainActivity.getResources().getString(R.string.unity_dynamic_module);
            if (m_splitManager.getInstalledModules().contains(UNITY_MODULE_NAME))
            {
                Intent mainIntent = new Intent(mainActivity, Class.forName(strActivityName));

                mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mainIntent.putExtra("UNITY_DATA",strData);//保存数据
                mainActivity.startActivityForResult(mainIntent, START_UNITY_ACTIVITY);
                return "true";
            }
            strRet = "wait_installed";
            m_strActivityName_FDT = strActivityName;
            m_strData_FDT = strData;
            m_bCanDeferredInstallUnityModule = false;
            // The listener is registered before startInstall so that state updates for the new
            // session are delivered to it.
            m_splitManager.registerListener(splitInstallStateUpdatedListener);
            SplitInstallRequest request = SplitInstallRequest.newBuilder().addModule(UNITY_MODULE_NAME).build();
            // On failure, a SplitInstallException gives its message. Any other exception type
            // fails the cast, and the message becomes "Unknow Inside Error". A null exception
            // gives an empty message, which becomes "Unknow Inside Error!". The result is sent
            // with a "msg:" prefix, for example "msg:Unknow Inside Error".
            m_splitManager.startInstall(request).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(@NonNull Exception exception)
                {
                    String msg = "";
                    if (exception == null)
                    {
                        msg = "";
                    }
                    else
                    {
                        msg = "Unknow Inside Error!";

                        try
                        {
                            msg = ((SplitInstallException) exception).getMessage();
                        }
                        catch (Exception ex)
                        {
                            msg = "Unknow Inside Error";
                        }
                    }
                    if (msg.length() < 1)
                    {
                        msg = "Unknow Inside Error!";
                    }
                    System.out.println("cocos SplitInstallRequest : OnFailureListener : exception : " + msg);
                    nativeCallBallInstallModule(INSTALL_MODULE_ERROR, "msg:" + msg);
                }
            }).addOnSuccessListener(new OnSuccessListener<Integer>()
            {
                @Override
                public void onSuccess(Integer sessionId)
                {
                    // Stored so that cancelUnityInstall can target this session.
                    m_iSessionID = sessionId;
                    System.out.println("cocos SplitInstallRequest : OnSuccessListener : sessionId :" + sessionId);
                }
            })
            .addOnCompleteListener(new OnCompleteListener<Integer>()
            {
                // Only logs the finished task; success and failure are handled by the two
                // listeners above.
                @Override
                public void onComplete(@NonNull Task<Integer> task)
                {
                    System.out.println("cocos SplitInstallRequest : OnSuccessListener : task :" + task);
                }
            });
            // An exception after strRet was set to "wait_installed" returns that value, while one
            // before it returns "0".
            return "wait_installed";
        }
        catch (Exception ex)
        {
            System.out.println("cocos OpenActivity Exception: " + ex.getMessage());
            return strRet;
        }
    }

    /**
     * Checks the module without starting an install: "true" if installed, "wait_installed"
     * otherwise (even when no install is running), and "" if an exception occurs.
     */
    public static String CheckUnityModel()
    {
        try
        {
            if (m_splitManager == null)
            {
                m_splitManager = SplitInstallManagerFactory.create(mainActivity);
            }
            final String UNITY_MODULE_NAME = mainActivity.getResources().getString(R.string.unity_dynamic_module);
            if (m_splitManager.getInstalledModules().contains(UNITY_MODULE_NAME))
            {
                return "true";
            }
            return "wait_installed";
        }
        catch (Exception ex)
        {
            System.out.println("cocos CheckUnityModel Exception: " + ex.getMessage());
            return "";
        }
    }

    /**
     * The same install path as OpenActivity without recording an activity. It returns "true" if
     * the module is already present, "wait_installed" once the install is requested, and "" when
     * an exception occurs before that point.
     */
    public static String InstallUnityModel()
    {
        String strRet = "";
        try
        {
            if (m_splitManager == null)
            {
                m_splitManager = SplitInstallManagerFactory.create(mainActivity);
            }
            final String UNITY_MODULE_NAME = mainActivity.getResources().getString(R.string.unity_dynamic_module);
            if (m_splitManager.getInstalledModules().contains(UNITY_MODULE_NAME))
            {
                return "true";
            }
            strRet = "wait_installed";
            m_bCanDeferredInstallUnityModule = false;
            m_splitManager.registerListener(splitInstallStateUpdatedListener);
            SplitInstallRequest request = SplitInstallRequest.newBuilder().addModule(UNITY_MODULE_NAME).build();
            m_splitManager.startInstall(request).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(@NonNull Exception exception)
                {
                    String msg = "";
                    if (exception == null)
                    {
                        msg = "";
                    }
                    else
                    {
                        msg = "Unknow Inside Error!";

                        try
                        {
                            msg = ((SplitInstallException) exception).getMessage();
                        }
                        catch (Exception ex)
                        {
                            msg = "Unknow Inside Error";
                        }
                    }
                    if (msg.length() < 1)
                    {
                        msg = "Unknow Inside Error!";
                    }
                    System.out.println("cocos SplitInstallRequest : OnFailureListener : exception : " + msg);
                    nativeCallBallInstallModule(INSTALL_MODULE_ERROR, "msg:" + msg);
                }
            }).addOnSuccessListener(new OnSuccessListener<Integer>()
            {
                @Override
                public void onSuccess(Integer sessionId)
                {
                    m_iSessionID = sessionId;
                    System.out.println("cocos SplitInstallRequest : OnSuccessListener : sessionId :" + sessionId);
                }
            })
            .addOnCompleteListener(new OnCompleteListener<Integer>()
            {
                @Override
                public void onComplete(@NonNull Task<Integer> task)
                {
                    System.out.println("cocos SplitInstallRequest : OnSuccessListener : task :" + task);
                }
            });
            return "wait_installed";
        }
        catch (Exception ex)
        {
            System.out.println("cocos InstallUnityModel Exception: " + ex.getMessage());
            return strRet;
        }
    }
    /**
     * Returns "1" when no manager was ever created. Otherwise it asks to cancel m_iSessionID and
     * returns "0" at once without waiting for the cancel task; before any session started, the ID
     * passed is 0.
     */
    public static String cancelUnityInstall()
    {
        System.out.println("cocos cancelInstall");
        if (m_splitManager == null)
        {
            return "1";
        }
        m_splitManager.cancelInstall(m_iSessionID);
        return "0";
    }

    /**
     * Available RAM in bytes as a decimal string; Formatter is used only to log a readable size.
     */
    private static String getAvailMemory()
    {
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        System.out.println("cocos system availMem : " + outInfo.availMem + " --> " + android.text.format.Formatter.formatFileSize(mainActivity, outInfo.availMem));
        return String.valueOf(outInfo.availMem);
    }
    /**
     * Total RAM in bytes as a decimal string, read the same way as getAvailMemory.
     */
    private static String getTotalMemory()
    {
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        System.out.println("cocos system totalMem : " + outInfo.totalMem + " --> " + android.text.format.Formatter.formatFileSize(mainActivity, outInfo.totalMem));
        return String.valueOf(outInfo.totalMem);
    }

    /**
     * reqGlEsVersion holds the major version in the high 16 bits and the minor in the low 16, so
     * 0x30002 (ES 3.2) is returned as the decimal "196610".
     */
    private static String getOpenGLVersion()
    {
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        System.out.println("cocos getOpenGLVersion 1 : " + Integer.toString(info.reqGlEsVersion, 16));
        return String.valueOf(info.reqGlEsVersion);
    }

    public static native void nativeCallBackCommonData(int m_iCurIndex, String strData);

    /**
     * Receives an INSTALL_MODULE_* state with a message: a progress fraction, "null", or an error
     * text.
     */
    public static native void nativeCallBallInstallModule(int iState, String strMsg);

    /**
     * Receives the "UNITY_DATA" extra returned by the activity started through OpenActivity, or an
     * empty string when the extra is absent.
     */
    public static native void nativeUnityBackCocosData(String strData);
}
