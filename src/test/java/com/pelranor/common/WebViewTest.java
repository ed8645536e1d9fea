/*
 * Checks the MyWebView dialog that AndroidApi opens: its title, loaded URL, window size and cutout
 * mode, and the orientation it sets and restores. It also covers back handling, the JavaScript
 * bridge in both directions, the file chooser and the loading bar. Tests call idle() before
 * reading ShadowDialog.getLatestDialog(). The caution dialog and scheme opening are checked as
 * well.
 */
package com.pelranor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.welmero.dominogl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebViewTest extends LobbyTestCase
{
    private MyWebView open(String url)
    {
        // The third argument "1" opens the full-screen form, which requests landscape.
        AndroidApi.OpenWebView(url, "Help", "1");
        idle();
        return (MyWebView) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fullScreenPageOpensAndCloses()
    {
        MyWebView page = open("https://example.org/a");
        assertTrue(page.isShowing());
        assertEquals("Help", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("https://example.org/a", shadowOf(page.GetWebView()).getLastLoadedUrl());
        // The full-screen form lays out into the short-edge cutout area.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, page.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Robolectric does not rotate on a request, so the configuration is switched to landscape
        // here as a device would switch it.
        RuntimeEnvironment.setQualifiers("+land");

        // With two history entries, the first back click goes back a page and leaves the dialog
        // open.
        shadowOf(page.GetWebView()).pushEntryToHistory("https://example.org/a");
        shadowOf(page.GetWebView()).pushEntryToHistory("https://example.org/b");
        page.findViewById(R.id.webviewBack).performClick();
        idle();
        assertTrue(page.isShowing());
        // The second back click and the back key together close the page exactly once: one
        // nativeWebViewClose call, and portrait restored.
        page.findViewById(R.id.webviewBack).performClick();
        page.onBackPressed();
        idle();
        assertFalse(page.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, natives().size());
        assertEquals("native nativeWebViewClose()", natives().get(0));
        // A closed page is not reused; opening again builds a new dialog.
        assertNotSame(page, open("https://example.org/c"));
    }

    @Test
    public void sizedPage()
    {
        // Width and height are the window's size in pixels, and this form leaves the requested
        // orientation unspecified.
        AndroidApi.OpenWebViewWithSize("https://example.org/s", "Rules", "300", "200");
        idle();
        MyWebView page = (MyWebView) ShadowDialog.getLatestDialog();
        assertEquals(300, page.getWindow().getAttributes().width);
        assertEquals(200, page.getWindow().getAttributes().height);
        assertEquals("https://example.org/s", shadowOf(page.GetWebView()).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void callBackJsFuncLoadsTheCall()
    {
        WebView webView = open("https://example.org/pay").GetWebView();
        AndroidApi.CallBackJSFunc("onPay", 1, 2, 3, 4, "ok");
        // The call is loaded as a javascript: URL with the numbers bare and the string in single
        // quotes.
        assertEquals("javascript:onPay(1,2,3,4,'ok');", shadowOf(webView).getLastLoadedUrl());
        // With a first number of 0 nothing is loaded, so the last URL is still the earlier call.
        AndroidApi.CallBackJSFunc("onPay", 0, 2, 3, 4, "no");
        assertEquals("javascript:onPay(1,2,3,4,'ok');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageHandsAStringBack()
    {
        WebView webView = open("https://example.org/form").GetWebView();
        ((MyWebView.JsBridge) shadowOf(webView).getJavascriptInterface(MyWebView.JS_OBJECT_NAME)).ReturnParam("score=5");
        // idle() is needed before the bridge call appears as a native call.
        idle();
        assertEquals("native nativeCallBackWebViewReturnParam(score=5)", natives().get(0));
    }

    @Test
    public void albumPictureReachesThePage()
    {
        WebView webView = open("https://example.org/avatar").GetWebView();
        final Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>()
        {
            @Override
            public void onReceiveValue(Uri[] value)
            {
                picked[0] = value;
            }
        };
        // The chooser starts an ACTION_PICK for ON_ACT_WEB_IMG_FROM_ALBUM, and the picked URI
        // reaches the page's callback as a one-element array.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).callOnActivityResult(AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[] {picture}, picked[0]);

        // The same callback is reused, so a canceled pick can be seen to overwrite the earlier
        // array with null.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        shadowOf(activity).callOnActivityResult(AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    @Test
    public void cautionDialog()
    {
        // The third argument becomes the positive button text, and idle() is needed before the
        // dialog is shown.
        CoutionDlgMsg.ShowCoutionDlg("Caution", "The table is full.", "OK");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Caution", shadowOf(dialog).getTitle().toString());
        assertEquals("The table is full.", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void loadingBarAndTipsToastOnAFailedLoad()
    {
        MyWebView page = open("https://example.invalid/");
        WebView webView = page.GetWebView();
        View loadingBar = page.findViewById(R.id.loadingbar);
        // The loading bar shows when a page starts and hides after an error, and the error
        // description is shown as a toast.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.invalid/", null);
        assertEquals(View.VISIBLE, loadingBar.getVisibility());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.invalid/");
        idle();
        assertEquals(View.GONE, loadingBar.getVisibility());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openWebViewBySchemeOpensTheUrl()
    {
        // A scheme URL opens as an ACTION_VIEW intent with that URL as data, not in the dialog.
        AndroidApi.OpenWebViewByScheme("dominogl://invite?room=7");
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("dominogl://invite?room=7", started.getDataString());
    }
}
