/*
 * The game's Cocos2d-x activity, which passes its lifecycle events and activity results on to
 * AndroidApi and AndroidThirdApi. onCreate sets up AndroidApi before AndroidThirdApi, and
 * onDestroy shuts down AndroidThirdApi before the base class. Every launch and every new intent
 * refreshes strDXUrl from the intent's data URI.
 */
package com.pelranor.lobby;

import android.content.Intent;
import android.os.Bundle;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidThirdApi;

import org.cocos2dx.lib.Cocos2dxActivity;

public class lobby extends Cocos2dxActivity
{
    // The data URI of the intent that started or re-opened the game, "" when it has none.
    public static String strDXUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        strDXUrl = getDataString(getIntent());
        AndroidApi.IniAndroidApi(this);
        AndroidThirdApi.IniAndroidVac(this);
    }

    private static String getDataString(Intent intent)
    {
        // A null intent and an intent with no data both give "".
        String strData = intent == null ? null : intent.getDataString();
        return strData == null ? "" : strData;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // getIntent() keeps returning the launch intent, because setIntent is not called here;
        // strDXUrl is the only place this newer URI is kept.
        strDXUrl = getDataString(intent);
        AndroidThirdApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers, whatever its request code.
        AndroidApi.onActivityResult(requestCode, resultCode, data);
        AndroidThirdApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AndroidThirdApi.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AndroidApi.onResum();
        AndroidThirdApi.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AndroidThirdApi.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AndroidThirdApi.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Third-party teardown runs before super.onDestroy, while the activity has not yet
        // finished being destroyed.
        AndroidThirdApi.onDestroy();
        super.onDestroy();
    }
}
