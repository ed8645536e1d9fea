package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Google's advertising id service (an ad service, not rebuilt): an id made once and
 * kept in its own preferences. Like the real client, it refuses the main thread.
 */
public class AdvertisingIdClient
{
    public static Info getAdvertisingIdInfo(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences preferences = context.getSharedPreferences("ads_identifier_standin", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class)
        {
            String id = preferences.getString("id", null);
            if (id == null)
            {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("id", id).commit();
            }
            return new Info(id);
        }
    }

    /**
     * Carries only the id; the real Info also reports isLimitAdTrackingEnabled.
     */
    public static final class Info
    {
        private final String id;

        Info(String id)
        {
            this.id = id;
        }

        public String getId()
        {
            return id;
        }
    }
}
