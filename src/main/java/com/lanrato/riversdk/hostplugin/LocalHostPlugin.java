package com.lanrato.riversdk.hostplugin;

import com.lanrato.riversdk.hosttest.HostTestPlugin;
import com.lanrato.riversdk.utils.StringUtils;

/**
 * The local test hosts: active when the system property "riversdk.test.hosts" lists hosts
 * (comma-separated); a host matches when it is listed or is a subdomain of a listed host.
 */
public class LocalHostPlugin implements HostTestPlugin {

    private static final String TAG = "LocalHostPlugin";
    private static final String PROPERTY = "riversdk.test.hosts";

    @Override
    public boolean isActivated() {
        return !StringUtils.isEmpty(System.getProperty(PROPERTY));
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean matchesHost(String host) {
        String hosts = System.getProperty(PROPERTY);
        if (StringUtils.isEmpty(hosts) || StringUtils.isEmpty(host)) {
            return false;
        }
        for (String listed : hosts.split(",")) {
            listed = listed.trim();
            if (!listed.isEmpty() && (host.equals(listed) || host.endsWith("." + listed))) {
                return true;
            }
        }
        return false;
    }
}
