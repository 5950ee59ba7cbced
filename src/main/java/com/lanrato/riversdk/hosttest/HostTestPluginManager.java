/*
 * Chooses among registered host-test plugins: matchesHost asks only the first activated plugin in
 * the static list and returns its answer, and returns false for an empty host or when no plugin is
 * activated.
 */
package com.lanrato.riversdk.hosttest;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.hostplugin.LocalHostPlugin;
import com.lanrato.riversdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主插件管理类
 *
 */
public class HostTestPluginManager implements HostTestPlugin {

    private static final String TAG = "HostTestPluginManager";

    /**
     * Shared by all instances and filled once in the static block; list order matters because the
     * first activated plugin decides.
     */
    private static final List<HostTestPlugin> plugins = new ArrayList<>();

    static {
        plugins.add(new LocalHostPlugin());
    }

    @Override
    public boolean isActivated() {
        return false;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean matchesHost(String host) {
        if (StringUtils.isEmpty(host)) {
            return false;
        }

        for (HostTestPlugin plugin : plugins) {
            if (plugin.isActivated()) {
                LogHelper.i(TAG, "plugin:" + plugin.getName() + " isActivated.");

                boolean ret = plugin.matchesHost(host);
                LogHelper.i(TAG, "plugin:" + plugin.getName() + " return " + ret);
                return ret;
            }
        }

        return false;
    }

}
