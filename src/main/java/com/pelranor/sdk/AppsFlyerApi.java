/*
 * Wraps the AppsFlyer SDK. Ini stores the activity, registers a conversion listener and starts the
 * SDK; it must run before the other methods, which use the stored activity. The listener keeps
 * first-launch conversion data as JSON for getDeferred to poll, and trackEvent builds an event's
 * value map from up to two key-value pairs.
 */
package com.pelranor.sdk;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

// AppsFlyer attribution for the game.
public class AppsFlyerApi
{
    // Placeholder: put the app's own AppsFlyer dev key here.
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static Activity m_activity;
    /**
     * Reset on every Ini, so only conversion data delivered since the latest Ini is returned.
     */
    private static String m_strDeferred = "";

    public static void Ini(Activity activity)
    {
        m_activity = activity;
        m_strDeferred = "";
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, new AppsFlyerConversionListener()
        {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData)
            {
                // Only a Boolean true counts. A missing key, false, or the value as text leaves
                // the field at "".
                if (Boolean.TRUE.equals(conversionData.get("is_first_launch")))
                {
                    // JSONObject wraps the whole map, giving something like
                    // {"is_first_launch":true,...}.
                    m_strDeferred = new JSONObject(conversionData).toString();
                }
            }
        }, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity);
    }

    public static String getUID()
    {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(m_activity);
    }

    public static String getSdkVersion()
    {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    // The conversion data of a first launch as JSON; "" until it comes, and on later launches.
    public static String getDeferred()
    {
        return m_strDeferred;
    }

    // Logs the event with the pairs whose key isn't empty.
    public static void trackEvent(String strName, String strKey1, String strValue1, String strKey2, String strValue2)
    {
        // LinkedHashMap keeps the pairs in argument order. A strKey2 equal to strKey1 replaces the
        // first value, both keys must be non-null, and an empty map is still logged.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (!strKey1.isEmpty())
        {
            values.put(strKey1, strValue1);
        }
        if (!strKey2.isEmpty())
        {
            values.put(strKey2, strValue2);
        }
        AppsFlyerLib.getInstance().logEvent(m_activity, strName, values);
    }
}
