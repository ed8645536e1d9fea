package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the AppsFlyer SDK (ad attribution, not rebuilt here): a UID made once and kept,
 * events printed to standard output (and kept in LOGGED_EVENTS), and on start an organic install
 * reported to the conversion listener, first launch only the first time.
 */
public class AppsFlyerLib
{
    public static final List<String> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance()
    {
        return instance;
    }

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context)
    {
        conversionListener = listener;
        return this;
    }

    /**
     * Reports an organic install from a local flag instead of AppsFlyer's servers, and
     * is_first_launch is true only until that flag is stored.
     */
    public void start(Context context)
    {
        SharedPreferences preferences = preferences(context);
        final Map<String, Object> conversionData = new HashMap<String, Object>();
        conversionData.put("af_status", "Organic");
        conversionData.put("is_first_launch", !preferences.getBoolean("launched", false));
        preferences.edit().putBoolean("launched", true).commit();
        final AppsFlyerConversionListener listener = conversionListener;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onConversionDataSuccess(conversionData);
            }
        });
    }

    public String getAppsFlyerUID(Context context)
    {
        SharedPreferences preferences = preferences(context);
        String uid = preferences.getString("uid", "");
        if (uid.isEmpty())
        {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            preferences.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public String getSdkVersion()
    {
        // A fixed string, unlike AppsFlyer, which returns its SDK version.
        return "stand-in 1.0";
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues)
    {
        String event = "AppsFlyer event " + eventName + " " + eventValues;
        System.out.println(event);
        LOGGED_EVENTS.add(event);
    }
}
