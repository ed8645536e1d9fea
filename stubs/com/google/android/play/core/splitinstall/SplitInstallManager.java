package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Store's delivery of feature modules (Play Core's split install manager).
 * Installed modules are kept in the app's preferences. One session runs at a time; on the main
 * looper it reports DOWNLOADING half-way at once, then INSTALLED when the download time has passed.
 */
public class SplitInstallManager
{
    private static final long MODULE_BYTES = 1 << 20;
    private static final long DOWNLOAD_MILLIS = 500;
    private static int lastSessionId = 0;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<SplitInstallStateUpdatedListener>();
    private int runningSessionId = 0;

    SplitInstallManager(Context context)
    {
        preferences = context.getSharedPreferences("split_install_standin", Context.MODE_PRIVATE);
    }

    public Set<String> getInstalledModules()
    {
        return new HashSet<String>(preferences.getStringSet("installed", new HashSet<String>()));
    }

    private void install(List<String> moduleNames)
    {
        Set<String> installed = getInstalledModules();
        installed.addAll(moduleNames);
        preferences.edit().putStringSet("installed", installed).commit();
    }

    public Task<Void> deferredInstall(List<String> moduleNames)
    {
        // Installs at once; Play defers such installs to a later, convenient time, usually in the
        // background.
        install(moduleNames);
        return Tasks.forResult(null);
    }

    /**
     * There is no unregisterListener here, so a listener stays registered for the manager's whole
     * life, unlike Play's manager.
     */
    public void registerListener(SplitInstallStateUpdatedListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public Task<Integer> startInstall(final SplitInstallRequest request)
    {
        if (runningSessionId != 0)
        {
            return Tasks.forException(new SplitInstallException(SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED));
        }
        final int sessionId = runningSessionId = ++lastSessionId;
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (runningSessionId == sessionId)
                {
                    report(SplitInstallSessionStatus.DOWNLOADING);
                }
            }
        });
        mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (runningSessionId == sessionId)
                {
                    install(request.getModuleNames());
                    runningSessionId = 0;
                    // Jumps from DOWNLOADING straight to INSTALLED; Play also reports PENDING,
                    // DOWNLOADED and INSTALLING along the way.
                    report(SplitInstallSessionStatus.INSTALLED);
                }
            }
        }, DOWNLOAD_MILLIS);
        return Tasks.forResult(sessionId);
    }

    public Task<Void> cancelInstall(int sessionId)
    {
        if (sessionId == 0 || sessionId != runningSessionId)
        {
            return Tasks.forException(new SplitInstallException(SplitInstallErrorCode.SESSION_NOT_FOUND));
        }
        runningSessionId = 0;
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                report(SplitInstallSessionStatus.CANCELED);
            }
        });
        return Tasks.forResult(null);
    }

    // This stand-in never asks the user to confirm a download, so there is no dialog to start.
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode)
            throws IntentSender.SendIntentException
    {
        return false;
    }

    private void report(int status)
    {
        long bytes = status == SplitInstallSessionStatus.DOWNLOADING ? MODULE_BYTES / 2
                : status == SplitInstallSessionStatus.INSTALLED ? MODULE_BYTES : 0;
        for (SplitInstallStateUpdatedListener listener : new ArrayList<SplitInstallStateUpdatedListener>(listeners))
        {
            // States carry no session id or module names, unlike Play's, so listeners cannot tell
            // sessions apart.
            listener.onStateUpdate(new SplitInstallSessionState(status, bytes, MODULE_BYTES));
        }
    }
}
