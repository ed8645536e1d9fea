/*
 * A dialog holding a WebView with JavaScript on. Its URL, title and size come from static fields
 * that one of the InitInfo overloads sets before the dialog is shown, and onStart applies them
 * each time the dialog starts. Page events reach the game as Messages on AndroidApi.handlerMsg:
 * load errors as SHOW_TIPS_MSG, the close request as WEB_VIEW_QUIT_MSG, and strings from the page
 * as WEB_VIEW_PARAM. A file input opens the picture picker through the main activity, and that
 * activity's result must be passed to onActivityResult to answer the page.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.NewerApiCalls;
import com.welmero.dominogl.R;

/**
 * The game's web page in a dialog. A page hands a string back to the game with
 * AndroidWebView.ReturnParam(text), which reaches nativeCallBackWebViewReturnParam.
 */
public class MyWebView extends Dialog
{
    public static final String JS_OBJECT_NAME = "AndroidWebView";
    /**
     * These are static, so the last InitInfo call applies to every later dialog, and onStart reads
     * them, not the constructor.
     */
    private static String m_strUrl = "";
    private static String m_strTitle = "";
    private static String m_strNeedLandscape = "";
    /**
     * Width and height of 0 mean full screen; a fixed size needs both to be positive.
     */
    private static int m_iWidth = 0;
    private static int m_iHeight = 0;

    /**
     * Set by the first back press with no history left. No code here resets it, so each dialog
     * sends the quit message at most once.
     */
    public boolean bQuitReqIsSend = false;
    private WebView m_webView;
    private View m_loadingBar;
    /**
     * Held from onShowFileChooser until onActivityResult answers it. The WebView expects exactly
     * one onReceiveValue call for each callback.
     */
    private ValueCallback<Uri[]> m_fileCallback;

    // A full-screen page; needLandscape "1" asks for landscape, else portrait.
    public static void InitInfo(String strUrl, String strTitle, String strNeedLandscape)
    {
        m_strUrl = strUrl;
        m_strTitle = strTitle;
        m_strNeedLandscape = strNeedLandscape;
        m_iWidth = 0;
        m_iHeight = 0;
    }

    // A page of the given size in pixels.
    public static void InitInfo(String strUrl, String strTitle, String strWidth, String strHeight)
    {
        m_strUrl = strUrl;
        m_strTitle = strTitle;
        m_strNeedLandscape = "";
        // parseInt throws NumberFormatException for text that is not a number, e.g. "" or "800px".
        m_iWidth = Integer.parseInt(strWidth);
        m_iHeight = Integer.parseInt(strHeight);
    }

    public MyWebView(Context context)
    {
        super(context, R.style.dialog);
        setContentView(R.layout.webview);
        m_loadingBar = findViewById(R.id.loadingbar);
        m_webView = (WebView) findViewById(R.id.webView);
        m_webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsBridge to page script as window.AndroidWebView; script can call only the
        // methods marked @JavascriptInterface.
        m_webView.addJavascriptInterface(new JsBridge(), JS_OBJECT_NAME);
        m_webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                m_loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                m_loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                m_loadingBar.setVisibility(View.GONE);
                // The error's description is sent to the game as the tip text.
                SendMsg(AndroidApi.SHOW_TIPS_MSG, description);
            }
        });
        m_webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params)
            {
                // The callback is kept for onActivityResult. Returning true tells the WebView that
                // the callback will be answered.
                m_fileCallback = callback;
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Always asks for a single image, whatever the page's input accepts.
                intent.setType("image/*");
                AndroidApi.mainActivity.startActivityForResult(intent, AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM);
                return true;
            }
        });
        findViewById(R.id.webviewBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        findViewById(R.id.btnForward).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (m_webView.canGoForward())
                {
                    m_webView.goForward();
                }
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ((TextView) findViewById(R.id.title)).setText(m_strTitle);
        // Uses a fixed size only when the four-argument InitInfo gave both values; for example,
        // "800" and "600" give an 800x600 window.
        if (m_iWidth > 0 && m_iHeight > 0)
        {
            getWindow().setLayout(m_iWidth, m_iHeight);
        }
        else
        {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Cutout mode exists from API 28 (P). The NewerApiCalls wrapper keeps the reference to
            // it behind this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                NewerApiCalls.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                // setAttributes is what makes the changed copy take effect on the window.
                getWindow().setAttributes(lp);
            }
            // Only the full-screen form rotates the main activity. Any value other than "1",
            // including "", gives portrait.
            AndroidApi.mainActivity.setRequestedOrientation(m_strNeedLandscape.equals("1")
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        System.out.println("MyWebView loadUrl: " + m_strUrl);
        m_webView.loadUrl(m_strUrl);
    }

    public WebView GetWebView()
    {
        return m_webView;
    }

    // Back goes back in the page's history; with none left, the page asks once to be closed.
    @Override
    public void onBackPressed()
    {
        if (m_webView.canGoBack())
        {
            m_webView.goBack();
        }
        else if (!bQuitReqIsSend)
        {
            bQuitReqIsSend = true;
            SendMsg(AndroidApi.WEB_VIEW_QUIT_MSG, null);
        }
    }

    // The album's picture for the page's file input; none on cancel.
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Ignores results for other requests, and results that arrive when no callback is waiting.
        if (requestCode != AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM || m_fileCallback == null)
        {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
        {
            result = new Uri[] { data.getData() };
        }
        // A null result tells the WebView the choice was cancelled, so the input can be used
        // again. The callback is then dropped so it is answered only once.
        m_fileCallback.onReceiveValue(result);
        m_fileCallback = null;
    }

    private static void SendMsg(int what, Object obj)
    {
        // Posting a Message is what lets ReturnParam, which WebView calls on a background thread,
        // hand its string to the handler's thread.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        AndroidApi.handlerMsg.sendMessage(msg);
    }

    /**
     * Script can reach only ReturnParam through this object.
     */
    class JsBridge
    {
        @JavascriptInterface
        public void ReturnParam(String strParam)
        {
            SendMsg(AndroidApi.WEB_VIEW_PARAM, strParam);
        }
    }
}
