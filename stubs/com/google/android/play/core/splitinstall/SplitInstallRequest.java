package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Core's split install request: the names of the modules to install. */
public class SplitInstallRequest
{
    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames)
    {
        this.moduleNames = moduleNames;
    }

    public List<String> getModuleNames()
    {
        return moduleNames;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Takes only module names; Play's builder also accepts languages through addLanguage.
     */
    public static class Builder
    {
        private final List<String> moduleNames = new ArrayList<String>();

        public Builder addModule(String moduleName)
        {
            moduleNames.add(moduleName);
            return this;
        }

        public SplitInstallRequest build()
        {
            return new SplitInstallRequest(moduleNames);
        }
    }
}
