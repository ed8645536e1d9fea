/*
 * Passes a web page request from the game to the UI side. It stores the title, URL, orientation
 * flag and size in public static fields, records the current screen orientation, and posts
 * SHOW_WEB_VIEW_MSG with no payload, so whatever handles the message must read these fields. Each
 * call overwrites the previous values.
 */
package com.pelranor.common;

import android.app.Activity;
import android.os.Message;

public class WebViewDlgMsg
{
    public static String m_strUrl = "";
    public static String m_strTitle = "";
    public static String m_strNeedLandscape = "";
    public static String m_strWidth = "";
    public static String m_strHeight = "";
    // The orientation before the page, restored when it closes.
    public static String m_strOldScreen = "";

    // Called from the game's thread: the page is shown by AndroidApi's handler.
    public static void ShowWebViewDlg(Activity activity, String strTitle, String strUrl, String strNeedLandscape, String strWidth, String strHeight)
    {
        m_strTitle = strTitle;
        m_strUrl = strUrl;
        m_strNeedLandscape = strNeedLandscape;
        m_strWidth = strWidth;
        m_strHeight = strHeight;
        m_strOldScreen = AndroidApi.GetScreenOrientation();
        Message msg = new Message();
        msg.what = AndroidApi.SHOW_WEB_VIEW_MSG;
        AndroidApi.handlerMsg.sendMessage(msg);
    }
}
