/*
 * Static wrappers that each build one newer platform or library object from their arguments and
 * return it, or write one window layout field, keeping no state between calls. MyWebView.onStart
 * is the caller here, and it reaches setLayoutInDisplayCutoutMode only inside its own SDK_INT >= P
 * branch.
 */
package com.base;

import android.app.Notification;
import android.media.session.MediaSessionManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.WindowManager;

import dalvik.system.DelegateLastClassLoader;

import java.util.concurrent.CompletableFuture;

/**
 * Each method only calls one platform constructor or sets one field. None checks the device API
 * level, so callers must do that before using the newer classes.
 */
public final class NewerApiCalls
{
  public static Notification.DecoratedMediaCustomViewStyle createDecoratedMediaCustomViewStyle()
  {
    return new Notification.DecoratedMediaCustomViewStyle();
  }

  public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid)
  {
    return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
  }

  public static KeyGenParameterSpec.Builder createKeyGenParameterSpecBuilder(String keystoreAlias, int purposes)
  {
    return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
  }

  /**
   * The returned loader looks in dexPath before it asks parent, which is the delegation order that
   * DelegateLastClassLoader is named for.
   */
  public static DelegateLastClassLoader createDelegateLastClassLoader(String dexPath, ClassLoader parent)
  {
    return new DelegateLastClassLoader(dexPath, parent);
  }

  /**
   * Returns a raw future that is not yet completed; the caller completes it and decides what type
   * its value has.
   */
  public static CompletableFuture createCompletableFuture()
  {
    return new CompletableFuture();
  }

  public static void noOp0()
  {
  }

  /**
   * The mode is stored as given, with no range check.
   */
  public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutMode) {
    // Only this LayoutParams object changes. The window sees the new mode only after the caller
    // passes the object back through setAttributes, as MyWebView.onStart does.
    layoutParams.layoutInDisplayCutoutMode = layoutMode;
  }

  public static void noOp1()
  {
  }

  public static void noOp2()
  {
  }
}
